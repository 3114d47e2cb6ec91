/*
 * start, or launch which forwards to it, puts the group and target ids into the intent. onCreate
 * passes them to one TGQuestionResultRequest. The success callback fills the overview line from
 * the first row and replaces dataSource. MyAdapter shows each member's name, answer time and an
 * answered or unanswered label. The screen loads once and does not refresh.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.TGQuestionResultBean
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.TGQuestionResultRequest
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_tg_data_list.*

/**
 * 答疑数据: which members have answered the group question (and when), with the overall completion.
 */
class TrainingGroupQADataActivity : BaseOneActivity() {
    // The callback refills this list in place and MyAdapter reads it by position, so both always
    // see the same object.
    private val dataSource = ArrayList<TGQuestionResultBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tg_data_list)
        initBackButton()
        tv_title.text = "答疑数据"
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = MyAdapter()
        val groupId = intent.getStringExtra(GROUP_ID)
        val targetId = intent.getStringExtra(TARGET_ID)
        // A single request runs per onCreate, so the screen reflects the answers as of opening.
        HttpManager.getInstance().get(object : TGQuestionResultRequest(groupId, targetId, 1, 1) {
            override fun onGetList(list: ArrayList<TGQuestionResultBean>) {
                // The first row carries the overview (completed / unfinished / ratio).
                val first = list.firstOrNull()
                // An empty result leaves the overview text unchanged from the layout but still
                // empties the rows.
                if (first != null) {
                    tv_overview.text = "完成 " + first.completeCount + "  未完成 " + first.unfinishedCount + "  完成率 " + first.allCompleteRatio
                }
                // Clearing first makes the load a replacement rather than an append; the
                // full-adapter refresh covers any change in row count.
                dataSource.clear()
                dataSource.addAll(list)
                recycler_view.adapter?.notifyDataSetChanged()
            }

            override fun onGetfaild(msg: String) {
                // Failure shows a toast only; the overview and rows keep what they had.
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
            holder.txtTitle.text = bean.userName
            holder.txtDesc.text = bean.commentTime
            // The status label comes only from isComment, independent of what commentTime holds.
            holder.txtStatus.text = if (bean.isComment) "已回答" else "未回答"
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

    companion object {
        private const val GROUP_ID = "group_id"
        private const val TARGET_ID = "target_id"

        @JvmStatic
        fun start(context: Context, groupId: String, targetId: String) {
            val intent = Intent(context, TrainingGroupQADataActivity::class.java)
            intent.putExtra(GROUP_ID, groupId)
            intent.putExtra(TARGET_ID, targetId)
            context.startActivity(intent)
        }

        @JvmStatic
        fun launch(context: Context, groupId: String, targetId: String) {
            // Both names build the same intent through start.
            start(context, groupId, targetId)
        }
    }
}
