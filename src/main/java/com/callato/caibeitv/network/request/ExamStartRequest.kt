/*
 * Tells the server that an exam is starting by sending the exam id as the "exam" parameter to the
 * exam-start URL. The reply's code and message are only read, and a malformed reply is printed and
 * then ignored.
 */
package com.callato.caibeitv.network.request

import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.Constant

import org.json.JSONObject

class ExamStartRequest(val examId: String): BaseCallback() {

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
    }

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val json = JSONObject(s)
            json.getInt("code")
            json.getString("message")
        } catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * The exam id is the only entry in the parameters.
     */
    override fun params(): RequestParams {
        val params: RequestParams = UrlParamsRequest()
        params.put("exam", examId)
        return params
    }

    override fun url(): String = Constant.URL_POST_EXAM_START
}
