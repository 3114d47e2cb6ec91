/*
 * Takes the major's section list from start as a serializable extra. It titles the screen from the
 * first element when that element is a MajorIntroduceBean, and gives the whole list to
 * ProfessionCourseBuyFragment to show.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.BaseMajorBean
import com.callato.caibeitv.entity.MajorIntroduceBean
import com.callato.caibeitv.fragment.ProfessionCourseBuyFragment
import kotlinx.android.synthetic.main.activity_profession_course.*

/**
 * 专业课程 (a major that needs no purchase): the major's sections, as on the buy screen's first tab.
 */
class ProfessionCourseActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profession_course)
        initBackButton()
        @Suppress("UNCHECKED_CAST")
        val data = intent.getSerializableExtra(EXTRA_COURSE_DATA) as ArrayList<BaseMajorBean>
        val first = data.firstOrNull()
        // An empty list, or a first element of another type, leaves the title as the layout sets
        // it.
        if (first is MajorIntroduceBean) {
            tv_title.text = first.title
        }
        // Runs only on first creation; after recreation, the fragment tagged courseFragment is
        // restored by the fragment manager.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.main_view, ProfessionCourseBuyFragment.newInstance(data), "courseFragment")
                    .commitAllowingStateLoss()
        }
    }

    companion object {
        const val EXTRA_COURSE_DATA = "course_data"

        @JvmStatic
        fun start(context: Context, dataSource: ArrayList<BaseMajorBean>) {
            val intent = Intent(context, ProfessionCourseActivity::class.java)
            intent.putExtra(EXTRA_COURSE_DATA, dataSource)
            context.startActivity(intent)
        }
    }
}
