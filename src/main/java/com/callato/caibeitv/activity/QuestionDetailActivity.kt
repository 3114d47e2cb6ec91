/*
 * Loads one question and its comments from the server and lists the comments. onCreate wires the
 * RecyclerView to CommentAdapter over the still-empty comments list, then sends
 * QuestionCommentRequest2. The success callback fills the question header and refills that same
 * list, which the adapter reads by position. A failure only shows a toast, so the list stays
 * empty.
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
import com.callato.caibeitv.entity.QuestionCommentBean
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.QuestionCommentRequest2
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_question_detail.*

/**
 * 问题详情: a major's (or, with isVideo false, a learning project's) question and its answers.
 */
class QuestionDetailActivity : BaseOneActivity() {
    // This is the one list shared by the request callback and the adapter. It is refilled in
    // place, never replaced, so the adapter keeps reading the current data.
    private val comments = ArrayList<QuestionCommentBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_detail)
        initBackButton()
        tv_title.text = "问题详情"
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = CommentAdapter()
        val id = intent.getStringExtra(ID)
        val question = intent.getStringExtra(QUESTION_ID)
        // When the extra is absent the request is made with isVideo = true.
        val isVideo = intent.getBooleanExtra(IS_VIDEO, true)
        HttpManager.getInstance().get(object : QuestionCommentRequest2(id, question, 1, isVideo) {
            override fun onCommentsLoaded(commentList: List<QuestionCommentBean>, question: QuestionCommentBean, canReply: Boolean) {
                tv_question.text = question.content_text
                // The author and date are joined with two spaces, for example "name  date".
                tv_question_info.text = question.user_name + "  " + question.created_date
                // Clearing before adding makes a repeated callback replace the entries instead of
                // appending duplicates.
                comments.clear()
                comments.addAll(commentList)
                recycler_view.adapter?.notifyDataSetChanged()
            }

            override fun onGetFail(message: String) {
                ToastUtils.showSingletonToast(message)
            }
        })
    }

    // It is an inner class so it can read the activity's comments list directly.
    inner class CommentAdapter : RecyclerView.Adapter<CommentHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentHolder {
            return CommentHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_question_comment, parent, false))
        }

        override fun onBindViewHolder(holder: CommentHolder, position: Int) {
            val bean = comments[position]
            holder.tvName.text = bean.user_name
            holder.tvContent.text = bean.content_text
            holder.tvTime.text = bean.created_date
        }

        override fun getItemCount(): Int {
            return comments.size
        }
    }

    // Each row's three text views are looked up once, when the holder is created, not on every
    // bind.
    class CommentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvContent: TextView = itemView.findViewById(R.id.tv_content)
        val tvTime: TextView = itemView.findViewById(R.id.tv_time)
    }

    companion object {
        private const val ID = "id"
        private const val QUESTION_ID = "question_id"
        private const val IS_VIDEO = "is_video"

        @JvmStatic
        fun start(context: Context, id: String?, questionId: String?, isVideo: Boolean) {
            val intent = Intent(context, QuestionDetailActivity::class.java)
            // id and questionId may be null; the request then receives null from getStringExtra.
            intent.putExtra(ID, id)
            intent.putExtra(QUESTION_ID, questionId)
            intent.putExtra(IS_VIDEO, isVideo)
            context.startActivity(intent)
        }
    }
}
