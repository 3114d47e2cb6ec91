/*
 * Posts one practical exam practice record with its results and optional images, and reports only
 * success or failure. params builds the form from the constructor values. onSuccess needs nothing
 * from the response except the status: it calls onGetSuc when Utils accepts the status, and
 * onGetFail with the server message or a generic string otherwise.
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
import com.google.gson.Gson
import org.json.JSONObject

/**
 * description: 提交实操练习试题记录
 */
abstract class SubmitPracticalExamRequest(val imageList: List<String>?, val from_type: String, val target: String, val record: String, val results: String) : BaseCallback() {
    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }


    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val jsonObject = JSONObject(response)
            val msg = Utils.getMsg(jsonObject)
            if (Utils.validationStatusCode(jsonObject)) {
                onGetSuc()
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }

    }

    override fun url(): String {
        return Constant.URL_SUBMIT_PRACTICAL_EXAM
    }

    /**
     * A UrlParamsRequest is returned where RequestParams is declared, so it is used here as a
     * RequestParams subtype.
     */
    override fun params(): RequestParams {
        val requestParams = UrlParamsRequest()
        requestParams.put("from_type", from_type)
        requestParams.put("target", target)
        requestParams.put("record", record)
        requestParams.put("results", results)
        //图片列表转为字符串
        if (imageList != null) {
            requestParams.put("imageList", Gson().toJson(imageList))
        }
        return requestParams
    }

    abstract fun onGetSuc()

    abstract fun onGetFail(msg: String)
}
