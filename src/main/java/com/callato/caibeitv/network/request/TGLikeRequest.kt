/*
 * Likes or unlikes a comment in a group and reports the comment's new like count. The like flag
 * only decides which of two addresses url() returns. Both requests send the same cgroup and
 * comment parameters, and the reply's data.like_count goes to onGetLikeCount.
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
 * 点赞或者取消点赞接口
 */
abstract class TGLikeRequest(val cgroup: String, val comment: String, val like: Boolean) : BaseCallback() {

    /**
     * Receives like_count as the raw string, which is empty if the field is missing.
     */
    abstract fun onGetLikeCount(likeCount: String)
    abstract fun onGetFail(message: String)

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(result: String?) {
        try {
            super.onSuccess(result)
            val ret = JSONObject(result)
            val msg = Utils.getMsg(ret)
            if (Utils.validationStatusCode(ret)) {
                // A missing data object throws and ends in the generic failure message.
                val likeCount = ret.getJSONObject("data").optString("like_count")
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

    override fun params(): RequestParams {
        val params = RequestParams()
        params.put("cgroup", cgroup)
        params.put("comment", comment)
        return params
    }

    override fun url(): String {
        // true selects the like address and false the unlike address.
        if (like) {
            return Constant.URL_TG_LIKE
        }
        return Constant.URL_TG_UNLIKE

    }
}
