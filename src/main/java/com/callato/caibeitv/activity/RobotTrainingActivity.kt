/*
 * Steps through a list of training questions from the intent, starting at the "process" index.
 * Holding tv_record records an MP3 into the cache directory. Releasing it stops the recording and
 * starts speech recognition with a VoiceRecognizeListener. The recognised result comes back
 * through handleVoiceResult to submitAnswer, which posts the text and stores the returned score on
 * the question. Shared state between these steps is questions, current, recorder and lastResultId.
 * tv_next advances, and past the last question it either finishes (answer mode) or opens the
 * result page.
 */
package com.callato.caibeitv.activity

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.RobotTrainingQuestionBean
import com.callato.caibeitv.listener.OnCompleteListener
import com.callato.caibeitv.listener.RequestFinishCallback as FinishCallback
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.SubmitRobotAnswerRequest
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.voice.MP3Recorder
import com.tencent.cloud.qcloudasrsdk.network.QCloudRecognizeBaseAsyncTask
import kotlinx.android.synthetic.main.activity_robot_training.*
import java.io.File

/**
 * 机器人陪练: the scene's questions one by one; the user answers each by voice (held record button),
 * the speech is recognised, submitted and scored. In answer mode the earlier answers and scores
 * are only shown.
 */
class RobotTrainingActivity : BaseOneActivity() {

    /**
     * Called when a submission fails; the implementation set in onCreate shows and re-enables the
     * record button.
     */
    interface RetryListener {
        fun onRetry()
    }

    /**
     * Shown while a recording is recognised and submitted; the submit callbacks dismiss it.
     */
    var loadingDialog: Dialog? = null
    var retryListener: RetryListener? = null

    private var questions: List<RobotTrainingQuestionBean> = ArrayList()
    private var isAnswerMode = false
    private var sceneId = ""
    /**
     * Index into questions. It is reset to 0 when the intent points past the end, and tv_next only
     * increments it while current + 1 < size.
     */
    private var current = 0
    private var recorder: MP3Recorder? = null
    /**
     * Id of the latest successful submission, empty until the first one. It is handed to
     * RobotTrainingResultActivity.
     */
    private var lastResultId = ""
    /**
     * Wall-clock millis when recording began, used to compute the answer duration.
     */
    private var recordStart = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_robot_training)
        initBackButton()
        @Suppress("UNCHECKED_CAST")
        questions = intent.getSerializableExtra("Question_list") as List<RobotTrainingQuestionBean>
        isAnswerMode = intent.getBooleanExtra("is_answer_mode", false)
        sceneId = intent.getStringExtra("scene_id") ?: ""
        current = intent.getIntExtra("process", 0)
        // For example, "process" = 5 with 5 questions is past the end and restarts at question 0.
        if (current >= questions.size) {
            current = 0
        }
        tv_title.text = "机器人陪练"
        retryListener = object : RetryListener {
            override fun onRetry() {
                tv_record.visibility = View.VISIBLE
                tv_record.isEnabled = true
            }
        }
        // Returning true consumes every event, so this listener receives the full press. Down
        // starts a recording; up or cancel stops it.
        tv_record.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> startRecord()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> stopRecord()
            }
            true
        }
        tv_next.setOnClickListener {
            // With 3 questions and current = 2, 3 is not less than 3, so the end branches run.
            if (current + 1 < questions.size) {
                current++
                showQuestion()
            } else if (isAnswerMode) {
                finish()
            } else {
                RobotTrainingResultActivity.startActivity(this, lastResultId)
                finish()
            }
        }
        showQuestion()
    }

    private fun showQuestion() {
        // An empty list leaves the layout untouched.
        if (questions.isEmpty()) {
            return
        }
        val bean = questions[current]
        // For example, current = 0 of 3 shows "1/3".
        tv_progress.text = (current + 1).toString() + "/" + questions.size
        tv_question.text = bean.question
        tv_answer_text.text = bean.answer_text
        // A scored question shows "score/total", such as "8/10"; an unscored one shows nothing.
        tv_score.text = if (bean.score.isNullOrEmpty()) "" else bean.score + "/" + bean.total_score
        tv_record.visibility = if (isAnswerMode) View.GONE else View.VISIBLE
        tv_record.isEnabled = true
        // In training a question must be answered before moving on.
        tv_next.visibility = if (isAnswerMode || !bean.score.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    private fun startRecord() {
        // The timestamp gives each take its own file, and its path is stored on the current
        // question.
        val file = File(cacheDir, "robot_" + System.currentTimeMillis() + ".mp3")
        questions[current].answerUrl = file.absolutePath
        recorder = MP3Recorder(file)
        recorder?.start()
        recordStart = System.currentTimeMillis()
    }

    /**
     * The recording is handed to speech recognition; VoiceRecognizeListener brings the text back.
     */
    private fun stopRecord() {
        // Only an active recording is stopped, so a second up or cancel event does nothing.
        val rec = recorder ?: return
        rec.stop()
        recorder = null
        val bean = questions[current]
        // Whole seconds, truncated: a 2.9 s recording gives 2.
        bean.duration = ((System.currentTimeMillis() - recordStart) / 1000).toInt()
        bean.uploading = true
        // The button stays disabled until showQuestion, after a successful submit, or onRetry,
        // after a failure, enables it again.
        tv_record.isEnabled = false
        loadingDialog = DialogUtils.createProgressDialog(this)
        loadingDialog?.show()
        QCloudRecognizeBaseAsyncTask(VoiceRecognizeListener(this, bean)).execute()
    }

    private fun submitAnswer(bean: RobotTrainingQuestionBean) {
        val json = JSONObject()
        json["scene_id"] = sceneId
        json["question_id"] = bean.id
        json["content"] = bean.voiceContent
        json["request_id"] = bean.voiceRequestId
        json["duration"] = bean.duration
        HttpManager.getInstance().post(object : SubmitRobotAnswerRequest(json.toJSONString()) {
            override fun onSubmitSuccess(id: String, score: String, totalScore: String, answerText: String, answerVoiceUrl: String) {
                loadingDialog?.dismiss()
                // Every success overwrites the id, so the result page gets the last question
                // submitted.
                lastResultId = id
                bean.score = score
                bean.total_score = totalScore
                bean.answer_text = answerText
                bean.answer_voice_url = answerVoiceUrl
                // Redrawing shows the score and reveals tv_next, because the question now has a
                // score.
                showQuestion()
            }

            override fun onSubmitFail(msg: String) {
                loadingDialog?.dismiss()
                ToastUtils.showSingletonToast(msg)
                retryListener?.onRetry()
            }
        })
    }

    companion object {
        /**
         * Opens a finished result in answer mode.
         */
        @JvmStatic
        fun startTraining(context: Context, resultId: String) {
            val dialog = DialogUtils.createProgressDialog(context)
            dialog.show()
            // Loading the finished result happens before the screen opens; the dialog covers that
            // wait.
            HttpManager.getInstance().get(AnswerModeStartCallback(context, dialog, null, "", resultId))
        }

        /**
         * Loads the scene's questions and opens the training; callback runs once it is open.
         */
        @JvmStatic
        fun startScene(context: Context, sceneId: String, callback: FinishCallback?) {
            val dialog = DialogUtils.createProgressDialog(context)
            dialog.show()
            HttpManager.getInstance().get(SceneStartCallback(context, sceneId, dialog, object : OnCompleteListener {
                override fun onComplete() {
                    callback?.onFinish()
                }
            }, sceneId))
        }

        /**
         * The recognised text of a question's recording: submit it for scoring.
         */
        @JvmStatic
        fun handleVoiceResult(activity: RobotTrainingActivity, bean: RobotTrainingQuestionBean) {
            activity.submitAnswer(bean)
        }
    }
}
