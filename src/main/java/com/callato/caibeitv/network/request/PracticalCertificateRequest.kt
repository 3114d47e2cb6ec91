/*
 * Fetches the certification card for one project and flattens the nested reply into a single
 * TPCertificateBean. The reply's data holds a cover, a columns block with its own desc, and a
 * blocks block whose button has a desc. Every nested object is read with getJSONObject, so a
 * missing level throws and goes to onGetFail, while missing leaf strings become empty. A valid
 * reply ends in onGetCertificate.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.TPCertificateBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * 项目认证
 */
abstract class PracticalCertificateRequest(val project: String) : BaseCallback() {
    override fun url(): String {
        return "${Constant.URL_GET_PRACTICAL_CERTIFICATE}?project=$project"
    }

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val root = JSONObject(s)
            val msg = Utils.getMsg(root)
            if (Utils.validationStatusCode(root)) {
                val bean = TPCertificateBean()
                val data = root.getJSONObject("data")
                bean.cover = data.optString("cover")
                val columns = data.getJSONObject("columns")
                bean.title = columns.optString("title")
                // progressDesc is stored in project_progress.
                bean.project_progress = columns.optString("progressDesc")
                val desc = columns.getJSONObject("desc")
                bean.status_des = desc.optString("text")
                // Any positive completed counts as done; 0 or absent counts as not done.
                bean.isCompleted = desc.optInt("completed") > 0
                val blocks = data.getJSONObject("blocks")
                bean.cer_title = blocks.optString("title")
                bean.cer_des = blocks.optString("introduction")
                val button = blocks.getJSONObject("button")
                bean.link = button.optString("link")
                bean.button_text = button.optString("title")
                // This desc sits under button and is separate from the columns desc above. It
                // supplies the status text and color shown with the button.
                val cer_desc = button.getJSONObject("desc")
                bean.cer_status_des = cer_desc.optString("text")
                bean.cer_status_color = cer_desc.optString("color")
                // The button is enabled only when enable is positive.
                bean.isCer_enable = button.optInt("enable") > 0
                onGetCertificate(bean)
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    abstract fun onGetCertificate(bean: TPCertificateBean)
    abstract fun onGetFail(msg: String)
}
