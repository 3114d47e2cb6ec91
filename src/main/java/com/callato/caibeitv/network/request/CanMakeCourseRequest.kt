/*
 * Asks the server whether the current user may make courses and turns the reply into one of two
 * callbacks: onCanMakeCourseChecked with a boolean, or onGetFail with a message. Network failures,
 * replies rejected by Utils.validationStatusCode and parse errors all end in onGetFail.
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

abstract class CanMakeCourseRequest : BaseCallback() {

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)

        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)

            val jsonObject = JSONObject(s)
            val msg = Utils.getMsg(jsonObject)
            if (Utils.validationStatusCode(jsonObject)) {
                // Only the value 1 means the user can make courses, so 0, 2 or any other number
                // gives false. A missing data object or company field throws into the catch below.
                val company = jsonObject.getJSONObject("data").getInt("company")
                onCanMakeCourseChecked(company == 1)
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()

            // Parse errors get a generic localized message rather than the exception text, and the
            // exception is still sent to the crash reporter.
            onGetFail(context.getString(R.string.get_msg_error))

            CrashReport.postCatchedException(e)
        }
    }

    override fun params(): RequestParams? {
        return super.params()
    }

    abstract fun onCanMakeCourseChecked (canMake: Boolean)
    abstract fun onGetFail(msg: String)

    override fun url(): String {
        return Constant.URL_GET_CAN_MAKE_COURSE
    }
}
