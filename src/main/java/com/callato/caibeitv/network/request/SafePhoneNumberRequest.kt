/*
 * Loads the account's phone binding details and passes the country code, number, bound flag and
 * encrypted number to onGetPhoneInfo. Unlike the sibling requests, it reads code and message
 * itself rather than through Utils, and treats only code 200 as success. Any other code sends the
 * server message to onGetFail.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

abstract class SafePhoneNumberRequest : BaseCallback() {
    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val jsonObject = JSONObject(response)
            // getInt and getString throw when code or message is absent, which routes to the catch
            // and the generic error string.
            val code = jsonObject.getInt("code")
            val message = jsonObject.getString("message")
            if (code == 200) {
                val data = jsonObject.getJSONObject("data")
                //国家码
                val mobileCountryCode = data.optString("mobile_country_code")
                //手机号
                val mobile = data.optString("mobile")
                //是否绑定手机号
                val hasBind = data.optInt("has_bind") > 0
                //加密手机号
                val encryptMobile = data.optString("encrypt_mobile")
                onGetPhoneInfo(mobileCountryCode, mobile, hasBind, encryptMobile)
            } else {
                onGetFail(message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))

            CrashReport.postCatchedException(e)
        }

    }

    override fun url(): String {
        return Constant.URL_GET_SAFE_PHONE_NUMBER
    }

    abstract fun onGetPhoneInfo(mobileCountryCode: String, mobile: String, hasBind: Boolean,encryptMobile:String)

    abstract fun onGetFail(msg: String)
}
