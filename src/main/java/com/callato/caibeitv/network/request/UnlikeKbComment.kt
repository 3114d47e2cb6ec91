/*
 * Sends an unlike request for one knowledge-base comment and returns the updated like total as a
 * string. params() sends kb, the comment id as target, and target_type, which defaults to 2 when
 * the caller omits it. onSuccess passes data.like_total to onUnlikeSuccess, or the server message
 * to onUnlikeFail.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

abstract class UnlikeKbComment(private val kbId: String, private val commentId: String, private val targetType: Int = 2) : BaseCallback() {
    fun getCommentId(): String {
        return commentId
    }

    fun getKbId(): String {
        return kbId
    }

    fun getTargetType(): Int {
        return targetType
    }

    override fun onFaliled(errorCode: ErrorCode?) {
        super.onFaliled(errorCode)

        // When errorCode is null, no failure callback fires.
        if (errorCode != null) {
            onUnlikeFail(errorCode.msg)
        }

    }

    override fun onSuccess(s: String?) {
        // This call is outside the try, so exceptions from the base handler bypass onUnlikeFail.
        super.onSuccess(s)
        try {
            val obj = JSONObject(s)
            val msg = Utils.getMsg(obj)
            if (Utils.validationStatusCode(obj)) {
                //成功
                val likeCount = obj.getJSONObject("data").getString("like_total")
                onUnlikeSuccess(likeCount)
            } else {
                //失败
                onUnlikeFail(msg)
            }

        } catch (e: Exception) {
            onUnlikeFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
            e.printStackTrace()
        }

    }

    override fun url(): String {
        return Constant.URL_KB_UNLIKE_COMMENT
    }

    override fun params(): UrlParamsRequest {
        val urlParamsRequest = UrlParamsRequest()
        urlParamsRequest.put("kb", kbId)
        urlParamsRequest.put("target", commentId)
        urlParamsRequest.put("target_type", targetType)
        return urlParamsRequest
    }

    abstract fun onUnlikeSuccess(likeCount: String)

    abstract fun onUnlikeFail(msg: String)


}
