/*
 * Fetches sign information for a from_type and target pair and passes four strings from the reply
 * to onSignInfoLoaded. A transport error, a non-200 code or any parse exception goes to onGetFail
 * instead.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.tencent.bugly.crashreport.CrashReport

import org.json.JSONObject

/**
 * 描述：获取 sign 信息接口
 */
abstract class SignInfoRequest(val from_type: String, val target: String) : BaseCallback() {

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        val msg: String = errorCode!!.msg
        onGetFail(msg)
    }

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val jsonObject = JSONObject(s)
            val code: Int = jsonObject.getInt("code")
            val message: String = jsonObject.getString("message")
            // Success means the integer "code" is exactly 200. Otherwise the server's "message" is
            // passed on as the failure text.
            if (code == 200) {
                val data: JSONObject = jsonObject.getJSONObject("data")
                // optString makes each of the four values "" when its key is missing, so the
                // callback always gets non-null strings.
                val title: String = data.optString("title")
                val userName: String = data.optString("user_name")
                val qrText: String = data.optString("qr_text")
                val avatar: String = data.optString("avatar")
                onSignInfoLoaded(title, userName, qrText, avatar)
            } else {
                onGetFail(message)
            }
        } catch (e: Exception) {
            // Any exception while parsing is logged, reported to Bugly and turned into the generic
            // localized error message.
            e.printStackTrace()
            val msg: String = context.getString(R.string.get_msg_error)
            onGetFail(msg)
            CrashReport.postCatchedException(e)
        }
    }

    override fun url(): String {
        return Constant.URL_GET_SiGN_INFO + "?from_type=" + from_type + "&target=" + target
    }

    /**
     * 获取标题、用户名、二维码文本和头像成功
     */
    abstract fun onSignInfoLoaded(title: String, username: String, qr_text: String, avatar: String)

    /**
     * 失败回调
     */
    abstract fun onGetFail(msg: String)
}
