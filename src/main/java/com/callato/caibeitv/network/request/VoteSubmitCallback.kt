/*
 * Submits one vote and reports whether the server accepted it. params sends the three constructor
 * values as request fields. A response that passes the status check calls onGetSuc with no data;
 * anything else calls onGetFail with a message.
 */
package com.callato.caibeitv.network.request

import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

abstract class VoteSubmitCallback(val cgroup: String, val vote_item: String, val results: String) : BaseCallback() {
    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        // errorCode must be non-null, because the !! throws otherwise.
        val msg = errorCode!!.msg
        onGetFail(msg)
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val json = JSONObject(response)
            val msg = Utils.getMsg(json)
            if (Utils.validationStatusCode(json)) {
                // Nothing in the response body except its status is read.
                onGetSuc()
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A response that is not valid JSON reports the generic string resource and is sent to
            // Bugly.
            onGetFail(context.getString(com.gartaria.caibeitv.R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    // 成功
    abstract fun onGetSuc()

    // 失败
    abstract fun onGetFail(msg: String)

    override fun params(): RequestParams {
        // The fields cgroup, vote_item and results are put into UrlParamsRequest unchanged.
        val params = UrlParamsRequest()
        params.put("cgroup", cgroup)
        params.put("vote_item", vote_item)
        params.put("results", results)
        return params
    }

    override fun url(): String {
        return Constant.URL_SUBMIT_VOTE
    }

}
