/*
 * Shows the score summary of a finished question bank and sends the user on to its answers or its
 * full result. The bank and an optional exam item arrive as serializable intent extras written by
 * start. Both buttons pass them on unchanged.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.ExamItemBean
import com.callato.caibeitv.entity.QuestionBankBean
import com.callato.caibeitv.listener.ActivityStartListener
import kotlinx.android.synthetic.main.activity_question_bank_back_cover.*

/**
 * 试卷封底: a finished bank's score and right/wrong counts; from here the answers or the full
 * result can be opened.
 */
class QuestionBankBackCoverActivity : BaseOneActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_bank_back_cover)
        initBackButton()
        // The extra must be present. A missing bank makes the cast to a non-null type throw, so
        // launches go through start, which always writes DATA.
        val bean = intent.getSerializableExtra(DATA) as QuestionBankBean
        val examItemBean = intent.getSerializableExtra(EXAM_DATA) as ExamItemBean?
        tv_title.text = bean.title
        val answer = bean.answerBean
        // Without an answerBean the score and count views keep whatever text the layout gives
        // them.
        if (answer != null) {
            // For example, a score of 85 shows "85分", and right = 12 shows "答对12题".
            tv_score.text = answer.score.toString() + "分"
            tv_right.text = "答对" + answer.right + "题"
            tv_wrong.text = "答错" + answer.wrong + "题"
        }
        tv_answers.setOnClickListener {
            QuestionBankActivity.start(this, bean, examItemBean)
        }
        tv_result.setOnClickListener {
            ExamResultActivity.showActivity(this, bean, examItemBean, null)
        }
    }

    companion object {
        private const val DATA = "data"
        private const val EXAM_DATA = "exam_data"

        @JvmStatic
        fun start(context: Context, bean: QuestionBankBean) {
            // This overload launches with no exam item and no listener.
            start(context, bean, null, null)
        }

        @JvmStatic
        fun start(context: Context, bean: QuestionBankBean, examItemBean: ExamItemBean?, listener: ActivityStartListener?) {
            val intent = Intent(context, QuestionBankBackCoverActivity::class.java)
            intent.putExtra(DATA, bean)
            intent.putExtra(EXAM_DATA, examItemBean)
            context.startActivity(intent)
            // The listener runs as soon as the launch request is issued, before the new screen has
            // appeared.
            listener?.onActivityStarted()
        }
    }
}
