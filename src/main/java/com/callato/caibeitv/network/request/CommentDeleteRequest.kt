/*
 * Sends a request to delete a comment from either a major or a studies project, and reports the
 * result through two abstract callbacks that a subclass supplies. The isMajor flag chooses both
 * the parameter name that carries id and the endpoint, so the two always match. Outcomes from
 * onSuccess and onFaliled are passed to onGetSuc or onGetFail.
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

abstract class CommentDeleteRequest(
        val id: String,
        val comment: String,
        val isMajor: Boolean = true) : BaseCallback() {


    abstract fun onGetSuc()
    abstract fun onGetFail(msg: String)

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        // The error code is asserted non-null, and its message goes to onGetFail unchanged.
        val msg = errorCode!!.msg
        onGetFail(msg)
    }


    /**
     * id is sent under "major" or "project" depending on isMajor, and the comment is always sent
     * under "comment".
     */
    override fun params(): RequestParams {
        val params = RequestParams()
        if (isMajor) {
            params.put("major", id)
        } else {
            params.put("project", id)
        }
        params.put("comment", comment)
        return params
    }

    override fun url(): String {
        if (isMajor) {
            return Constant.URL_MAJOR_DELETE_COMMENT
        } else {
            return Constant.URL_STUDIES_PROJECT_DELETE_COMMENT
        }
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val result = JSONObject(response)
            val msg = Utils.getMsg(result)
            if (Utils.validationStatusCode(result)) {
                onGetSuc()
            } else {
                onGetFail(msg)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, malformed JSON included, is reported with a generic localized message
            // and also posted to Bugly's crash reporter.
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

}
