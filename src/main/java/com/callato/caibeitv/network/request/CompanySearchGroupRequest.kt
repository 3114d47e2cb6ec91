/*
 * Fetches the groups of a company that match a keyword and returns them as a list of maps holding
 * each group's name and group_id. The company id and keyword travel in the query string built by
 * url(), and params() defers to the base. The reply is checked with Utils.validationStatusCode
 * before the data.list array is read, and the outcome reaches the caller through onGetSuc or
 * onGetFail.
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
import java.net.URLEncoder
import java.util.LinkedList

/**
 * 获取搜索群列表
 * @param id 公司id
 */

abstract class CompanySearchGroupRequest(var id: String, var keyword: String) : BaseCallback() {

    /**
     * Each map has the two keys name and group_id. optString gives an empty string for any field
     * the server left out.
     */
    abstract fun onGetSuc(msg: LinkedList<HashMap<String, String>>)
    abstract fun onGetFail(message: String)

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(result: String?) {
        try {
            super.onSuccess(result)
            val ret = JSONObject(result)
            // The server message is read before the status check so it can be handed to onGetFail
            // when the check fails.
            val msg = Utils.getMsg(ret)
            val list = LinkedList<HashMap<String, String>>()
            if (Utils.validationStatusCode(ret)) {
                // getJSONObject and getJSONArray throw when data or list is missing. Such a reply
                // ends in the generic failure message, not in an empty success.
                val rootObject = ret.getJSONObject("data")
                val listArray = rootObject.getJSONArray("list")
                if (listArray != null && listArray.length() > 0) {
                    for (i in 0..listArray.length() - 1) {
                        val item = HashMap<String, String>()
                        val itemObject = listArray.getJSONObject(i)
                        val name = itemObject.optString("name")
                        item["name"] = name
                        val id = itemObject.optString("group_id")
                        item["group_id"] = id
                        list.add(item)
                    }
                }
                onGetSuc(list)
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
        return super.params()
    }

    override fun url(): String {

        // The keyword is URL-encoded as UTF-8, so the keyword a b is sent as a+b.
        return Constant.URL_GET_COMPANY_SEARCH_GROUP + "?company=" + id + "&keyword=" + URLEncoder.encode(keyword, "utf-8")
    }
}
