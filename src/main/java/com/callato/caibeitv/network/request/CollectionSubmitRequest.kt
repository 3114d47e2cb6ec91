/*
 * Sends a collect request for one target and reports the result through onSubmitSuc or
 * onSubmitFailed. params() sends the target id and type (1 course, 2 article, 3 column, 4
 * knowledge library) as fields to a fixed URL. onSuccess checks the response status, and parse
 * errors and transport errors also lead to onSubmitFailed.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

abstract class CollectionSubmitRequest(
        val targetId: String,
        val targetType: Int
) : BaseCallback() {
    override fun url(): String {
        return Constant.URL_COLLECTION_URL
    }

    override fun params(): UrlParamsRequest {
        val params = UrlParamsRequest()
        // 收藏目标ID
        params.put("target", targetId)
        // 收藏目标类型
        params.put("target_type", targetType)
        // 1:课程; 2:文章 3:专栏 4:知识库
        return params
    }

    override fun onSuccess(s: String?) {
        // The base handling runs before the try, so an exception it throws is not turned into
        // onSubmitFailed.
        super.onSuccess(s)
        try {
            val jo = JSONObject(s)
            val message = Utils.getMsg(jo)
            if (Utils.validationStatusCode(jo)) {
                onSubmitSuc()
            } else {
                onSubmitFailed(message)
            }
        } catch (e: Exception) {
            val message = context.getString(R.string.get_msg_error)
            onSubmitFailed(message)
            CrashReport.postCatchedException(e)
            e.printStackTrace()
        }
    }

    public abstract fun onSubmitSuc()

    public abstract fun onSubmitFailed(msg: String)

    /**
     * A null errorCode triggers neither callback, so the subclass hears nothing in that case.
     */
    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        if (errorCode != null) {
            onSubmitFailed(errorCode.msg)
        }
    }
}
