/*
 * Fetches one exam's status and turns the JSON reply into an ExamStatusBean for a subclass. The
 * exam id goes into the URL and is also copied into the bean. A valid status code leads to
 * onGetStatus. A rejected code, a transport failure or any parse exception leads to onGetFailure,
 * so each response ends in one of the two abstract callbacks.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.ExamStatusBean
import com.callato.caibeitv.entity.IdCardBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * 考试状态
 */
abstract class ExamStatusRequest(val examId: String) : BaseCallback() {
    override fun params(): RequestParams? {
        return super.params()
    }

    override fun url(): String {
        return "${Constant.URL_EXAMS_START}?exam=$examId"
    }

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode) {
        super.onFaliled(errorCode)
        onGetFailure(errorCode.msg)
    }

    override fun onSuccess(jsonstr: String) {
        super.onSuccess(jsonstr)
        try {
            val root = JSONObject(jsonstr)
            val msg = Utils.getMsg(root)
            if (Utils.validationStatusCode(root)) {
                val examStatusBean = ExamStatusBean()
                val dataObject = root.getJSONObject("data")
                // optInt gives 0 when a key is absent, so a missing exam_status or step looks the
                // same as a real 0.
                val status = dataObject.optInt("exam_status")
                val step = dataObject.optInt("step")
                val examNote = dataObject.optString("exam_note")
                // The ID card data is read only when attributes exists and has at least one key.
                // Inside it, name and num are read with getString, so an attributes object lacking
                // either one throws and ends in onGetFailure. Without attributes, idCardBean keeps
                // whatever ExamStatusBean starts with.
                if (dataObject.has("attributes") && dataObject.optJSONObject("attributes").length() > 0) {
                    val attributesObject = dataObject.optJSONObject("attributes")
                    val idCardBean = IdCardBean()
                    val name = attributesObject.getString("name")
                    idCardBean.name = name
                    val num = attributesObject.getString("num")
                    idCardBean.num = num
                    examStatusBean.idCardBean = idCardBean
                }
                // The id comes from the constructor argument, not from the reply.
                examStatusBean.id = examId
                examStatusBean.status = status
                examStatusBean.step = step
                examStatusBean.note = examNote
                onGetStatus(examStatusBean)
            } else {
                onGetFailure(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, such as malformed JSON or a missing data object, reaches the caller
            // only as this generic localized message. The exception itself goes to the Bugly crash
            // report.
            val errorMsg = context.getString(R.string.get_msg_error)
            onGetFailure(errorMsg)
            CrashReport.postCatchedException(e)
        }
    }

    abstract fun onGetStatus(bean: ExamStatusBean)

    abstract fun onGetFailure(msg: String)
}
