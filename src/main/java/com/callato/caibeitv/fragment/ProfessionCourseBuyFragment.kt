/*
 * Shows a list of major-detail sections handed in through the arguments, one row per bean, with no
 * network call of its own. newInstance stores the list as a Serializable, and onCreate reads it
 * back or keeps the empty list. The adapter picks the title and description by bean type and
 * records a link for the course and schedule types. It then installs a click listener that opens a
 * screen chosen by type or else follows the recorded link. The question and course-directory
 * branches take the major id from the first item, so they need the list to start with a
 * MajorIntroduceBean.
 */
package com.callato.caibeitv.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.MajorCommonQuestionActivity
import com.callato.caibeitv.activity.MajorInfoDetailActivity
import com.callato.caibeitv.activity.MajorIntroduceCourseActivity
import com.callato.caibeitv.entity.BaseMajorBean
import com.callato.caibeitv.entity.MajorCertificateBean
import com.callato.caibeitv.entity.MajorCommonQuestionBean
import com.callato.caibeitv.entity.MajorIntroduceBean
import com.callato.caibeitv.entity.MajorIntroduceCourseBean
import com.callato.caibeitv.entity.MajorMembersBean
import com.callato.caibeitv.entity.MajorScheduleBean
import com.callato.caibeitv.entity.MajorScrollCourseBean
import com.callato.caibeitv.utils.Utils

import kotlinx.android.synthetic.main.fragment_profession_list.*

/**
 * 专业详情: the major's sections as loaded (introduction, courses, schedule, certificate, members,
 * common questions), one row each; a row with a link opens it, the introduction opens its detail,
 * a course directory its courses and the questions the major's question list.
 */
class ProfessionCourseBuyFragment : BaseFragment() {

    // Replaced wholesale in onCreate by the list from the arguments; the adapter indexes it by
    // position.
    private var dataSource: ArrayList<BaseMajorBean> = ArrayList()

    companion object {
        const val DATA = "data"

        @JvmStatic
        fun newInstance(data: ArrayList<BaseMajorBean>): ProfessionCourseBuyFragment {
            return ProfessionCourseBuyFragment().apply {
                val bundle = Bundle()
                bundle.putSerializable(DATA, data)
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast checks only that the value is an ArrayList, not its element type. A missing
        // argument yields null, which leaves the empty list in place.
        @Suppress("UNCHECKED_CAST")
        val data = arguments?.getSerializable(DATA) as ArrayList<BaseMajorBean>?
        if (data != null) {
            dataSource = data
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profession_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = MyAdapter()
    }

    inner class MyAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_profession_row, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val bean = dataSource[position]
            // Reset on each binding so a recycled row never keeps an earlier row's link; only the
            // course and schedule branches set it.
            var link = ""
            when (bean) {
                is MajorIntroduceBean -> {
                    holder.txtTitle.text = bean.title
                    holder.txtDesc.text = bean.introduction
                }
                is MajorIntroduceCourseBean -> {
                    holder.txtTitle.text = bean.title
                    holder.txtDesc.text = bean.learnStatusLabel
                    link = bean.link
                }
                is MajorScrollCourseBean -> {
                    holder.txtTitle.text = bean.directoryTitle
                    // The description is the number of courses in the directory; for example,
                    // three courses show "3".
                    holder.txtDesc.text = bean.majorCourseBeans.size.toString()
                }
                is MajorScheduleBean -> {
                    holder.txtTitle.text = bean.courseTitle
                    holder.txtDesc.text = bean.courseStatusLabel
                    link = bean.link
                }
                is MajorCertificateBean -> {
                    holder.txtTitle.text = bean.title
                    holder.txtDesc.text = bean.desc
                }
                is MajorMembersBean -> {
                    holder.txtTitle.text = bean.name
                    holder.txtDesc.text = bean.introduction
                }
                is MajorCommonQuestionBean -> {
                    holder.txtTitle.text = "常见问题"
                    // Puts each question title on its own line: titles A and B give "A\nB", and an
                    // empty question list gives an empty description.
                    holder.txtDesc.text = bean.questionItemBeans.joinToString("\n") { it.title }
                }
                else -> {
                    holder.txtTitle.text = ""
                    holder.txtDesc.text = ""
                }
            }
            // Every row gets a new listener that replaces the one from its previous binding. The
            // listener captures the bean and link of this binding, which is why the type checks
            // are repeated inside it.
            holder.itemView.setOnClickListener {
                if (bean is MajorIntroduceBean) {
                    MajorInfoDetailActivity.start(it.context, bean)
                } else if (bean is MajorCommonQuestionBean) {
                    // The major id comes from the row at index 0, cast to MajorIntroduceBean, so
                    // this needs that type at the head of the list.
                    MajorCommonQuestionActivity.start(it.context, (dataSource[0] as MajorIntroduceBean).majorId)
                } else if (bean is MajorScrollCourseBean) {
                    MajorIntroduceCourseActivity.startWithMajorCourses(it.context, bean.majorCourseBeans, bean.directoryTitle,
                            (dataSource[0] as MajorIntroduceBean).majorId)
                } else if (link.isNotEmpty()) {
                    // Reached by the remaining types; certificate and member rows never record a
                    // link, so tapping them does nothing.
                    Utils.processUrlJump(it.context, link)
                }
            }
        }

        override fun getItemCount(): Int {
            return dataSource.size
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtTitle: TextView = itemView.findViewById(R.id.txt_title)
        val txtDesc: TextView = itemView.findViewById(R.id.txt_desc)
    }
}
