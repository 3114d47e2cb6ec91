/*
 * Shows a teacher's profile with header details and a tabbed pager of courses, an optional ability
 * radar and comments. The static entry point fetches the teacher record behind a progress dialog
 * and starts the screen only after the data arrives, passing the bean as an intent extra. onCreate
 * reads that extra back and finishes at once if it is missing, so every later use of mInfoBean
 * relies on it being set. The pager adapter picks its tab count, fragments and titles from
 * show_ability, so those three methods must agree on positions.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.TeacherInfoBean
import com.callato.caibeitv.fragment.TeacherCourseCommentFragment
import com.callato.caibeitv.fragment.TeacherCourseListFragment
import com.callato.caibeitv.fragment.TeacherRadarMapFragment
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.network.EventTracker
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.TeacherInfoCallback
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.DisplayUtil
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils
import kotlinx.android.synthetic.main.activity_teacher_detail_new.*

class TeacherDetailActivityNew : BaseOneActivity() {

    companion object {
        /**
         * Extra key shared by the writer in showActivity and the reader in onCreate; both must use
         * the same key.
         */
        private val TEACHER_INFO = "TeacherInfoBean"

        @JvmStatic
        fun showActivity(mContext: Context, teacher_id: String) {
            // The dialog is dismissed in both the success and the failure callback, so it closes
            // whichever way the request ends.
            val dialog = DialogUtils.createProgressDialog(mContext)
            dialog.show()
            HttpManager.getInstance().get(object : TeacherInfoCallback(teacher_id) {
                override fun onTeacherInfo(bean: TeacherInfoBean) {
                    dialog.dismiss()
                    val intent = Intent(mContext, TeacherDetailActivityNew::class.java)
                    // Read back in onCreate with getSerializableExtra and a safe cast.
                    intent.putExtra(TEACHER_INFO, bean)
                    mContext.startActivity(intent)
                }

                override fun onGetFail(msg: String) {
                    dialog.dismiss()
                    ToastUtils.showSingletonToast(msg)
                }
            })
        }
    }

    // Stays null only if the extra is absent, and in that case onCreate finishes before initView
    // or the adapter run, which is why they use !!.
    private var mInfoBean: TeacherInfoBean? = null

    private fun initView() {
        val viewPagerAdapter = ViewPagerAdapter(supportFragmentManager)
        viewpager.adapter = viewPagerAdapter
        tab_layout.setupWithViewPager(viewpager)
        // A limit of 3 pages on each side is at least the largest tab count, so every tab fragment
        // is kept alive once created.
        viewpager.offscreenPageLimit = 3
        // Width for the collapsible introduction is the screen width minus 55dp converted to
        // pixels. It collapses to two lines, with white suffixes for opening and closing it.
        val maxWidth = Constant.SCREEN_WIDTH - DisplayUtil.dip2px(this, 55f)
        txt_introduce.setTextWidth(maxWidth)
        txt_introduce.maxLines = 2
        txt_introduce.setHasAnimation(true)
        txt_introduce.setCloseInNewLine(true)
        txt_introduce.setOpenSuffixColor(ContextCompat.getColor(this, R.color.white))
        txt_introduce.setCloseSuffixColor(ContextCompat.getColor(this, R.color.white))
        txt_introduce.originalText = mInfoBean?.introduce
        tv_name.text = mInfoBean?.name
        tv_teacher_title.text = mInfoBean?.level_title
        riv_user_head.displayUrl(mInfoBean!!.avatar_thumb, R.mipmap.ic_teacher_head)
        tv_play_count?.run {
            text = Utils.formatCount(mInfoBean!!.play_count)
        }
        tv_video_time?.run {
            // duration_count is divided by 60 before formatting and is then inserted into the
            // teacher_watch_time string.
            text = getString(R.string.teacher_watch_time, Utils.formatCount(mInfoBean!!.duration_count / 60))
        }
        tv_like_count?.run {
            text = Utils.formatCount(mInfoBean!!.like_count)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast gives null both for a missing extra and for one of another type, and the
        // check below handles both cases.
        mInfoBean = intent.getSerializableExtra(TEACHER_INFO) as? TeacherInfoBean
        if (mInfoBean == null) {
            ToastUtils.showSingletonToast(R.string.data_error)
            finish()
            return
        }
        // The layout is inflated only after the null check, so a screen that is finishing never
        // builds its views.
        setContentView(R.layout.activity_teacher_detail_new)
        // Every step is null-safe, so nothing happens if barHelper is absent. tv_title serves as
        // the title bar view.
        barHelper?.reset()
                ?.titleBar(tv_title)
                ?.init()
        initView()
    }

    override fun onStart() {
        super.onStart()
        // The same event id and class name are used in onStop, which pairs each start with a
        // finish around the visible period.
        EventTracker.create("101100020001").startEvent(TeacherDetailActivityNew::class.java.name)
    }

    override fun onStop() {
        super.onStop()
        EventTracker.create("101100020001").finishEvent(TeacherDetailActivityNew::class.java.name)
    }

    inner class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        // The ability radar tab is only present when the teacher has it enabled
        override fun getCount(): Int {
            return if (mInfoBean!!.show_ability) 3 else 2
        }

        /**
         * Position 1 is the radar when show_ability is true and otherwise the comments. The
         * comments fragment therefore sits at index 2 or 1, matching the count of 3 or 2.
         */
        override fun getItem(position: Int): Fragment? {
            return when (position) {
                0 -> {
                    TeacherCourseListFragment.newInstance(mInfoBean!!.id)
                }
                1 -> {
                    if (mInfoBean!!.show_ability) {
                        TeacherRadarMapFragment.newInstance()
                    } else {
                        TeacherCourseCommentFragment.newInstance(mInfoBean!!.id)
                    }
                }
                2 -> {
                    TeacherCourseCommentFragment.newInstance(mInfoBean!!.id)
                }
                else -> {
                    null
                }
            }
        }

        /**
         * Titles follow the same order as getItem for each show_ability case, so reordering tabs
         * means changing both methods together.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return if (mInfoBean!!.show_ability) {
                when (position) {
                    0 -> {
                        getString(R.string.teacher_course)
                    }
                    1 -> {
                        getString(R.string.teacher_rader)
                    }
                    2 -> {
                        getString(R.string.teacher_comment)
                    }
                    else -> {
                        null
                    }
                }
            } else {
                when (position) {
                    0 -> {
                        getString(R.string.teacher_course)
                    }
                    1 -> {
                        getString(R.string.teacher_comment)
                    }
                    else -> {
                        null
                    }
                }
            }
        }
    }

}
