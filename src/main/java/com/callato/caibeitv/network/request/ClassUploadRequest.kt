/*
 * Uploads one class item under a course, sending form fields built from the constructor values,
 * and reports either the new class id or a failure message. Subclasses supply onUploadSucceeded
 * and onUploadFailed. Transport errors, non-200 codes and unparseable replies all end in
 * onUploadFailed.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.Constant
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * 上传班级内容的请求
 */
abstract class ClassUploadRequest(
        val course: String,
        val parentId: String,
        val title: String,
        val material_data: String
) : BaseCallback() {

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)

        onUploadFailed(errorCode!!.msg)
    }

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)

            val jsonObject = JSONObject(s)
            val code = jsonObject.getInt("code")
            // message is read before code is checked, so a reply with code 200 but no message
            // field throws and is reported as a failure.
            val msg = jsonObject.getString("message")
            if (code == 200) {
                // The new id sits at data.class.class_id, and a missing level at any point throws
                // into the catch.
                val classId = jsonObject.getJSONObject("data").getJSONObject("class").getString("class_id")
                onUploadSucceeded(classId)
            } else {
                onUploadFailed(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()

            onUploadFailed(context.getString(R.string.get_msg_error))

            CrashReport.postCatchedException(e)
        }
    }

    override fun params(): RequestParams {
        val requestParams = UrlParamsRequest()
        requestParams.put("course", course)
        // parent and title are optional: an empty string leaves the key out entirely. course and
        // material_data are always sent, even when empty.
        if (parentId.isNotEmpty()) {
            requestParams.put("parent", parentId)
        }
        if (title.isNotEmpty()) {
            requestParams.put("title", title)
        }
        requestParams.put("material_data", material_data)
        return requestParams
    }

    abstract fun onUploadFailed(msg: String)

    abstract fun onUploadSucceeded(classId: String)

    override fun url(): String {
        return Constant.URL_UPLOAD_CLASS
    }
}
