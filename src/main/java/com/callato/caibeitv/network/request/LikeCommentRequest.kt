/*
 * Sends a like on a comment and reports either the new like total or an error message through two
 * abstract hooks. The base callback builds the request from url() and params(), then routes the
 * response body to onSuccess or a transport error to onFaliled. Server rejections and parse
 * exceptions both end in onLikeError.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * targetType defaults to 2; kbId and commentId are sent as the kb and target parameters.
 */
abstract class LikeCommentRequest(internal val kbId: String, internal val commentId: String, internal val targetType:Int = 2):BaseCallback(){

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        // A null error code is ignored here, so no failure hook fires in that case.
        errorCode?.let { onLikeError(it.msg) }
    }

    override fun onSuccess(jsonstr: String?) {
        // Unlike the other hooks, super.onSuccess runs outside the try, so an exception from it is
        // not caught by this method.
        super.onSuccess(jsonstr)
        try {

            val jsonObject = JSONObject(jsonstr)
            val msg = Utils.getMsg(jsonObject)
            if (Utils.validationStatusCode(jsonObject)) {
                val data = jsonObject.getJSONObject("data")
                // The value passed on is the server's new like total as a string; a missing key
                // throws and reports the generic error.
                val likeCount = data.getString("like_total")

                onLikeSuccess(likeCount)

            } else {
                onLikeError(msg)
            }
        } catch (e:Exception) {
            // Exceptions, including a missing data object, become the generic error message and
            // are reported to Bugly.
            onLikeError(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
            e.printStackTrace()
        }
    }

    override fun url(): String {
        return Constant.URL_KB_LIKE_COMMENT
    }
    override fun params(): UrlParamsRequest {
        val params = UrlParamsRequest()
        params.put("kb", kbId)
        params.put("target", commentId)
        // The Int is put as a number; with the default the request carries target_type=2.
        params.put("target_type", targetType)
        return params
    }

    abstract fun onLikeSuccess(likeCount: String)
    abstract fun onLikeError(message: String)
}
