/*
 * Requests the discover category list and turns each entry into an IndustryBean with an id, icon
 * URL and name. The resulting list goes to onGetSuc, while a bad status, a parsing exception or a
 * network failure goes to onGetFail. Parsing exceptions are also posted to Bugly.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.IndustryBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport

import org.json.JSONObject

/**
 * 行业（知识库）列表请求
 */

abstract class IndustryListRequest : BaseCallback() {
    override fun url(): String {
        return Constant.URL_GET_DISCOVER_CLASSIFY
    }

    override fun params(): RequestParams? {
        // Base parameters are sent unchanged.
        return super.params()
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val jo = JSONObject(response)
            val msg = Utils.getMsg(jo)

            // The entries are parsed only when Utils.validationStatusCode accepts the reply.
            // Otherwise the server message from Utils.getMsg is passed to onGetFail.
            if (Utils.validationStatusCode(jo)) {
                val industryBeanList: MutableList<IndustryBean> = ArrayList()
                // If "data" is absent, optJSONObject gives null and the chained call throws, which
                // the catch block reports.
                val responseData = jo.optJSONObject("data").optJSONArray("list")
                // A missing or empty list still reaches onGetSuc, as an empty list.
                if (responseData != null && responseData.length() > 0) {
                    for (i in 0 until responseData.length()) {
                        val item = responseData.getJSONObject(i)
                        val industry = IndustryBean()
                        // optString yields an empty string for any field the entry lacks.
                        industry.id = item.optString("c_category_id")
                        industry.icon_url = item.optString("icon")
                        industry.name = item.optString("name")
                        industryBeanList.add(industry)
                    }
                }
                onGetSuc(industryBeanList)
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val errorMsg = context.getString(R.string.get_msg_error)
            // Parsing errors reach the caller as the generic localized message.
            onGetFail(errorMsg)
            CrashReport.postCatchedException(e)
        }
    }

    override fun onFaliled(e: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(e)
        // Network failures pass on the error code's message.
        onGetFail(e!!.msg)
    }

    abstract fun onGetSuc(lists: List<IndustryBean>)

    abstract fun onGetFail(error: String)
}
