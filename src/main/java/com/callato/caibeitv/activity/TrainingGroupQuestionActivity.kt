/*
 * start puts the group and question ids into the intent. onCreate sends them in one
 * QuestionCommentsRequest. Its callback fills the question header (text, author and date) and
 * replaces the comments list that CommentAdapter renders, one row per answer with name, text and
 * date. The screen loads once and does not refresh.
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
import com.callato.caibeitv.network.request.QuestionCommentsRequest
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_question_detail.*

/**
 * 培训群答疑详情: the group question and the members' answers.
 */
class TrainingGroupQuestionActivity : BaseOneActivity() {
    // This is the activity-level list behind CommentAdapter; the request callback refills it in
    // place.
    private val comments = ArrayList<QuestionCommentBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_detail)
        initBackButton()
        tv_title.text = "答疑详情"
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = CommentAdapter()
        val groupId = intent.getStringExtra(GROUP_ID)
        // This is the question id from the intent. Inside the callback the loaded question bean
        // parameter shadows it.
        val question = intent.getStringExtra(QUESTION_ID)
        HttpManager.getInstance().get(object : QuestionCommentsRequest(groupId, question, 1) {
            override fun onCommentsLoaded(comments: List<QuestionCommentBean>, question: QuestionCommentBean, canReply: Boolean) {
                tv_question.text = question.content_text
                tv_question_info.text = question.user_name + "  " + question.created_date
                // The callback's comments parameter shadows this field, so the field is reached
                // through the qualified this. A bare comments would name the loaded read-only
                // List, which has no clear.
                this@TrainingGroupQuestionActivity.comments.clear()
                this@TrainingGroupQuestionActivity.comments.addAll(comments)
                recycler_view.adapter?.notifyDataSetChanged()
            }

            override fun onGetFail(message: String) {
                // On failure the header and list stay as the layout left them and a toast shows.
                ToastUtils.showSingletonToast(message)
            }
        })
    }

    inner class CommentAdapter : RecyclerView.Adapter<CommentHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentHolder {
            return CommentHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_question_comment, parent, false))
        }

        override fun onBindViewHolder(holder: CommentHolder, position: Int) {
            // Rows read the activity field, not the callback's list, so they show what was copied
            // in.
            val bean = comments[position]
            holder.tvName.text = bean.user_name
            holder.tvContent.text = bean.content_text
            holder.tvTime.text = bean.created_date
        }

        override fun getItemCount(): Int {
            return comments.size
        }
    }

    class CommentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvContent: TextView = itemView.findViewById(R.id.tv_content)
        val tvTime: TextView = itemView.findViewById(R.id.tv_time)
    }

    companion object {
        private const val GROUP_ID = "group_id"
        private const val QUESTION_ID = "question_id"

        @JvmStatic
        fun start(context: Context, groupId: String?, questionId: String?) {
            val intent = Intent(context, TrainingGroupQuestionActivity::class.java)
            intent.putExtra(GROUP_ID, groupId)
            intent.putExtra(QUESTION_ID, questionId)
            context.startActivity(intent)
        }
    }
}
