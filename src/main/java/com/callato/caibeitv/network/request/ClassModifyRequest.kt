/*
 * Sends a class modification for a course and turns the server reply into one of two abstract
 * callbacks that a subclass implements. params() supplies the form fields and url() the endpoint,
 * while onSuccess and onFaliled turn the outcome into a call to onClassIdReceived or onError. A
 * reply counts as success only when its numeric code is 200; the class id nested under data.class
 * is then passed on, and every other outcome, parse errors included, ends in onError.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.Constant
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * 修改班级 请求
 */
abstract class ClassModifyRequest
/**
 * 网络请求
 *
 * @param course       课程ID
 * @param classId      班级ID
 * @param title        标题
 * @param materialData 资料数据
 */
(val course: String,
        val classId: String,
        val title: String,
        val materialData: String) : BaseCallback() {

    override fun onFaliled(errorCode: ErrorCode?) {
        super.onFaliled(errorCode)
        onError(errorCode!!.msg)
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val jsonResponse = JSONObject(response)
            val code = jsonResponse.getInt("code")
            val msg = jsonResponse.getString("message")
            // The code is compared with the literal 200 here rather than through
            // Utils.validationStatusCode.
            if (code == 200) {
                val data = jsonResponse.getJSONObject("data").getJSONObject("class")
                val classId = data.getString("class_id")
                onClassIdReceived(classId)
            } else {
                onError(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception while parsing, such as a missing key or a non-JSON body, reaches the
            // subclass as the generic localized error and is also posted to Bugly.
            val msg = context.getString(R.string.get_msg_error)
            onError(msg)
            CrashReport.postCatchedException(e)
        }

    }

    override fun params(): RequestParams {

        val params = UrlParamsRequest()
        params.put("course", course)
        // An empty class id or title is left out of the request instead of being sent as an empty
        // field, while course and material_data are always sent.
        if (classId.isNotEmpty()) {
            params.put("class", classId)
        }
        if (title.isNotEmpty()) {
            params.put("title", title)
        }
        params.put("material_data", materialData)
        return params
    }

    override fun url(): String {
        return Constant.URL_ModifY_CLASS
    }

    /**
     * 获取失败回调
     * @param msg 错误或提示信息
     */
    abstract fun onError(msg: String)

    /**
     * 获取成功回调class_id
     * @param classId  班级ID
     */
    abstract fun onClassIdReceived(classId: String)
}
