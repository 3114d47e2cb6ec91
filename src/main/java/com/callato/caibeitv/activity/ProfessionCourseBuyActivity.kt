/*
 * Hosts three tabbed fragments for a major: course detail, certification and questions. They share
 * one container, R.id.main_view, and only one is visible at a time. onCreate reads the major list
 * from the intent, adds or restores the course fragment, and wires one click handler per tab. Each
 * handler recolors the three tab icons and labels, creates its fragment lazily, then calls
 * attachFragment to swap it in. The field currentShow records the visible fragment and is shared
 * by every handler and attachFragment.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.BaseMajorBean
import com.callato.caibeitv.entity.MajorIntroduceBean
import com.callato.caibeitv.fragment.ProfessionCertificationFragment
import com.callato.caibeitv.fragment.ProfessionCourseBuyFragment
import com.callato.caibeitv.fragment.ProfessionQuestionFragment
import com.callato.caibeitv.utils.Utils
import kotlinx.android.synthetic.main.activity_profession_course_buy.*

class ProfessionCourseBuyActivity : BaseActivity() {

    companion object {
        const val EXTRA_COURSE_DATA = "course_data"
        fun start(context: Context, dataSource: ArrayList<BaseMajorBean>) {
            val intent = Intent(context, ProfessionCourseBuyActivity::class.java)
            intent.putExtra(EXTRA_COURSE_DATA, dataSource)
            context.startActivity(intent)
        }
    }

    private var courseFragment: ProfessionCourseBuyFragment? = null
    private var certificationFragment: ProfessionCertificationFragment? = null
    private var questionFragment: ProfessionQuestionFragment? = null
    // currentShow holds the fragment on screen. The click guards compare against it, and
    // attachFragment hides it before showing the next one.
    private var currentShow: Fragment? = null
    private var mDataSource: ArrayList<BaseMajorBean> = ArrayList()
    private var majorId: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDataSource = intent.getSerializableExtra(EXTRA_COURSE_DATA) as ArrayList<BaseMajorBean>
        // This requires a non-empty list whose first element is a MajorIntroduceBean. An empty
        // list throws IndexOutOfBoundsException, and another type throws ClassCastException.
        // majorId is later passed to the certification and question fragments.
        majorId = (mDataSource[0] as MajorIntroduceBean).majorId
        setContentView(R.layout.activity_profession_course_buy)

        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        // After the activity is recreated, the fragment manager may already hold a fragment under
        // this tag. Reusing it avoids adding a second course fragment to main_view.
        val restoredCourse = manager.findFragmentByTag("courseFragment") as? ProfessionCourseBuyFragment
        if (restoredCourse != null) {
            courseFragment = restoredCourse
        } else {
            courseFragment = ProfessionCourseBuyFragment.newInstance(mDataSource)
            transaction.add(R.id.main_view, courseFragment, "courseFragment")
        }
        currentShow = courseFragment
        transaction.commitAllowingStateLoss()
        // Running the transaction now makes the course fragment findable by tag right away.
        // attachFragment's lookup then finds it instead of adding it again.
        manager.executePendingTransactions()

        view_detail.setOnClickListener {
            // Tapping the tab that is already shown returns early, so no recolor or transaction
            // happens.
            if (currentShow != null && currentShow == courseFragment) return@setOnClickListener
            img_detail.setImageResource(R.mipmap.x_icon_find_certification_particulars_pressed)
            txt_detail.setTextColor(Utils.color(R.color.app_1))

            img_certification.setImageResource(R.mipmap.x_icon_find_certification)
            txt_certification.setTextColor(Color.parseColor("#999999"))

            img_question.setImageResource(R.mipmap.x_icon_find_question_particulars)
            txt_question.setTextColor(Color.parseColor("#999999"))
            if (courseFragment == null)
                courseFragment = ProfessionCourseBuyFragment()
            attachFragment(courseFragment, "courseFragment")
        }
        view_certification.setOnClickListener {
            if (currentShow != null && currentShow == certificationFragment) return@setOnClickListener
            img_detail.setImageResource(R.mipmap.x_icon_find_certification_particulars)
            txt_detail.setTextColor(Color.parseColor("#999999"))
            img_certification.setImageResource(R.mipmap.x_icon_find_certification_pressed)
            txt_certification.setTextColor(Utils.color(R.color.app_1))
            img_question.setImageResource(R.mipmap.x_icon_find_question_particulars)
            txt_question.setTextColor(Color.parseColor("#999999"))
            // The fragment is created on the first tap of this tab only. Later taps reuse the
            // field, and attachFragment prefers the instance the manager already holds under the
            // tag.
            if (certificationFragment == null) {
                certificationFragment = ProfessionCertificationFragment.newInstance(majorId)
            }
            attachFragment(certificationFragment, "certificationFragment")
        }
        view_question.setOnClickListener {
            if (currentShow != null && currentShow == questionFragment) return@setOnClickListener
            img_detail.setImageResource(R.mipmap.x_icon_find_certification_particulars)
            txt_detail.setTextColor(Color.parseColor("#999999"))
            img_certification.setImageResource(R.mipmap.x_icon_find_certification)
            txt_certification.setTextColor(Color.parseColor("#999999"))
            img_question.setImageResource(R.mipmap.x_icon_find_question_particulars_pressed)
            txt_question.setTextColor(Utils.color(R.color.app_1))
            if (questionFragment == null) {
                questionFragment = ProfessionQuestionFragment.newInstance(majorId)
            }
            attachFragment(questionFragment, "questionFragment")

        }
    }


    /**
     * fragment切换
     */
    private fun attachFragment(mFragment: Fragment?, tag: String) {
        // The switch works in two steps. If the tag is found, the fragment from the manager is
        // attached and used; otherwise the given fragment is added to main_view. Then currentShow
        // is hidden and the chosen one shown. For example, the first certification tap adds it and
        // hides the course fragment. A later detail tap finds "courseFragment", attaches it and
        // hides certification.
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        var show = mFragment
        val fragment = manager.findFragmentByTag(tag)
        if (fragment != null) {
            transaction.attach(fragment)
            show = fragment
        } else {
            transaction.add(R.id.main_view, show, tag)
        }

        transaction.hide(currentShow).show(show)
        if (show != currentShow) {
            show?.setMenuVisibility(false)
            show?.setUserVisibleHint(false)
        }
        // currentShow is updated before the commit, so the next click guard compares against the
        // newly shown fragment.
        currentShow = show
        transaction.commitAllowingStateLoss()
        // Executing immediately makes the added fragment findable by tag on the very next tab
        // switch.
        manager.executePendingTransactions()
    }
}
