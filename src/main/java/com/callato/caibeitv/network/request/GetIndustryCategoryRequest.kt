/*
 * Fetches an industry's category list from a GET URL and hands it to subclass hooks, with server
 * rejections, transport errors and parse exceptions all routed to onGetFail.
 */
package com.callato.caibeitv.network.request

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.SelectInterestBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import java.util.ArrayList
import org.json.JSONObject

abstract class GetIndustryCategoryRequest(val industry: String):BaseCallback(){


    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(jsonstr: String?) {
        try {
            super.onSuccess(jsonstr)
            val jsonObject = JSONObject(jsonstr)
            val msg = Utils.getMsg(jsonObject)
            // Only a passing status code leads to parsing; otherwise the server message, read
            // before the check, goes to onGetFail.
            if (Utils.validationStatusCode(jsonObject)) {
                // The list is taken as raw JSON text and parsed by fastjson, so element fields
                // bind through SelectInterestBean's own mapping instead of manual reads.
                val jsonArray = jsonObject.optJSONObject("data").optString("list")
                val list = JSON.parseObject<java.util.ArrayList<SelectInterestBean>>(jsonArray, IndustryListTypeReference())
                onGetSuc(list)
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            // Any lookup or parse exception is logged, reported to Bugly and turned into the
            // generic error message.
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    override fun url(): String {
        // The industry value is concatenated as is into the query string, e.g. "a" yields
        // URL_GET_INDUSTRY_CLASSIFIES_?industry=a.
        return Constant.URL_GET_INDUSTRY_CLASSIFIES_ + "?industry=" + industry
    }

    abstract fun onGetSuc(list: java.util.ArrayList<SelectInterestBean>)
    abstract fun onGetFail(msg: String)


    /**
     * Named subclass that carries the full generic type ArrayList<SelectInterestBean> so fastjson
     * can recover the element type at runtime.
     */
    class IndustryListTypeReference : TypeReference<ArrayList<SelectInterestBean>>()

}
