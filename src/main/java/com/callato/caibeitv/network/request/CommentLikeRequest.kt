/*
 * Sends a like or an unlike for one course comment and turns the server's reply into one of two
 * abstract callbacks. The constructor flag picks the endpoint, params() supplies the course and
 * comment ids, and onSuccess or onFaliled reports either the new like total or an error message.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

abstract class CommentLikeRequest(val courseid: String, val comment_id: String, val isLike: Boolean) : BaseCallback() {
    override fun url(): String {
        // The same flag is passed back through onLikeResult, so the receiver knows which action
        // the returned total belongs to.
        if (isLike) {
            return Constant.URL_COURSE_COMMENT_LIKE
        } else {
            return Constant.URL_COURSE_COMMENT_UNLIKE
        }
    }

    override fun params(): RequestParams {
        val params = RequestParams()
        params.put("course", courseid)
        params.put("comment", comment_id)
        return params
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val jsonObject = JSONObject(response)
            val msg = Utils.getMsg(jsonObject)
            if (Utils.validationStatusCode(jsonObject)) {
                // optInt gives 0 when like_total is absent.
                val likeTotal = jsonObject.getJSONObject("data").optInt("like_total")
                onLikeResult(isLike, likeTotal)
            } else {
                onLikeFailed(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A body that is not JSON or lacks a data object is shown as a generic localized
            // message and also reported to Bugly.
            onLikeFailed(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onLikeFailed(errorCode!!.msg)
    }

    abstract fun onLikeFailed(msg: String)
    abstract fun onLikeResult(isLike: Boolean, likeTotal: Int)
}
