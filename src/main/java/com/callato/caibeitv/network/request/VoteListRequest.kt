/*
 * Fetches one page of votes for a group under a filter and maps each list entry onto a
 * VoteListItemBean. The parsed list goes to onGetSuc. A failed status check, a transport error or
 * a parse exception goes to onGetFail with a message.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.VoteListItemBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport

import org.json.JSONObject

/**
 * cgroup and filter_type are placed into the query string as they are, and paging starts at 1 by
 * default.
 */
abstract class VoteListRequest(val cgroup: String, val filter_type: String, val page: Int = 1) : BaseCallback() {

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        // Only the error's message is forwarded to the subclass.
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val json = JSONObject(s)
            val msg = Utils.getMsg(json)
            if (Utils.validationStatusCode(json)) {
                val datas = ArrayList<VoteListItemBean>()
                val data = json.getJSONObject("data")
                // A reply without "list" throws here and ends in the generic failure message,
                // while an empty list succeeds with no items.
                val jsonList = data.getJSONArray("list")
                if (jsonList != null && jsonList.length() > 0) {
                    (0 until jsonList.length()).mapTo(datas) {
                        val bean = VoteListItemBean()
                        val objData = jsonList.getJSONObject(it)
                        val id = objData.optString("id")
                        val title = objData.optString("title")
                        val endDate = objData.optString("end_date")
                        // optInt gives 0 for a missing key, so an absent status or button type
                        // reads as 0.
                        val status = objData.optInt("status")
                        val canDelete = objData.optInt("can_delete")
                        val canReadData = objData.optInt("can_read_data")
                        val voteButtonType = objData.optInt("vote_button_type")
                        bean.id = id
                        bean.title = title
                        bean.end_date = endDate
                        bean.status = status
                        // Any positive value grants the permission. For example, 2 gives true,
                        // while 0 or a missing key gives false.
                        bean.can_delete = canDelete > 0
                        bean.can_read_data = canReadData > 0
                        bean.vote_button_type = voteButtonType
                        bean
                    }
                }
                // This is reached with an empty list whenever the server returns no votes.
                onGetSuc(datas)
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
        // For example, cgroup "g1", filter_type "all" and page 1 give
        // "...?cgroup=g1&filter_type=all&page=1".
        return "${Constant.URL_GET_GROUP_VOTE_DATA}?cgroup=${cgroup}&filter_type=${filter_type}&page=${page}"
    }

    abstract fun onGetSuc(datas: List<VoteListItemBean>)
    abstract fun onGetFail(msg: String)
}
