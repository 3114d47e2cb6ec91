/*
 * Shows one major's introduction from the MajorIntroduceBean that start passes as a Serializable
 * extra. The screen makes no request and shows only what the bean carries.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.MajorIntroduceBean
import kotlinx.android.synthetic.main.activity_major_info_detail.*

/**
 * 专业介绍详情: the major's full introduction, description, target group, labels and teachers.
 */
class MajorInfoDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_major_info_detail)
        initBackButton()
        // Casting a missing extra to this non-null type throws, so the screen must be opened
        // through start.
        val bean = intent.getSerializableExtra(DATA) as MajorIntroduceBean
        tv_title.text = "专业介绍"
        tv_major_title.text = bean.title
        tv_introduction.text = bean.introduction
        tv_desc.text = bean.desc
        tv_crowd.text = bean.crowdStr
        // One line per label, with title and description separated by two spaces; the teachers
        // line below follows the same rule. An empty list leaves the text empty.
        tv_labels.text = bean.labelBeans.joinToString("\n") { it.title + "  " + it.desc }
        tv_teachers.text = bean.teacherLabels.joinToString("\n") { it.teacher_name + "  " + it.introduce }
    }

    companion object {
        private const val DATA = "data"

        @JvmStatic
        fun start(context: Context, bean: MajorIntroduceBean) {
            val intent = Intent(context, MajorInfoDetailActivity::class.java)
            intent.putExtra(DATA, bean)
            context.startActivity(intent)
        }
    }
}
