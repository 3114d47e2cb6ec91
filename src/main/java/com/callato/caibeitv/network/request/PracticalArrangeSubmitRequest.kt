/*
 * Submits a practical arrangement for a user against a target, sending `from_type`, `target`,
 * `user` and `reset` as form parameters. `onSuccess` only checks the status code, calling
 * `onSubmitSuc` or `onSubmitFail`. Parse exceptions become the localized generic error and are
 * reported to Bugly.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * `reset` is an Int and is sent as a number, whereas the other three fields are strings passed
 * through unchanged.
 */
abstract class PracticalArrangeSubmitRequest(
        val from_type: String,
        val target: String,
        val user: String,
        val reset: Int
) : BaseCallback() {

    override fun onFaliled(errorCode: ErrorCode?) {
        super.onFaliled(errorCode)
        // The transport error message is forwarded as-is.
        onSubmitFail(errorCode!!.msg)
    }

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val json = JSONObject(s)
            val msg = Utils.getMsg(json)
            if (Utils.validationStatusCode(json)) {
                onSubmitSuc()
            } else {
                onSubmitFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val errorMsg = context.getString(R.string.get_msg_error)
            onSubmitFail(errorMsg)
            CrashReport.postCatchedException(e)
        }

    }

    override fun params(): RequestParams {
        // A plain `RequestParams` is used here, unlike the `UrlParamsRequest` used by several
        // sibling requests.
        val params = RequestParams()
        params.put("from_type", from_type)
        params.put("target", target)
        params.put("user", user)
        params.put("reset", reset)
        return params
    }

    /**
     * The endpoint is fixed, and all request-specific data travels in `params()`.
     */
    override fun url(): String {
        return Constant.URL_GET_PRACTICAL_ARRANGE
    }

    abstract fun onSubmitFail(msg: String)

    abstract fun onSubmitSuc()


}
