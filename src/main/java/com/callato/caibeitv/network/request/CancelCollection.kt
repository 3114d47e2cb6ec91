/*
 * Sends an uncollect request for one target, given by id and numeric type, and reports success or
 * a failure message to subclasses. params() sends target and target_type. onSuccess only checks
 * the status code and reads no data from the response.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

abstract class CancelCollection(private val targetId: String, private val targetType: Int) : BaseCallback() {
    fun getTargetId(): String {
        return targetId
    }

    fun getTargetType(): Int {
        return targetType
    }

    /**
     * When errorCode is null, no callback fires, so the subclass receives neither onSubmitSuc nor
     * onSubmitFail.
     */
    override fun onFaliled(errorCode: ErrorCode?) {
        super.onFaliled(errorCode)
        if (errorCode != null) {
            onSubmitFail(errorCode.msg)
        }

    }

    override fun onSuccess(s: String?) {
        // super.onSuccess runs outside the try, so an exception it throws is not turned into
        // onSubmitFail here.
        super.onSuccess(s)
        try {
            val obj = JSONObject(s)
            val msg = Utils.getMsg(obj)
            if (Utils.validationStatusCode(obj)) {
                //成功
                onSubmitSuc()
            } else {
                //失败
                onSubmitFail(msg)
            }

        } catch (e: Exception) {
            // A parse failure is reported with the generic get_msg_error string and posted to
            // Bugly.
            onSubmitFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
            e.printStackTrace()
        }

    }

    override fun url(): String {
        return Constant.URL_UNCOLLECTION
    }

    override fun params(): UrlParamsRequest {
        val urlParamsRequest = UrlParamsRequest()
        urlParamsRequest.put("target", targetId)
        urlParamsRequest.put("target_type", targetType)
        return urlParamsRequest
    }

    abstract fun onSubmitSuc()

    abstract fun onSubmitFail(msg: String)


}
