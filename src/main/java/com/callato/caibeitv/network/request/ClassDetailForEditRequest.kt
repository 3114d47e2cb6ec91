/*
 * Loads a class's editable content for a course. url() puts both ids in the query string and
 * params() just defers to BaseCallback. onSuccess() pulls the material data and title from
 * data.class and hands them to onGetSuc. A non-success status, a reported error or a parse failure
 * ends in onGetFail with a message.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport

import org.json.JSONObject

/**
 *  获得班级编辑信息
 */
abstract class ClassDetailForEditRequest(val courseId: String, val classId: String) : BaseCallback() {

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun params(): RequestParams? {
        return super.params()
    }

    override fun url(): String {
        // Example: courseId "12" and classId "7" append "?course=12&class=7" to the endpoint, with
        // the ids inserted as given.
        return Constant.URL_GET_CLASS_DETAIL_FOR_EDIT+"?course="+courseId+"&class="+classId
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val job = JSONObject(response)
            val msg = Utils.getMsg(job)
            if (Utils.validationStatusCode(job)) {
                // getJSONObject and getString throw when data, class, material_data or title is
                // absent. Such a response goes to the catch block and yields the generic error
                // instead of onGetSuc.
                val content = job.getJSONObject("data").getJSONObject("class").getString("material_data")
                val title = job.getJSONObject("data").getJSONObject("class").getString("title")
                onGetSuc(content, title)
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context!!.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }
    /**
     * 获取编辑信息成功
     * @param materialData 材料数据
     * @param name 班级标题
     */
    abstract fun onGetSuc(materialData: String, name: String)

    /**
     * 获取编辑信息失败
     * @param msg 错误提示
     */
    abstract fun onGetFail(msg: String)
}
