/*
 * Queries a verification status for a type and a target id. The data object's status,
 * continue_auth and message are passed to onGetStatus. A failed request, a failed status check or
 * a parse error goes to onGetFailure.
 */
package com.callato.caibeitv.network.request

import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

abstract class ZmopStatusCallback(val type: String, val targetId: String) : BaseCallback() {
    /**
     * Unlike the sibling callbacks, this override takes a non-null ErrorCode, so msg is read
     * directly.
     */
    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode) {
        super.onFaliled(errorCode)
        val error = errorCode.msg
        onGetFailure(error)
    }

    override fun onSuccess(response: String?) {
        // This call runs before the try, so any exception it throws escapes the catch below.
        super.onSuccess(response)
        try {
            val json = JSONObject(response)
            val msg = Utils.getMsg(json)
            if (Utils.validationStatusCode(json)) {
                val data = json.getJSONObject("data")
                // optInt and optString return 0 and an empty string when a field is absent, so
                // missing fields reach onGetStatus as defaults. Only a missing data object throws.
                val status = data.optInt("status")
                val continuteAuth = data.optInt("continue_auth")
                val message = data.optString("message")
                onGetStatus(status, continuteAuth, message)
            } else {
                onGetFailure(msg)
            }
        } catch (e: Exception) {
            onGetFailure(context.getString(com.gartaria.caibeitv.R.string.get_msg_error))
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }
    }

    // 成功
    abstract fun onGetStatus(status: Int, continuteAuth: Int, message: String)

    // 失败
    abstract fun onGetFailure(msg: String)

    override fun params(): RequestParams? {
        return super.params()
    }

    override fun url(): String {
        // type and targetId are appended to the query as given.
        return Constant.URL_ZMOP_BIZNO_STATUS + "?type=" + type + "&target=" + targetId
    }
}
