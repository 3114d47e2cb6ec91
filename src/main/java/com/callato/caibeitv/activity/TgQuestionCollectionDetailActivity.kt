/*
 * Shows the settings of a question collection passed in by intent, in one of two modes chosen by a
 * type string, and hands the same bean back when the apply text is tapped. The companion start
 * method puts the type and bean under the TYPE and BEAN_EXTRA keys and launches the screen for a
 * result. onCreate reads them back under those keys, relabels or reveals rows by type, fills the
 * shared rows and then wires the button.
 */
package com.callato.caibeitv.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.TgQuestionCollectionBean

class TgQuestionCollectionDetailActivity : BaseActivity() {
    private var mType: String = "question"
    private var mBean: TgQuestionCollectionBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A type other than "question" or "exam" leaves the layout's labels and hidden rows as
        // they are, so only the shared rows below are filled.
        mType = intent.getStringExtra(TYPE)!!
        mBean = intent.getSerializableExtra(BEAN_EXTRA) as TgQuestionCollectionBean?

        setContentView(R.layout.activity_question_collection_detail)

        if (mType == "question") {
            findViewById<TextView>(R.id.txt_title).text = "问卷详情"
            findViewById<TextView>(R.id.txt_sub_title).text = "问卷标题"
            findViewById<TextView>(R.id.txt_desc_title).text = "问卷说明"
            findViewById<TextView>(R.id.txt_count_title).text = "问卷题数"
        } else if (mType == "exam") {
            // These exam-only rows start out hidden in the layout and are shown only for the exam
            // type.
            findViewById<RelativeLayout>(R.id.view_total_score).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.view_duration).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.view_show_true_answer).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.view_retake).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.view_combie_mode).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.view_random_question).visibility = View.VISIBLE

            findViewById<TextView>(R.id.txt_total_score).text = "${mBean?.totalScore}分"
            findViewById<TextView>(R.id.txt_show_true_answer).text = if (mBean?.isShowTrueAnswer!!) "展示" else "不展示"
            findViewById<TextView>(R.id.txt_retake).text = if (mBean?.isRetake!!) "允许" else "不允许"
            // A combieMode of 1 shows the default label; any other value, such as 0 or 2, shows
            // the random one.
            findViewById<TextView>(R.id.txt_combie_mode).text = if (mBean?.combieMode!! == 1) "默认" else "随机"
            findViewById<TextView>(R.id.txt_random_question).text = if (mBean?.isRandomQuestion!!) "随机" else "默认"
            findViewById<TextView>(R.id.txt_duration).text = "${mBean?.duration!! / 60}分钟"
        }

        // These rows are filled for every type, after the type-specific setup above.
        findViewById<TextView>(R.id.txt_sub).text = mBean?.title
        findViewById<TextView>(R.id.txt_desc).text = mBean?.desc
        findViewById<TextView>(R.id.txt_count).text = "${mBean?.questionCount} 题"

        findViewById<TextView>(R.id.txt_random_answer).text = if (mBean?.isRandomAnswer!!) "随机展示" else "不随机展示"
        findViewById<TextView>(R.id.txt_show_result).text = if (mBean?.isShowResult!!) "展示" else "不展示"

        findViewById<TextView>(R.id.txt_apply).setOnClickListener {
            val intent = Intent()
            // The result holds the bean unchanged, as it was read from the intent, under the key
            // "request_bean".
            intent.putExtra("request_bean", mBean)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    companion object {
        const val TYPE = "type"
        const val BEAN_EXTRA = "bean"

        @JvmStatic
        fun start(context: Activity, type: String, bean: TgQuestionCollectionBean) {
            val intent = Intent(context, TgQuestionCollectionDetailActivity::class.java)
            intent.putExtra(TYPE, type)
            intent.putExtra(BEAN_EXTRA, bean)
            // The caller's onActivityResult receives request code 101 and the "request_bean" extra
            // set by the apply click.
            context.startActivityForResult(intent, 101)
        }
    }
}
