/*
 * Requests an authorization token for the change-phone-number flow by sending the pin code to the
 * token endpoint. Every outcome ends in one of two abstract hooks. A valid reply passes data.token
 * to onTokenReceived. A network failure, a rejected status code or an unparseable reply all end in
 * onGetFail.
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
 * 获取修改手机号业务的授权token
 */
abstract class ChangeNumberTokenCallback(val pinCode: String = "") : BaseCallback() {

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        // Expects a non-null errorCode; its msg becomes the failure text passed to the caller.
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val json = JSONObject(response)
            val msg = Utils.getMsg(json)
            if (Utils.validationStatusCode(json)) {
                // optString gives an empty token instead of failing when the key is absent, but a
                // reply without a data object throws and falls to the catch.
                val token = json.getJSONObject("data").optString("token")
                onTokenReceived(token)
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
        val requestParams = RequestParams()
        requestParams.put("pin_code", pinCode)
        return requestParams
    }

    override fun url() = Constant.URL_GET_CHANGE_NUMBER_TOKEN

    abstract fun onTokenReceived(token: String)

    abstract fun onGetFail(msg: String)
}
