/*
 * Removes an activity sign-up from a group by sending the group and sign item identifiers, and
 * reports whether the server accepted it. Only the reply's status is checked, and nothing else is
 * read from it. Failures from the status, from parsing or from transport all reach onDeleteFail
 * with a message.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport

import org.json.JSONObject

/**
 * 删除小组活动报名接口
 */
abstract class GroupSignDeleteRequest(val cgroup: String, val sign_item: String) : BaseCallback() {

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val jsonObject = JSONObject(s)
            val msg = Utils.getMsg(jsonObject)
            if (Utils.validationStatusCode(jsonObject)) {
                onDeleteSuc()
            } else {
                onDeleteFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onDeleteFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    abstract fun onDeleteSuc()
    abstract fun onDeleteFail(msg: String)

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onDeleteFail(errorCode?.msg!!)
    }

    override fun url(): String {
        return Constant.URL_DELETE_GROUP_SIGN
    }

    override fun params(): RequestParams {
        // Both identifiers go in a UrlParamsRequest. url() stays a fixed constant with no query
        // string.
        return UrlParamsRequest().apply {
            put("cgroup", cgroup)
            put("sign_item", sign_item)
        }
    }
}
