/*
 * Asks for the play key of one video in a library chapter, sending kb, chapter and video in the
 * query string. The key is read from data.key in the reply and passed to onGetVideoKey. A
 * transport error, a reply the status check rejects, and a reply that fails to parse all end in
 * onGetFail. Each passes the error's message, the reply's message or a fixed string.
 */
package com.callato.caibeitv.network.http.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * The key of a video in a library chapter. The key is handed on as the server sends it.
 */
abstract class VideoLibKeyRequest(val chapter: String, val kb: String, val videoId: String) : BaseCallback() {

    override fun url(): String {
        return Constant.URL_GET_VIDEO_KEY + "?kb=$kb&chapter=$chapter&video=$videoId"
    }

    override fun onFaliled(error: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(error)
        onGetFail(error!!.msg)
    }

    override fun onSuccess(result: String?) {
        super.onSuccess(result)
        try {
            val json = JSONObject(result)
            val msg = Utils.getMsg(json)
            if (Utils.validationStatusCode(json)) {
                onGetVideoKey(json.getJSONObject("data").getString("key"))
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A missing data object or key field also lands here, and the exception is sent to
            // Bugly's crash report as well.
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    abstract fun onGetVideoKey(key: String)

    abstract fun onGetFail(msg: String)
}
