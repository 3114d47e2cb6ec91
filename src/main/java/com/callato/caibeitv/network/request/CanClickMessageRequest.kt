/*
 * Asks the server whether a message link can be clicked, putting the link and the company id into
 * the query string built by url(). The base callback hands the raw response to onSuccess, which
 * reads data.message and data.status and passes them to onMessageLoaded. A failing status code, a
 * parse error or a transport failure each lead to onMessageFailed with a message text.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import java.net.URLEncoder
import org.json.JSONObject

/**
 * 查询消息是否可点击
 */
abstract class CanClickMessageRequest(val link:String,val messageCompanyId:String):BaseCallback() {

    /**
     * super.onSuccess runs inside the try, so anything it throws is also reported through
     * onMessageFailed and sent to Bugly's CrashReport.
     */
    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val jsonObject = JSONObject(response)
            val msg = Utils.getMsg(jsonObject)
            if (Utils.validationStatusCode(jsonObject)) {
                // A missing data object makes getJSONObject throw, and the catch then reports the
                // generic get_msg_error text. Missing keys inside data only fall back to an empty
                // string or 0.
                val message = jsonObject.getJSONObject("data").optString("message")
                val status = jsonObject.getJSONObject("data").optInt("status")
                onMessageLoaded(message,status)
            } else {
                onMessageFailed(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onMessageFailed(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Returns the base class parameters unchanged; every input travels in the URL instead.
     */
    override fun params(): RequestParams? {
        return super.params()
    }

    /**
     * The server receives messageCompanyId under the parameter name sessionid.
     */
    override fun url(): String {
        // Both link and messageCompanyId are URL-encoded, so any '&' or '=' in them stays within
        // their own parameter.
        return Constant.URL_GET_CAN_CLICK_MESSAGE_LIST+"?link="+URLEncoder.encode(link,"utf-8")+"&sessionid="+URLEncoder.encode(messageCompanyId,"utf-8")
    }

    /**
     * Transport-level failures are forwarded with the ErrorCode's own msg text.
     */
    override fun onFaliled(errorCode: ErrorCode?) {
        super.onFaliled(errorCode)
        onMessageFailed(errorCode!!.msg)
    }

    abstract fun onMessageFailed(message: String)
    abstract fun onMessageLoaded(message: String, status:Int)

}
