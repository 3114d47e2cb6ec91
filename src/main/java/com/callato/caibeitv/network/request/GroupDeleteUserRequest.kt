/*
 * Asks the server to remove the users given in `users` from group `cgroup`. `params()` sends both
 * values, and `onSuccess` maps a valid status code to `onDeleteSuc` and anything else to
 * `onDeleteFail`. A JSON parse exception is reported as the localized generic error and is also
 * sent to Bugly.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * 删除用户 请求
 */
abstract class GroupDeleteUserRequest(
        val cgroup: String,
        val users: String
) : BaseCallback() {

    override fun onFaliled(errorCode: ErrorCode?) {
        super.onFaliled(errorCode)
        val msg = errorCode!!.msg
        onDeleteFail(msg)
    }

    /**
     * The response body carries only a status; no data is read from it on success.
     */
    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val json = JSONObject(s)
            val msg = Utils.getMsg(json)
            if (Utils.validationStatusCode(json)) {
                onDeleteSuc()
            } else {
                onDeleteFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val errorMsg = context.getString(R.string.get_msg_error)
            onDeleteFail(errorMsg)
            CrashReport.postCatchedException(e)
        }

    }

    override fun params(): RequestParams {
        // Typed as `RequestParams` but built as `UrlParamsRequest`, so the project's subclass
        // behaviour applies to these parameters.
        val params: RequestParams = UrlParamsRequest()
        // `users` is sent as a single string value.
        params.put("users", users)
        params.put("cgroup", cgroup)
        return params
    }

    override fun url(): String {
        return Constant.URL_TG_DELETE_USER
    }

    abstract fun onDeleteFail(msg: String)

    abstract fun onDeleteSuc()
}
