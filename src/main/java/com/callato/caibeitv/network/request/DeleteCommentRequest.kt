/*
 * Deletes one comment in a group. params() posts the cgroup and comment ids to the fixed delete
 * endpoint. The reply is reduced to a plain success or failure callback, and nothing is read from
 * the body beyond the status and message.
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
 * 删除评论
 */
abstract class DeleteCommentRequest(val cgroup: String,val comment:String) : BaseCallback() {
    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun params(): RequestParams {
        // A plain RequestParams is built here, where some other requests in this package build a
        // UrlParamsRequest.
        val params = RequestParams()
        params.put("cgroup", cgroup)
        params.put("comment", comment)
        return params
    }

    override fun url(): String {
        return Constant.URL_TG_DELETE_COMMENT
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val job = JSONObject(response)
            val msg = Utils.getMsg(job)
            if (Utils.validationStatusCode(job)) {
                onGetSuc()
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Malformed JSON or an exception from onGetSuc lands here. It is reported to Bugly and
            // falls back to the localized generic error.
            onGetFail(context!!.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * 删除评论成功
     */
    abstract fun onGetSuc()

    /**
     * 删除评论失败
     * @param msg 错误提示
     */
    abstract fun onGetFail(msg: String)
}
