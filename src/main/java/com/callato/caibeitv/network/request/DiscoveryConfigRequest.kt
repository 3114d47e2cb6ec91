/*
 * Sends the user's choice of whether discovery is shown to a fixed endpoint and reports only
 * acceptance or failure. A passing status calls onGetSuc and any response data is ignored. A
 * rejected status, an error code or a parsing exception calls onGetFail, and exceptions are also
 * posted to the crash reporter.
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
 * <p>
 * 设置是否对发现可见请求
 *
 */
abstract class DiscoveryConfigRequest (val isShowDiscovery: Boolean) : BaseCallback() {

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(s: String?) {

        try {
            super.onSuccess(s)
            val obj = JSONObject(s)
            val msg = Utils.getMsg(obj)
            if (Utils.validationStatusCode(obj)) {
                onGetSuc()
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }

    }

    override fun params(): RequestParams? {
        val requestParams = RequestParams()
        // The Boolean is sent as 1 or 0 under show_discovery.
        requestParams.put("show_discovery", if (isShowDiscovery) 1 else 0)
        return requestParams
    }

    override fun url(): String {
        return Constant.URL_SET_USER_DISCOVERY_CONFIG
    }

    abstract fun onGetSuc()

    abstract fun onGetFail(msg: String)

}
