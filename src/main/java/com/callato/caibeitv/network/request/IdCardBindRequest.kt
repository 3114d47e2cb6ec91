/*
 * Submits a name and ID number, plus an optional head portrait URL, for identity card
 * verification, and signals success or failure to the subclass. The values are sent through
 * params() to a fixed endpoint. The reply is judged only by its status code.
 */
package com.callato.caibeitv.network.request

import android.text.TextUtils

import com.gartaria.caibeitv.R
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport

import org.json.JSONObject

/**
 * 身份证信息核实
 */
abstract class IdCardBindRequest(val name: String, val num: String, val headUrl: String = "") : BaseCallback() {

    override fun onSuccess(s: String?) {
        // super.onSuccess is called before the try, so only the JSON parsing and callbacks below
        // are covered by the catch.
        super.onSuccess(s)
        try {
            val jsonObject = JSONObject(s)
            val msg = Utils.getMsg(jsonObject)
            if (Utils.validationStatusCode(jsonObject)) {
                onBindSuccess()
            } else {
                onBindFail(msg)
            }
        } catch (e: Exception) {
            onBindFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
            e.printStackTrace()
        }

    }

    abstract fun onBindSuccess()

    abstract fun onBindFail(msg: String)

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        // When errorCode is null, onBindFail is not called at all.
        errorCode?.apply { onBindFail(this.msg!!) }
    }

    override fun url(): String {
        return Constant.URL_OCR_ID_CARD_BIND
    }

    override fun params(): UrlParamsRequest {
        return UrlParamsRequest().apply {
            put("name", name)
            put("num", num)
            // headUrl defaults to an empty string, so head_portrait is left out unless a non-empty
            // URL is given.
            if (!TextUtils.isEmpty(headUrl)) {
                put("head_portrait", headUrl)
            }
        }
    }
}
