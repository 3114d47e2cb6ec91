/*
 * Asks the server whether the current user is a company teacher and, if so, returns the teacher's
 * name and avatar thumbnail. The URL is fixed, and the request uses the base parameters. A
 * positive "is" flag leads to onGetSuc. A zero flag, a rejected status code, a transport failure
 * or a parse exception all lead to onGetFail.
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

abstract class TeacherInfoRequest2() : BaseCallback() {
    override fun url(): String {
        return Constant.URL_GET_TEACHER_USER_INFO
    }

    override fun params(): RequestParams? {
        return super.params()
    }

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(jsonStr: String?) {
        try {
            super.onSuccess(jsonStr)
            val root = JSONObject(jsonStr)
            val msg = Utils.getMsg(root)
            if (Utils.validationStatusCode(root)) {
                // "is" is read with getInt, so a reply without it throws and ends in the generic
                // error message. Zero or a negative value gives a fixed message instead of the
                // server's own message.
                if (root.getJSONObject("data").getInt("is") > 0) {
                    // name and avatar_thumb are required; if either is missing, getString throws
                    // and the caller gets the generic error message.
                    val name = root.getJSONObject("data").getJSONObject("teacher").getString("name")
                    val avatar = root.getJSONObject("data").getJSONObject("teacher").getString("avatar_thumb")
                    onGetSuc(name, avatar)
                } else {
                    onGetFail("不是企业讲师")
                }
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    abstract fun onGetSuc(name: String, avatar: String)

    abstract fun onGetFail(msg: String)
}
