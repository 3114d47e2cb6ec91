/*
 * Posts a raw byte payload of event data and reports only success or failure, with no message.
 * getRequestBody sends the bytes as application/octet-stream, and params returns an empty
 * UrlParamsRequest, so no form fields accompany the body.
 */
package com.callato.caibeitv.network.request

import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.Constant
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * 事件数据提交给后台的请求
 */
abstract class EventDataPostRequest(val data: ByteArray) : BaseCallback() {

    override fun getRequestBody(): RequestBody {
        return RequestBody.create(MediaType.parse("application/octet-stream"), data)
    }

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)

        onPostFailed()
    }

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)

            val jsonObject = JSONObject(s)
            val code = jsonObject.getInt("code")
            val msg = jsonObject.getString("message")
            // Only code 200 counts as success. Any other code, like a JSON parse error below,
            // calls onPostFailed, and unlike the other requests here nothing is posted to the
            // crash reporter.
            if (code == 200) {
                onPostSucceeded()
            } else {
                onPostFailed()
            }
        } catch (e: Exception) {
            e.printStackTrace()

            onPostFailed()
        }
    }

    override fun params(): RequestParams {
        return UrlParamsRequest()
    }

    abstract fun onPostFailed()

    abstract fun onPostSucceeded()

    override fun url(): String {
        return Constant.URL_POST_EVENT_DATA
    }
}
