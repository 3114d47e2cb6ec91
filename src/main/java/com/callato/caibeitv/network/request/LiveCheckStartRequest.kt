/*
 * Asks the server to start a live check for a target and delivers the returned token or an error
 * message. params() sends the target identifiers and an online flag to URL_SEND_LIVE_CHECK_START.
 * onSuccess reads code and message directly rather than through the Utils helpers used elsewhere,
 * and every failure path ends in onFailed.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.Constant
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

abstract class LiveCheckStartRequest(val target_type:String, val target: String, val sub_target: String, val isOnline: Boolean = true) : BaseCallback() {
    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onFailed(errorCode!!.msg)
    }


    override fun onSuccess(jsonstr: String?) {
        try {
            super.onSuccess(jsonstr)
            val jsonObject = JSONObject(jsonstr)
            // code and message are both required; a missing key throws before the status check and
            // ends in the generic error.
            val statusCode = jsonObject.getInt("code")
            val msg = jsonObject.getString("message")

            // Success is recognised only by a literal code of 200.
            if (statusCode == 200) {
                val data = jsonObject.getJSONObject("data")
                // A missing token key does not throw here, because optString supplies a default
                // instead.
                onTokenReceived(data.optString("token"))
            } else {
                onFailed(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onFailed(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }


    /**
     * Declared as RequestParams but built as UrlParamsRequest, which the return type accepts.
     */
    override fun params(): RequestParams {
        val params = UrlParamsRequest()
        params.put("target_type", target_type)
        params.put("target", target)
        params.put("sub_target", sub_target)
        // The Boolean is sent as 1 or 0, e.g. the default isOnline=true gives is_online=1.
        params.put("is_online", if (isOnline) 1 else 0)

        return params
    }

    override fun url(): String {
        return Constant.URL_SEND_LIVE_CHECK_START
    }


    abstract fun onTokenReceived(token: String)
    abstract fun onFailed(message: String?)

}
