/*
 * Fetches the teacher and company profile for an application from a fixed endpoint and hands it to
 * subclasses as one ApplyTeacherInfoBean. onSuccess parses the response string as JSON. When
 * Utils.validationStatusCode accepts it, the nested data object is flattened into the bean and
 * passed to onApplyInfoLoaded; otherwise the server message from Utils.getMsg goes to onGetFail.
 * Transport errors arrive through onFaliled and also end in onGetFail.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.ApplyTeacherInfoBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

abstract class ApplyTeacherInfo : BaseCallback() {

    /**
     * Runs the base handling first, then passes the error's text to onGetFail.
     */
    override fun onFaliled(errorCode: ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            // JSONObject throws on malformed input. That exception, and any getJSONObject call
            // below on a missing key, drops into the catch block, which reports the generic
            // get_msg_error text instead.
            val obj = JSONObject(s)
            val msg = Utils.getMsg(obj)
            if (Utils.validationStatusCode(obj)) {
                val applyInfoBean = ApplyTeacherInfoBean()

                // data, company and company.root_homepage are required objects read with
                // getJSONObject. Leaf fields use optString/optInt, so an absent leaf becomes an
                // empty string or 0 rather than a failure.
                val ob_data = obj.getJSONObject("data")
                val companyName = ob_data.getJSONObject("company").optString("name")
                applyInfoBean.company_name = companyName

                val companyAvatar = ob_data.getJSONObject("company").optString("avatar")
                applyInfoBean.company_avatar = companyAvatar

                val companyBackground = ob_data.getJSONObject("company").getJSONObject("root_homepage").optString("background")
                applyInfoBean.company_background = companyBackground

                val companyUserName = ob_data.getJSONObject("company_user").optString("name")
                applyInfoBean.company_user_name = companyUserName

                val teacherName = ob_data.optString("name")
                applyInfoBean.teacher_name = teacherName

                val teacherAvatarThumb = ob_data.optString("avatar_thumb")
                applyInfoBean.teacher_avatar_thumb = teacherAvatarThumb

                val teacherAvatar = ob_data.optString("avatar")
                applyInfoBean.teacher_avatar = teacherAvatar

                val introduce = ob_data.optString("introduce")
                applyInfoBean.introduce = introduce

                val status = ob_data.optInt("audit_status")
                applyInfoBean.audit_status = status

                // alert is optional; without it the three alert fields keep whatever values a new
                // ApplyTeacherInfoBean starts with.
                val alert = ob_data.optJSONObject("alert")
                if (null != alert) {
                    val type = alert.optInt("type")
                    applyInfoBean.alert_type = type

                    val title = alert.optString("alert_title")
                    applyInfoBean.alert_title = title

                    val content = alert.optString("content")
                    applyInfoBean.alert_content = content
                }
                onApplyInfoLoaded(applyInfoBean)
            } else {
                onGetFail(msg)
            }


        } catch (e: Exception) {
            // Besides the stack trace and the onGetFail message, the exception is posted to Bugly
            // as a caught exception.
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }

    }

    override fun url(): String? {
        return Constant.URL_GET_APPLY_COMPANY_TEACHER_INFO
    }

    /**
     * Receives the filled bean. It is called inside the try block, so an exception thrown by the
     * subclass is also caught and reported through onGetFail.
     */
    abstract fun onApplyInfoLoaded(bean: ApplyTeacherInfoBean)

    abstract fun onGetFail(msg: String)
}
