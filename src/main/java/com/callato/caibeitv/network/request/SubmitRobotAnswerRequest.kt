/*
 * Submits a robot-training answer and reports the score the server returns. params() sends the
 * prepared answer JSON string under the key "key", and url() is the fixed submit endpoint.
 * onSuccess() reads the answer id, score and total score, and the first keyword's answer text and
 * voice URL when present, before calling onSubmitSuccess. Server errors, reported errors and parse
 * failures go to onSubmitFail with a message.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.network.UrlParamsRequest
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport

import org.json.JSONObject

/**
 * 提交答案
 */
abstract class SubmitRobotAnswerRequest(val answerJson:String) : BaseCallback(){


    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onSubmitFail(errorCode!!.msg)
    }

    override fun params(): RequestParams? {
        val params = UrlParamsRequest()

        params.put("key", answerJson)
        return params
    }

    override fun url(): String {
        return Constant.URL_ROBOT_TRAINING_SUBMIT_ANSWER
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val job = JSONObject(response)
            val msg = Utils.getMsg(job)

            if (Utils.validationStatusCode(job)) {
                // optJSONObject returns null when data is missing, and the calls that follow then
                // throw. That case ends in the catch block with the generic error.
                val data = job.optJSONObject("data")
                // The scores are passed on as unparsed strings, and a missing field becomes an
                // empty string.
                val score = data.optString("score")
                val total_score = data.optString("total_score")
                //首先需要判断这个节点存不存在，得到的数组还有没有数据
                var answer_text = ""
                var answer_voice_url = ""
                // The has check comes first because optJSONArray returns null for a missing key.
                // Only keywords[0] is used, and an empty or absent array leaves both values as
                // empty strings.
                if(data.has("keywords") && data.optJSONArray("keywords").length()>0){
                    answer_text = data.getJSONArray("keywords").getJSONObject(0).optString("answer_text")
                    answer_voice_url = data.getJSONArray("keywords").getJSONObject(0).optString("answer_voice_url")
                }
                val id = data.optString("id")
                onSubmitSuccess(id, score, total_score,answer_text,answer_voice_url)
            } else {
                onSubmitFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onSubmitFail(context!!.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }


    /**
     * 提交答案成功
     *
     * @param id  用户答案id
     * @param score  本次得到的分数
     * @param totalScore  总分数
     */
    abstract fun onSubmitSuccess(id:String,score:String,totalScore:String,answerText:String,answerVoiceUrl:String)

    /**
     * 提交答案失败
     * @param msg 错误提示
     */
    abstract fun onSubmitFail(msg: String)
}
