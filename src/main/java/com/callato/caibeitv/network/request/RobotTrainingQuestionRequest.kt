/*
 * Fetches the questions of one robot training by id and converts them into
 * RobotTrainingQuestionBean objects, together with a shared image URL and a progress number. url()
 * puts the id in the query string, and onSuccess parses data.list and calls
 * onRobotQuestionsLoaded. Network errors, rejected replies and parse errors all call onGetFail.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.RobotTrainingQuestionBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

abstract class RobotTrainingQuestionRequest(val id: String): BaseCallback() {

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)

        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)

            val jsonObject = JSONObject(s)
            val msg = Utils.getMsg(jsonObject)
            if (Utils.validationStatusCode(jsonObject)) {
                // data is looked up three times with optJSONObject. When it is absent, each lookup
                // yields null and the chained call throws, which lands in the catch.
                val array = jsonObject.optJSONObject("data").optJSONArray("list")
                val imageUrl = jsonObject.optJSONObject("data").optString("image_url")
                // process defaults to 0 and image_url to an empty string when missing.
                val process = jsonObject.optJSONObject("data").optInt("process")
                val  dataList =  arrayListOf<RobotTrainingQuestionBean> ()
                if (array != null && array.length() > 0) {
                    array.run {
                        (0 until length()).forEach {
                            val json = getJSONObject(it)
                            val robotTrainingQuestionBean = RobotTrainingQuestionBean()
                            robotTrainingQuestionBean.setId(json.optString("id"))
                            robotTrainingQuestionBean.setQuestion(json.optString("question"))
                            robotTrainingQuestionBean.setUrl(json.optString("url"))
                            // Answer fields are filled only for questions the user has answered.
                            // For the others, the score, duration and answer fields keep the
                            // bean's defaults.
                            if (json.has("user_answer")) {
                                val answerJson = json.getJSONObject("user_answer")
                                robotTrainingQuestionBean.setScore(answerJson.optString("score"))
                                robotTrainingQuestionBean.setTotal_score(answerJson.optString("total_score"))
                                robotTrainingQuestionBean.setAnswerUrl(answerJson.optString("user_answer_url"))
                                robotTrainingQuestionBean.setDuration(answerJson.optInt("duration"))
                                // keywords must exist once user_answer does, or getJSONArray
                                // throws. Only the first keyword supplies answer_text and
                                // answer_voice_url, and an empty array leaves them unset.
                                val keywords = answerJson.getJSONArray("keywords")
                                if (keywords.length() > 0) {
                                    val firstKeyword = keywords.getJSONObject(0)
                                    robotTrainingQuestionBean.answer_text = firstKeyword.optString("answer_text")
                                    robotTrainingQuestionBean.answer_voice_url = firstKeyword.optString("answer_voice_url")
                                }
                            }

                            dataList.add(robotTrainingQuestionBean)
                        }
                    }
                }
                // The list may be empty, for example when data.list is missing, and the callback
                // still fires with imageUrl and process.
                onRobotQuestionsLoaded(dataList,imageUrl,process)

            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()

            onGetFail(context.getString(R.string.get_msg_error))

            CrashReport.postCatchedException(e)
        }
    }

    override fun params(): RequestParams? {
        return super.params()
    }

    abstract fun onRobotQuestionsLoaded(datas: List<RobotTrainingQuestionBean>,imageUrl: String,process:Int)
    abstract fun onGetFail(msg: String)

    override fun url(): String {
        return Constant.URL_GET_ROBOT_TRAINING_QUESTION + "?id=$id"
    }
}
