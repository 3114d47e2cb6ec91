/*
 * Submits a phone-number change, sending the verification pin, country code, number and token as
 * request parameters to a fixed URL. onSuccess only checks the status code. On success it calls
 * onNumberChanged with no data. A server error, an unparsable body or a transport failure calls
 * onChangeFailed with the server message, the generic error text or the ErrorCode text.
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
 * 修改手机号
 */
abstract class PhoneChangeRequest(val pin_code: String,val mobile_country_code: String, val mobile:String, val token: String) : BaseCallback() {
    override fun url(): String? {
        return Constant.URL_GET_CHANGE_NUMBER
    }

    override fun params(): RequestParams {
        val params: RequestParams = UrlParamsRequest()
        params.put("pin_code", pin_code)
        // Every '+' is removed from the country code, so '+86' is sent as '86'.
        params.put("mobile_country_code", mobile_country_code.replace("+",""))
        params.put("mobile", mobile)
        params.put("token", token)
        return params
    }

    override fun onFaliled(errorCode: ErrorCode?) {
        super.onFaliled(errorCode)
        onChangeFailed(errorCode!!.msg)
    }

    /**
     * The body is parsed only to read the message and status code; no data field is read on
     * success.
     */
    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val jsonObject = JSONObject(response)
            val msg = Utils.getMsg(jsonObject)

            // The server's msg is read before the status check, so a rejected change shows the
            // server's own explanation.
            if (Utils.validationStatusCode(jsonObject)) {
                onNumberChanged()
            } else {
                onChangeFailed(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onChangeFailed(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * 修改号码成功
     */
    abstract fun onNumberChanged()

    /**
     * 修改号码失败
     */
    abstract fun onChangeFailed(message: String)
}
