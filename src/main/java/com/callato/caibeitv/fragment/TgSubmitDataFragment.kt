/*
 * Shows who has submitted one questionnaire. A single request on view creation fills dataSource.
 * Rows whose type is 0 are drawn as a summary with completion counts and rate, and all other rows
 * as a member with a submit date and status. Every row uses the same layout; only the text
 * differs.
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
import com.callato.caibeitv.entity.TGQuestionnaireStatusBean
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.QuestionnaireStatusRequest
import com.callato.caibeitv.utils.ToastUtils

import kotlinx.android.synthetic.main.fragment_tg_data_list.*

/**
 * 问卷数据-问卷提交: the overall completion, then each member and whether (and when) the questionnaire was submitted.
 */
class TgSubmitDataFragment : BaseFragment() {

    private var groupId = ""
    private var targetId = ""
    // Summary and member rows share this list; type decides how each is drawn.
    private val dataSource = ArrayList<TGQuestionnaireStatusBean>()

    companion object {
        const val GROUP_ID = "group_id"
        const val TARGET_ID = "questionnaire_id"

        fun newInstance(groupId: String, targetId: String): TgSubmitDataFragment {
            return TgSubmitDataFragment().apply {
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
        // The two trailing 1s are sent as they stand; each reply replaces the whole list.
        HttpManager.getInstance().get(object : QuestionnaireStatusRequest(groupId, targetId, 1, 1) {
            // Clearing first keeps a reply from being added to earlier rows; the safe calls cover
            // a destroyed view.
            override fun onGetSuc(list: List<TGQuestionnaireStatusBean>) {
                dataSource.clear()
                dataSource.addAll(list)
                recycler_view?.adapter?.notifyDataSetChanged()
            }

            override fun onGetfaild(msg: String) {
                ToastUtils.showSingletonToast(msg)
            }
        })
    }

    inner class MyAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tg_data_row, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val bean = dataSource[position]
            // Type 0 marks the summary row; any other value is a member row.
            val overview = bean.type == 0
            // Example: completeCount 8 and unfinishedCount 2 give "完成 8  未完成 2".
            holder.txtTitle.text = if (overview) "完成 " + bean.completeCount + "  未完成 " + bean.unfinishedCount else bean.userName
            // Summary rows prefix the rate with "完成率", while member rows show submittedDate
            // unchanged.
            holder.txtDesc.text = if (overview) "完成率 " + bean.allCompleteRatio else bean.submittedDate
            // The summary row leaves the status empty; a member row shows 已提交 or 未提交 from
            // isSubmit.
            holder.txtStatus.text = if (overview) "" else if (bean.isSubmit) "已提交" else "未提交"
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
