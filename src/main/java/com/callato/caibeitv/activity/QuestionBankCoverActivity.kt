/*
 * Shows a question bank's cover before it is answered, then hands the bank and optional exam item
 * to QuestionBankActivity. Both values travel as intent extras under the same keys the back cover
 * uses.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.ExamItemBean
import com.callato.caibeitv.entity.QuestionBankBean
import kotlinx.android.synthetic.main.activity_question_bank_cover.*

/**
 * 试卷封面: an unfinished bank's title, description, question count and time limit; "start" opens
 * the questions.
 */
class QuestionBankCoverActivity : BaseOneActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_bank_cover)
        initBackButton()
        val bean = intent.getSerializableExtra(DATA) as QuestionBankBean
        val examItemBean = intent.getSerializableExtra(EXAM_DATA) as ExamItemBean?
        tv_title.text = bean.title
        tv_desc.text = bean.desc
        tv_count.text = "共" + bean.questionList.size + "题"
        // duration is divided by 60 with integer division: 1800 shows "限时30分钟", and 90 shows
        // "限时1分钟". Zero or a negative value shows "不限时".
        tv_duration.text = if (bean.duration > 0) "限时" + bean.duration / 60 + "分钟" else "不限时"
        tv_start.setOnClickListener {
            QuestionBankActivity.start(this, bean, examItemBean)
            // The cover is finished once the questions open, so going back from them skips it.
            finish()
        }
    }

    companion object {
        private const val DATA = "data"
        private const val EXAM_DATA = "exam_data"

        @JvmStatic
        fun launchWithBank(context: Context, bean: QuestionBankBean) {
            // Same launch as launchWithExam, with no exam item.
            launchWithExam(context, bean, null)
        }

        @JvmStatic
        fun launchWithExam(context: Context, bean: QuestionBankBean, examItemBean: ExamItemBean?) {
            val intent = Intent(context, QuestionBankCoverActivity::class.java)
            intent.putExtra(DATA, bean)
            intent.putExtra(EXAM_DATA, examItemBean)
            context.startActivity(intent)
        }
    }
}
