/*
 * Submits an application to become a company teacher. params() posts the name, avatar, avatar
 * thumbnail and introduction, and url() gives the fixed endpoint. onSuccess() or onFaliled() then
 * turn the outcome into a call of onGetSuc or onGetFail, which the caller implements.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport

import org.json.JSONObject

/**
 * 申请成为企业讲师
 */
abstract class ApplyCompanyTeacherRequest(
        val name: String, val avatar: String, val avatar_thumb: String,
        val introduce: String) : BaseCallback() {

    /**
     * Errors that BaseCallback reports are passed on as the error code's message, so callers see
     * these failures through onGetFail too.
     */
    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun params(): RequestParams {
        val params = UrlParamsRequest()

        params.put("name", name)
        params.put("avatar", avatar)
        params.put("avatar_thumb", avatar_thumb)
        params.put("introduce", introduce)

        return params
    }

    override fun url(): String {
        return Constant.URL_APPLY_COMPANY_TEACHER
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val job = JSONObject(response)
            // The message is read before the status check so the failure branch can hand the
            // server's own text to onGetFail.
            val msg = Utils.getMsg(job)
            if (Utils.validationStatusCode(job)) {
                onGetSuc()
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Anything thrown in the try block lands here, such as a response that is not JSON or
            // an exception from onGetSuc. It yields the localized generic error text and is
            // reported to Bugly as a caught exception.
            onGetFail(context!!.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }
    /**
     * 申请成功
     */
    abstract fun onGetSuc()

    /**
     * 申请失败
     * @param msg 错误提示
     */
    abstract fun onGetFail(msg: String)
}
