/*
 * Shows the comments on one target in two tabbed pages and lets the user post a new comment
 * through a dialog. start() puts the launch values into intent extras, and onCreate reads them
 * before it builds the dialog and the pager, because both depend on those values. Page 0's
 * fragment is kept in a field so that a successful submission can be inserted into that list.
 * Target types 2 and 4 get different tab titles, and the target type also picks the message shown
 * when commenting is disabled.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.KbComment
import com.callato.caibeitv.fragment.KbCommentTimeFragment
import com.callato.caibeitv.ui.view.dialog.SubmitKbCommentDialog
import com.callato.caibeitv.utils.ToastUtils

class KbCommentActivity : BaseActivity() {

    private var submitCommentDialog: SubmitKbCommentDialog? = null
    /**
     * Holds the page-0 fragment most recently created by getItem. It stays null until the pager
     * builds that page, so inserts made before then are dropped by the safe call.
     */
    private var fragment: KbCommentTimeFragment? = null

    private var iscourse = false
    private var libraryId: String = ""
    private var targetType: Int = 1
    private var targetId: String = ""
    private var targetTitle: String = ""
    private var class_id: String = ""

    private var tabTitles = arrayOf("最新", "热门")
    /**
     * getItem and getPageTitle read the activity fields when they are called, not when the adapter
     * is created. This is why onCreate can fill those fields after this object already exists.
     */
    val myAdapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
        override fun getItem(i: Int): Fragment {
            if (i == 0) {
                // Only page 0 is narrowed to targetId, and only for target types other than 1 and
                // 3. For example, type 2 with targetId "x" makes page 0 filter on "x" while page 1
                // stays unfiltered.
                fragment = KbCommentTimeFragment.newInstance(i, libraryId, if (targetType == 1 || targetType == 3) "" else targetId, class_id, iscourse)
                return fragment as KbCommentTimeFragment
            } else {
                return KbCommentTimeFragment.newInstance(i, libraryId, "", class_id, iscourse)
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            return tabTitles[position]
        }

        override fun getCount(): Int {
            return 2
        }
    }

    private var canComment = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kb_comment)
        libraryId = intent.getStringExtra("library_id")
        targetType = intent.getIntExtra("target_type", 1)
        targetId = intent.getStringExtra("target_id")
        targetTitle = intent.getStringExtra("target_title")
        class_id = intent.getStringExtra("class_id")
        iscourse = intent.getBooleanExtra("is_course", false)
        canComment = intent.getBooleanExtra("can_comment", true)

        // 弹框
        submitCommentDialog = SubmitKbCommentDialog(this, libraryId, targetType, targetId, targetTitle, class_id)
        // A new comment is added only to the page-0 list. Page 1 is left unchanged.
        submitCommentDialog?.setListener(object : SubmitKbCommentDialog.OnSubmitSuccessListener {
            override fun onSubmitSuccess(bean: KbComment) {
                fragment?.insertComment(bean)
            }
        })

        // 点击事件
        findViewById<ImageView>(R.id.img_submit_comment).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (canComment) {
                    submitCommentDialog?.show()
                } else {
                    // Target types 3 and above show the string resource. Lower types show the
                    // inline message instead.
                    if (targetType >= 3) {
                        ToastUtils.showSingletonToast(R.string.can_not_comment)
                    } else {
                        ToastUtils.showSingletonToast("该知识库不允许评论")
                    }
                }
            }
        })

        // 设置ViewPager
        if (targetType == 2 || targetType == 4) {
            // This must run before setupWithViewPager below, because that call reads the tab
            // titles through getPageTitle.
            tabTitles = arrayOf("当前", "全部")
        }
        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        if (viewPager.adapter == null) {
            // A limit of 2 keeps both pages alive, so the page-0 fragment held in the field stays
            // attached while the user is on page 1.
            viewPager.offscreenPageLimit = 2
            viewPager.adapter = myAdapter
            val flowTabLayout = findViewById<TabLayout>(R.id.tab_layout)
            flowTabLayout.setupWithViewPager(viewPager)
        } else {
            myAdapter.notifyDataSetChanged()
        }
    }

    fun setTitleCount(count: Int) {
        findViewById<TextView>(R.id.title_txt).text = "${count}评论"
    }

    companion object {
        /**
         * The extra keys written here must match the ones onCreate reads. JvmStatic lets Java
         * callers invoke this as a plain static method.
         */
        @JvmStatic
        fun start(context: Context,
                  id: String,
                  targetId: String,
                  targetType: Int,
                  targetTitle: String,
                  class_id: String = "",
                  isCourse: Boolean = false,
                  canComment: Boolean = true) {
            val intent = Intent(context, KbCommentActivity::class.java)
            intent.putExtra("library_id", id)
            intent.putExtra("target_type", targetType)
            intent.putExtra("target_id", targetId)
            intent.putExtra("target_title", targetTitle)
            intent.putExtra("class_id", class_id)
            intent.putExtra("is_course", isCourse)
            intent.putExtra("can_comment", canComment)
            context.startActivity(intent)
        }
    }
}
