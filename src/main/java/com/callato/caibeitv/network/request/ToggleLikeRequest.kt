/*
 * Likes or unlikes a comment on either a major or a study project and reports the new like count.
 * The like and major flags together pick one of four endpoints in url. The major flag also decides
 * whether params sends id under "major" or "project", so the endpoint and the key always follow
 * the same flag. The comment id is sent in every case.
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

/**
 * 点赞
 */
abstract class ToggleLikeRequest(val id: String, val commentid: String, val like: Boolean, val major: Boolean = true) : BaseCallback() {

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val jsonObject = JSONObject(response)
            val msg = Utils.getMsg(jsonObject)
            if (Utils.validationStatusCode(jsonObject)) {
                // getJSONObject throws if data is absent, so an accepted status without data still
                // ends in onGetFail through the catch.
                val json = jsonObject.getJSONObject("data")
                // like_count is read as a string and passed to onGetLikeCount unparsed, exactly as
                // the server formats it.
                val likeCount = json.optString("like_count")
                onGetLikeCount(likeCount)
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }

    }

    /**
     * For example, like=false with major=false selects URL_STUDIES_PROJECT_UNLIKE. major defaults
     * to true when callers omit it, which selects the major endpoints.
     */
    override fun url(): String {
        return if (like) {
            if (major)
                Constant.URL_MAJOR_LIKE
            else
                Constant.URL_STUDIES_PROJECT_LIKE
        } else {
            if (major)
                Constant.URL_MAJOR_UNLIKE
            else
                Constant.URL_STUDIES_PROJECT_UNLIKE
        }
    }

    override fun params(): RequestParams {
        val params = RequestParams()
        if (major) {
            params.put("major", id)
        } else {
            params.put("project", id)
        }
        params.put("comment", commentid)
        return params
    }

    abstract fun onGetFail(msg: String)

    abstract fun onGetLikeCount(likeCount: String)

}
