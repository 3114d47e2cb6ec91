/*
 * Runs one attempt at a question bank. The QuestionBankBean and the optional ExamItemBean come
 * from start, and a FragmentPagerAdapter creates one page per question. It picks the choice page
 * or the written page by question type, and the variants that show an answer when the bean already
 * has one. Pages report back through AnswerStateListener: position changes move the pager, and
 * answer states feed the directory dialog. answerStartTime, set in onCreate, measures both the
 * time sent with the submission and the exam's minimum-time countdown. submitExam collects the
 * answers from the question items, posts them, and on success opens the result screen, finishing
 * once that screen has started.
 */
package com.callato.caibeitv.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.ExamItemBean
import com.callato.caibeitv.entity.QuestionBankBean
import com.callato.caibeitv.fragment.questionbank.BaseQuestionBankFragment
import com.callato.caibeitv.fragment.questionbank.QuestionBankChoiceFragment
import com.callato.caibeitv.fragment.questionbank.QuestionBankFragment
import com.callato.caibeitv.listener.PageListener
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.SubmitAnswersRequest
import com.callato.caibeitv.ui.view.QuillView
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_question_bank.*

/**
 * 答题: one page per question of the bank (choice and judge questions on the choice page, the
 * others on the written page); with an answer the pages only show it, otherwise the last page
 * submits the answers.
 */
class QuestionBankActivity : BaseOneActivity(), BaseQuestionBankFragment.AnswerStateListener {
    private lateinit var bean: QuestionBankBean
    // Null when the bank is not part of an exam; then getShortDurationRemaining returns 0.
    private var examItemBean: ExamItemBean? = null
    // Uses elapsedRealtime, so changing the wall clock does not change the measured time.
    private var answerStartTime = 0L
    // Every QuillView passed to bindRichText, held for the screen's lifetime. A view is listed
    // once, however often it is bound.
    private val quillViews = ArrayList<QuillView>()
    // Maps a question index to the state its page last reported; an index that was never reported
    // has no entry.
    private val answerStates = HashMap<Int, Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_bank)
        bean = intent.getSerializableExtra(DATA) as QuestionBankBean
        examItemBean = intent.getSerializableExtra(EXAM_DATA) as ExamItemBean?
        answerStartTime = SystemClock.elapsedRealtime()
        val size = bean.questionList.size
        view_pager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                val item = bean.questionList[position]
                val answer = bean.answerBean
                // Types 1, 2 and 3 share the choice page, and submitExam uses the same test to
                // decide to send option ids.
                val choice = item.questionType == 1 || item.questionType == 2 || item.questionType == 3
                // An existing answerBean selects the page variants that show that answer and the
                // isShowResult setting.
                return if (answer != null) {
                    if (choice) QuestionBankChoiceFragment.newInstance(position, item, answer, size, bean.isShowResult, examItemBean)
                    else QuestionBankFragment.newInstance(position, item, answer, size, bean.isShowResult, bean.takePhotoEnable, examItemBean)
                } else {
                    if (choice) QuestionBankChoiceFragment.newInstance(position, item, size, examItemBean)
                    else QuestionBankFragment.newInstance(position, item, size, bean.takePhotoEnable, examItemBean)
                }
            }

            override fun getCount(): Int {
                return size
            }
        }
    }

    override fun onPositionChanged(position: Int, answerSize: Int) {
        // answerSize is ignored, and goToPage drops positions that are out of range.
        goToPage(position)
    }

    override fun onAnswerStateChanged(position: Int, state: Int) {
        answerStates[position] = state
    }

    fun goToPage(position: Int) {
        // For example, with 10 questions, position 10 or -1 is ignored.
        if (position >= 0 && position < bean.questionList.size) {
            view_pager.currentItem = position
        }
    }

    /**
     * 目录: the question numbers; picking one opens its page.
     */
    fun clickDirectory(view: View) {
        val items = Array(bean.questionList.size) {
            (it + 1).toString() + when (answerStates[it]) { 1 -> " 已答"; 3 -> " 必答"; else -> "" }
        }
        AlertDialog.Builder(this)
                .setItems(items) { _, which -> goToPage(which) }
                .show()
    }

    /**
     * Seconds left before the exam's minimum answering time (short_duration minutes) has passed.
     */
    fun getShortDurationRemaining(): Int {
        // Zero when there is no exam or the exam sets no minimum time.
        val item = examItemBean ?: return 0
        if (!item.is_short_duration) {
            return 0
        }
        val used = ((SystemClock.elapsedRealtime() - answerStartTime) / 1000).toInt()
        // With short_duration 10 and 130 s used, 600 - 130 gives 470 s; after 600 s it stays at 0.
        return Math.max(0, item.short_duration * 60 - used)
    }

    fun setupRichText(quillView: QuillView) {
        bindRichText(quillView)
    }

    /**
     * Only one rich-text video plays at a time: starting one pauses the others.
     */
    fun bindRichText(quillView: QuillView) {
        // contains keeps a view bound twice from being listed twice, but the playing callback is
        // set again on every call.
        if (!quillViews.contains(quillView)) {
            quillViews.add(quillView)
        }
        quillView.setVideoPlayingCallback(object : QuillView.OnPlayingListener {
            override fun onPlayerAttached(view: QuillView) {
                for (other in quillViews) {
                    if (other != view) {
                        other.pauseIfPlaying()
                    }
                }
            }

            override fun onProgress(progress: Int) {
            }
        })
    }

    /**
     * Sends the answers in the form the bank's record gives them back ({class_material_id, answer}:
     * the chosen option ids for choice and judge questions, else the written text, or the blanks' texts) with the time
     * spent, then shows the result.
     */
    fun submitExam(abnormalType: Int) {
        val answers = JSONArray()
        for (item in bean.questionList) {
            val obj = JSONObject()
            obj["class_material_id"] = item.questionId
            // The ids of selected options are read from the question's items; a question with
            // nothing selected sends an empty array.
            if (item.questionType == 1 || item.questionType == 2 || item.questionType == 3) {
                val selected = JSONArray()
                for (option in item.data) {
                    if (option.isSelected) {
                        selected.add(option.id)
                    }
                }
                obj["answer"] = selected
            } else {
                // Fill-in-the-blank questions keep one text a blank; the others one text.
                val first = item.data.firstOrNull()
                val blanks = first?.answerList
                // A question with no data sends an empty string as its answer.
                obj["answer"] = if (blanks != null) JSONArray(blanks.toMutableList<Any?>()) else first?.answer ?: ""
                val picture = first?.answer_picture
                // answer_picture is sent only when it is non-empty.
                if (!picture.isNullOrEmpty()) {
                    obj["answer_picture"] = picture
                }
            }
            answers.add(obj)
        }
        // Whole seconds since onCreate, sent as a string; for example, 125400 ms elapsed gives
        // "125".
        val duration = ((SystemClock.elapsedRealtime() - answerStartTime) / 1000).toString()
        showLoadingDialog()
        // abnormalType is passed through unchanged from the caller, together with the bank's key.
        HttpManager.getInstance().post(object : SubmitAnswersRequest(abnormalType, bean.key, answers.toJSONString(), duration) {
            // isOver is not checked; any successful submission opens the result screen.
            override fun onSubmitResult(isOver: Boolean) {
                dismissLoadingDialog()
                ExamResultActivity.showActivity(this@QuestionBankActivity, bean, examItemBean, object : PageListener {
                    override fun onActivityStarted() {
                        // Finishing only after the result screen has started keeps this screen
                        // behind it until then.
                        finish()
                    }
                })
            }

            override fun onSubmitfail(msg: String) {
                dismissLoadingDialog()
                // On failure the screen stays open and the question items are unchanged, so
                // submitting again rebuilds and resends the same answers.
                ToastUtils.showSingletonToast(msg)
            }
        })
    }

    companion object {
        private const val DATA = "data"
        private const val EXAM_DATA = "exam_data"

        @JvmStatic
        fun start(context: Context, bean: QuestionBankBean, examItemBean: ExamItemBean?) {
            val intent = Intent(context, QuestionBankActivity::class.java)
            intent.putExtra(DATA, bean)
            // examItemBean may be null, and then EXAM_DATA reads back as null in onCreate.
            intent.putExtra(EXAM_DATA, examItemBean)
            context.startActivity(intent)
        }
    }
}
