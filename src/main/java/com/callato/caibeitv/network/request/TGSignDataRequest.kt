/*
 * Fetches one page of sign-in records for a group and sign item, and on the first page also the
 * overview counts. url() adds need_overview_data=1 only when page is 1. onSuccess turns data.list
 * into TGSignDataBean items and, when data carries overview_data, passes its three values to
 * onGetSuc together with the list. Other replies reach onGetSuc with the list alone, and the
 * counts keep their empty-string defaults.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.TGSignDataBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * 请求签到分页列表，第一页同时请求概览数据
 */
abstract class TGSignDataRequest(val cgroup: String, val sign_item: String, val page: Int = 1) : BaseCallback() {

    /**
     * The overview arguments default to empty strings, so calls for later pages supply only the
     * list.
     */
    abstract fun onGetSuc(bean:List<TGSignDataBean>, complete_count: String = "", unfinished_count: String = "", complete_ratio: String = "")
    abstract fun onGetFail(message: String)

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(result: String?) {
        try {
            super.onSuccess(result)
            val ret = JSONObject(result)
            val msg = Utils.getMsg(ret)
            if (Utils.validationStatusCode(ret)) {
                val data: MutableList<TGSignDataBean> = mutableListOf()
                val dataArray = ret.getJSONObject("data").getJSONArray("list")
                if (dataArray != null && dataArray.length() > 0) {
                    for (i in 0 until dataArray.length()) {
                        val itemObject = TGSignDataBean()
                        val oneObject = dataArray.getJSONObject(i)
                        // Every field here is read with a get call. An entry missing user,
                        // avatar_thumb, nickname, sign_date, sign_at or is_signed therefore fails
                        // the whole page instead of being skipped.
                        val avatar_thumb = oneObject.getJSONObject("user").getString("avatar_thumb")
                        itemObject.avatarThumb = avatar_thumb
                        val userName = oneObject.getJSONObject("user").getString("nickname")
                        itemObject.userName = userName
                        val sign_date = oneObject.getString("sign_date")
                        itemObject.signDate = sign_date
                        val sign_at = oneObject.getLong("sign_at")
                        itemObject.sign_at = sign_at
                        // Any positive is_signed counts as signed; 0 or a negative value does not.
                        val issign = oneObject.getInt("is_signed")
                        itemObject.is_signed = issign > 0;
                        data.add(itemObject)
                    }
                }
                // The branch depends on whether overview_data is present in the reply, not on the
                // page number. A later page that still carries overview_data therefore also
                // reports counts.
                if (ret.getJSONObject("data").has("overview_data")) {
                    val overObject = ret.getJSONObject("data").optJSONObject("overview_data")
                    // The three counts are read with getString, so a missing count throws and the
                    // whole reply fails.
                    val complete_count = overObject.getString("complete_count")
                    val unfinished_count = overObject.getString("unfinished_count")
                    val complete_ratio = overObject.getString("complete_ratio")
                    onGetSuc(data, complete_count, unfinished_count, complete_ratio)
                } else {
                    onGetSuc(data)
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

    override fun url(): String {
        // page defaults to 1. For page 1 the query ends with &need_overview_data=1; for page 2 it
        // ends at &page=2.
        return if (page == 1)
            Constant.URL_GET_GROUP_SIGN_DATA + "?cgroup=" + cgroup + "&sign_item=" + sign_item + "&page=" + page + "&need_overview_data=1"
        else
            Constant.URL_GET_GROUP_SIGN_DATA + "?cgroup=" + cgroup + "&sign_item=" + sign_item + "&page=" + page

    }
}
