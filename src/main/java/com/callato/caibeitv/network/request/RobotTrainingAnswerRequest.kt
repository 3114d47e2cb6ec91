/*
 * Retrieves a training result's questions together with the student's recorded answers and passes
 * them, plus a summary image URL, to onAnswersLoaded. url() puts resultId in the query. onSuccess
 * validates the status via Utils and builds one RobotTrainingQuestionBean per list entry.
 * Otherwise it falls back to onGetFail with the server message or a generic localized one.
 * Question fields are read with opt* calls, so absent ones become empty strings or 0, and the
 * nested user_answer block is read only when present.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.RobotTrainingQuestionBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * 开口说带我飞学生训练列表 请求
 */
abstract class RobotTrainingAnswerRequest
/**
 * 网络请求
 */
(val resultId: String) : BaseCallback() {

    override fun onFaliled(errorCode: ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val jsonResponse = JSONObject(response)
            val msg = Utils.getMsg(jsonResponse)
            if (Utils.validationStatusCode(jsonResponse)) {
                // A missing list gives null here, and the check below turns that into an empty
                // result that is still reported as success.
                val answerArray = jsonResponse.optJSONObject("data").optJSONArray("list")
                val imageUrl = jsonResponse.optJSONObject("data").optString("image_url")
                val list = mutableListOf<RobotTrainingQuestionBean>()
                if (answerArray != null && answerArray.length() > 0) {
                    val length = answerArray.length()
                    for (index in 0..length - 1) {
                        val itemObject = answerArray.getJSONObject(index)
                        val questionBean = RobotTrainingQuestionBean()
                        val questionId = itemObject.optString("id")
                        questionBean.id = questionId
                        val question = itemObject.optString("question")
                        questionBean.question = question
                        val image = itemObject.optString("url")
                        questionBean.url = image
                        val answerImage = questionBean.answerUrl
                        // A question the student did not answer has no user_answer object and
                        // keeps the bean's defaults for score, answer URL and duration.
                        if (itemObject.has("user_answer")) {

                            val recordObject = itemObject.getJSONObject("user_answer")
                            val score = recordObject.optString("score")
                            questionBean.score = score
                            val totalScore = recordObject.optString("total_score")
                            questionBean.total_score = totalScore
                            val answerUrl = recordObject.optString("user_answer_url")
                            questionBean.answerUrl = answerUrl
                            val duration = recordObject.optInt("duration")
                            questionBean.duration = duration

                            // keywords is fetched with getJSONArray, so a user_answer without
                            // keywords throws and the whole response goes to onGetFail.
                            val recordAnswerArray = recordObject.getJSONArray("keywords")
                            // Only the first keywords entry is used: with three entries, entry 0
                            // fills answer_text and answer_voice_url and the other two are
                            // ignored.
                            if (recordAnswerArray.length() > 0) {
                                val answerObject = recordAnswerArray.getJSONObject(0)
                                val user_answer_text = answerObject.optString("answer_text")
                                questionBean.answer_text = user_answer_text
                                val user_answer_url = answerObject.optString("answer_voice_url")
                                questionBean.answer_voice_url = user_answer_url
                            }
                        }
                        list.add(questionBean)
                    }
                }
                onAnswersLoaded(list, imageUrl)
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val msg = context.getString(R.string.get_msg_error)
            onGetFail(msg)
            CrashReport.postCatchedException(e)
        }

    }

    // Returns the base class's parameters unchanged; the result id travels in url().
    override fun params(): RequestParams? = super.params()

    override fun url(): String {
        // Example: resultId "55" gives URL_GET_ROBOT_TRAINING_QUESTION_ANSWER + "?result_id=55",
        // with no other query fields.
        return Constant.URL_GET_ROBOT_TRAINING_QUESTION_ANSWER + "?result_id=" + resultId
    }

    /**
     * 获取失败回调
     * @param msg 错误或提示信息
     */
    abstract fun onGetFail(msg: String)

    /**
     * 获取成功回调
     * @param list               题目列表数据
     * @param imageUrl           训练总结图片
     */
    abstract fun onAnswersLoaded(list: MutableList<RobotTrainingQuestionBean>, imageUrl: String)
}
