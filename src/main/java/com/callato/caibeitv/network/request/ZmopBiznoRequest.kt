/*
 * Requests a business number for a type and target through url(). onSuccess reads the token and
 * status fields from data and passes them to onGetSuccess. Server errors give onGetFailure the
 * server message, and parse errors a localized message plus a crash report.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * 芝麻信用，请求商户号
 */
abstract class ZmopBiznoRequest(
        val type: String,
        val targetId: String) : BaseCallback() {

    /**
     * This override takes a non-null ErrorCode, so its msg is read directly.
     */
    override fun onFaliled(errorCode: ErrorCode) {
        super.onFaliled(errorCode)
        onGetFailure(errorCode.msg)
    }

    override fun onSuccess(s: String?) {
        // super.onSuccess runs outside the try, so an exception from it is not turned into
        // onGetFailure.
        super.onSuccess(s)
        try {
            val json = JSONObject(s)
            val msg = Utils.getMsg(json)
            if (Utils.validationStatusCode(json)) {
                val data = json.getJSONObject("data")
                // The business number is the token field, and getString throws when it is missing,
                // which ends in onGetFailure; status, continue_auth and message fall back to 0 or
                // an empty string.
                val biz_no = data.getString("token")
                val status = data.optInt("status")
                val continue_auth = data.optInt("continue_auth") // 是否可以再次认证
                val message = data.optString("message")
                onGetSuccess(biz_no, status, continue_auth, message)
            } else {
                onGetFailure(msg)
            }
        } catch (e: Exception) {
            val msg = context.getString(R.string.get_msg_error)
            onGetFailure(msg)
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }
    }

    override fun params(): RequestParams? {
        return super.params()
    }

    override fun url(): String {
        // type and targetId are inserted as given, e.g. type=a and targetId=7 give
        // ?type=a&target=7.
        return "${Constant.URL_ZMOP_BIZNO}?type=$type&target=$targetId"
    }

    abstract fun onGetSuccess(bizNo: String, status: Int, continueAuth: Int, message: String)

    abstract fun onGetFailure(msg: String)
}
