/*
 * Fetches the setting configuration and reports one title and link pair through onGetSuc, or a
 * failure through onGetFail. Unlike the other requests, it reads "code" and "message" directly and
 * accepts only code 200. The success callback always receives exactly one pair, which is either
 * from the matching item or two empty strings. Parsing exceptions are also posted to Bugly.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.tencent.bugly.crashreport.CrashReport

import org.json.JSONObject

/**
 * setting config 请求
 */
abstract class SettingConfigRequest: BaseCallback() {
    override fun url(): String {
        return Constant.URL_GET_SETTING_CONFIG
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val jo = JSONObject(response)
            // getInt and getString throw when "code" or "message" is missing, and the catch block
            // handles that.
            val errorCode = jo.getInt("code")
            val msg = jo.getString("message")
            if (errorCode == 200) {
                // getJSONArray throws when "data" or its "list" is absent, so that case ends in
                // onGetFail rather than in empty strings.
                val data = jo.getJSONObject("data").getJSONArray("list")
                if (data != null && data.length() > 0) {
                    for (i in 0 until data.length()) {
                        val item = data.getJSONObject(i)
                        // 只取第一个 type 为 1 的配置项
                        val isOpen = item.optInt("type") == 1
                        if (isOpen) {
                            val title = item.optString("title")
                            val link = item.optString("link")
                            // Only the first matching item is reported. If the list has items but
                            // none has type 1, it is reported like an empty list.
                            onGetSuc(title!!, link!!)
                            return
                        }
                    }
                    // Reached when no item in the list has type 1.
                    onGetSuc("","")
                }else{
                    // An empty list is reported as two empty strings, not as a failure.
                    onGetSuc("","")
                }
            } else {
                // Any code other than 200 sends the server's message to onGetFail.
                onGetFail(msg!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val errorMsg = context.getString(R.string.get_msg_error)
            // Parsing exceptions reach the caller as the generic localized message.
            onGetFail(errorMsg)
            CrashReport.postCatchedException(e)
        }
    }

    override fun onFaliled(e: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(e)
        // Network failures pass on the error code's message.
        onGetFail(e!!.msg)
    }

    abstract fun onGetFail(error: String)

    abstract fun onGetSuc(title: String, link: String)
}
