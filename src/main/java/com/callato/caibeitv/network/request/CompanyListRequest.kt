/*
 * Fetches the company entry list and turns the JSON reply into CompanyInfoBean objects, each
 * carrying its column entries as CompanyItemInfo objects. The base callback supplies the request
 * flow around url() and params() and then calls onSuccess or onFaliled. Subclasses learn the
 * outcome only through onGetSuc or onGetFail. A reply that fails the status check passes the
 * server message on. Any parse error is caught, sent to the crash reporter and turned into the
 * generic error string.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.database.model.CompanyItemInfo
import com.callato.caibeitv.entity.CompanyInfoBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * Description： 企业入口列表
 */

abstract class CompanyListRequest : BaseCallback() {

    /**
     * Called once with the fully parsed list, which is empty when the server returns no entries.
     */
    abstract fun onGetSuc(list: ArrayList<CompanyInfoBean>)
    abstract fun onGetFail(msg: String)

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val jsonObject = JSONObject(s)
            val msg = Utils.getMsg(jsonObject)
            if (Utils.validationStatusCode(jsonObject)) {
                val mList = ArrayList<CompanyInfoBean>()
                // getJSONObject, getJSONArray and getString throw when a key is missing. A reply
                // without data, list or any of the five required company fields therefore ends in
                // the catch block, and no partial list is delivered.
                val jsonArray = jsonObject.getJSONObject("data").getJSONArray("list")
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (i in 0 until jsonArray.length()) {
                        val itemObject = jsonArray.getJSONObject(i)
                        val companyInfo = CompanyInfoBean()
                        companyInfo.company_id = itemObject.getString("company_id")
                        companyInfo.name = itemObject.getString("name")
                        companyInfo.abbreviation = itemObject.getString("abbreviation")
                        companyInfo.avatar_thumb = itemObject.getString("avatar_thumb")
                        companyInfo.avatar = itemObject.getString("avatar")

                        // The remaining fields use opt getters, so absent values become 0, an
                        // empty string or false instead of failing the whole parse.
                        companyInfo.user_total = itemObject.optInt("user_total")
                        companyInfo.unread_message =
                            itemObject.optString("unread_message")
                        companyInfo.new_background =
                            itemObject.optString("new_background")
                        // Any positive number counts as timed out, and 0 or a missing key gives
                        // false.
                        companyInfo.is_saas_timeout=itemObject.optInt("is_saas_timeout")>0
                        val jsonColumns = itemObject.optJSONArray("columns")
                        // Columns are optional, and when they are absent or empty companyInfo.list
                        // is not assigned here.
                        if (jsonColumns != null && jsonColumns.length() > 0) {
                            val items = ArrayList<CompanyItemInfo>()
                            for (j in 0 until jsonColumns.length()) {
                                val colTemp = jsonColumns.getJSONObject(j)
                                val itemInfo =
                                    CompanyItemInfo()
                                // Each column copies its parent's company_id.
                                itemInfo.company_id = companyInfo.company_id
                                itemInfo.type = colTemp.optString("type")
                                itemInfo.title = colTemp.optString("title")
                                itemInfo.icon = colTemp.optString("icon")
                                itemInfo.desc = colTemp.optString("desc")
                                itemInfo.link = colTemp.optString("link")
                                items.add(itemInfo)
                            }
                            companyInfo.list = items
                        }

                        mList.add(companyInfo)
                    }
                }
                onGetSuc(mList)

            } else {
                onGetFail(msg)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // Callers receive the localized generic message, not the exception text.
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }

    }

    override fun onFaliled(error: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(error)
        // Passes the message carried by the transport-level ErrorCode on to the subclass.
        onGetFail(error!!.msg)
    }

    override fun params(): RequestParams? {
        return super.params()
    }

    override fun url(): String {
        return Constant.URL_GET_COMPANY_LIST
    }


}
