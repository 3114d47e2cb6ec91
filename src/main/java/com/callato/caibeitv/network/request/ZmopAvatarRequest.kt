/*
 * Sends avatar and thumbnail references for a target and reports only success or failure. params
 * sends type, typeId under the key target, avatar and avatar_thumb. onSuccess calls onGetSuc when
 * Utils accepts the status, and onGetFail with the server message otherwise.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

//上传芝麻信用头像
abstract class ZmopAvatarRequest(val type: String, val typeId: String, val avatar: String, val avatarThumb: String) : BaseCallback() {
    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        // Here a null error code is tolerated, but then onGetFail is not called and the subclass
        // receives no callback.
        if (errorCode != null) {
            onGetFail(errorCode.msg)
        }
    }

    override fun onSuccess(response: String?) {
        // super.onSuccess sits outside the try here, so an exception it throws is not caught by
        // this method.
        super.onSuccess(response)
        try {
            val jsonObject = JSONObject(response)
            val msg = Utils.getMsg(jsonObject)
            if (Utils.validationStatusCode(jsonObject)) {
                onGetSuc()
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            // Any parsing exception replaces the server message with the generic string resource
            // before being reported to Bugly.
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
            e.printStackTrace()
        }

    }

    override fun url(): String {
        return Constant.URL_ZMOP_AVATAR
    }

    override fun params(): UrlParamsRequest {
        val params = UrlParamsRequest()
        params.put("type", type)
        params.put("target", typeId)
        params.put("avatar", avatar)
        params.put("avatar_thumb", avatarThumb)
        return params
    }

    abstract fun onGetFail(msg: String)

    abstract fun onGetSuc()
}
