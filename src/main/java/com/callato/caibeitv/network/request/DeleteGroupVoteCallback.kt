/*
 * Deletes one vote item from a group. params supplies cgroup and vote_item, and onSuccess turns
 * the server reply into either onDeleteSucceeded or onDeleteFailed. The reply is only checked for
 * its status, so success carries no payload.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport

import org.json.JSONObject

/**
 * 删除投票
 */
abstract class DeleteGroupVoteCallback(val cgroup: String, val voteItem: String) : BaseCallback() {

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        // Expects a non-null errorCode; its msg is handed to onDeleteFailed.
        onDeleteFailed(errorCode!!.msg)
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val json = JSONObject(response)
            val msg = Utils.getMsg(json)
            // A failed status check passes the server's own message, while a parse error in the
            // catch below falls back to the generic get_msg_error string.
            if (Utils.validationStatusCode(json)) {
                onDeleteSucceeded()
            } else {
                onDeleteFailed(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onDeleteFailed(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }

    }

    override fun params(): RequestParams {
        val requestParams = UrlParamsRequest()
        requestParams.put("cgroup", cgroup)
        requestParams.put("vote_item", voteItem)
        return requestParams
    }

    override fun url(): String = Constant.URL_DELETE_GROUP_VOTE

    abstract fun onDeleteFailed(msg: String)
    abstract fun onDeleteSucceeded()
}
