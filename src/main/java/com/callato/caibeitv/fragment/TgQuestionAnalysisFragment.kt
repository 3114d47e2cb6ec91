/*
 * Shows the results of one questionnaire, one row per question, numbered from 1. A single request
 * on view creation fills dataSource. Each row's body depends on the question's type, and rows
 * flagged for more link to a separate option screen. That screen receives groupId, targetId and
 * the question's material and title.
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
import com.callato.caibeitv.activity.TgQuestionResultOptionActivity
import com.callato.caibeitv.entity.BaseQuestionResultBean
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.QuestionResultRequest
import com.callato.caibeitv.utils.ToastUtils

import kotlinx.android.synthetic.main.fragment_tg_data_list.*

/**
 * 问卷数据-数据分析: the questionnaire's questions with their results.
 */
class TgQuestionAnalysisFragment : BaseFragment() {

    private var groupId = ""
    // Sent with groupId in the request, and again when opening the option screen.
    private var targetId = ""
    private val dataSource = ArrayList<BaseQuestionResultBean>()

    companion object {
        const val GROUP_ID = "group_id"
        const val TARGET_ID = "questionnaire_id"

        fun newInstance(groupId: String, targetId: String): TgQuestionAnalysisFragment {
            return TgQuestionAnalysisFragment().apply {
                val bundle = Bundle()
                bundle.putString(GROUP_ID, groupId)
                bundle.putString(TARGET_ID, targetId)
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        groupId = arguments!!.getString(GROUP_ID)
        targetId = arguments!!.getString(TARGET_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tg_data_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = MyAdapter()
        fetchData()
    }

    private fun fetchData() {
        HttpManager.getInstance().get(object : QuestionResultRequest(groupId, targetId) {
            // Each reply replaces the rows; the safe calls cover a view that is gone before the
            // reply arrives.
            override fun onGetSuc(l: List<BaseQuestionResultBean>) {
                dataSource.clear()
                dataSource.addAll(l)
                recycler_view?.adapter?.notifyDataSetChanged()
            }

            override fun onGetfaild(msg: String) {
                ToastUtils.showSingletonToast(msg)
            }

            // An expired login gets no handling in this screen: nothing is shown and the list
            // stays as it is.
            override fun onLoginExpired() {
            }
        })
    }

    inner class MyAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tg_data_row, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val bean = dataSource[position]
            // Numbering follows list order: position 0 with title "满意度" gives "1. 满意度".
            holder.txtTitle.text = (position + 1).toString() + ". " + bean.title
            // Read for every row, though only type 3 uses it.
            val c = bean.questionResultComment
            // Type 1 gives one share per line, type 2 the answers one per line, type 3 a scale,
            // and any other type an empty body.
            holder.txtDesc.text = when (bean.type) {
                1 -> bean.pieChartBeans.joinToString("\n") { it.label + " " + it.percent }
                2 -> bean.questions.joinToString("\n")
                // Example: minStr "低", start 1, value 3.5, end 5 and maxStr "高" give "低 1 — 3.5 —
                // 5 高".
                3 -> c.minStr + " " + c.start + " — " + c.value + " — " + c.end + " " + c.maxStr
                else -> ""
            }
            holder.txtStatus.text = if (bean.isQuestionMore) "查看更多" else ""
            // The listener is set on every row, but it opens the option screen only when
            // isQuestionMore is true, the same flag that shows the link text.
            holder.txtStatus.setOnClickListener { if (bean.isQuestionMore) TgQuestionResultOptionActivity.start(it.context, groupId, targetId, bean.material, bean.title) }
        }

        override fun getItemCount(): Int {
            return dataSource.size
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtTitle: TextView = itemView.findViewById(R.id.txt_title)
        val txtDesc: TextView = itemView.findViewById(R.id.txt_desc)
        val txtStatus: TextView = itemView.findViewById(R.id.txt_status)
    }
}
