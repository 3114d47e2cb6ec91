/*
 * Loads one page of vote records for a cgroup and vote item and reports them through
 * onVoteDataLoaded, or reports the server or generic error through onGetFail. url() requests
 * summary counts only on page 1 by adding need_overview_data=1. onSuccess uses the four-argument
 * form of onVoteDataLoaded only when the response actually contains overview_data; otherwise the
 * overview parameters take their empty-string defaults. Each record's name and avatar come from a
 * nested user object that must be present, while vote_date and is_voted are optional.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.TGVoteDataBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * 投票记录数据
 */
abstract class VoteDataRequest constructor(val cgroup: String,
                                           val voteItem: String,
                                           val page: Int = 1) : BaseCallback() {

    override fun onFaliled(errorCode: ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val jsonResponse = JSONObject(response)
            val msg = Utils.getMsg(jsonResponse)
            if (Utils.validationStatusCode(jsonResponse)) {
                // A missing list throws and is reported through onGetFail, while an empty array
                // reaches the callback as an empty list.
                val votedData = jsonResponse.getJSONObject("data").getJSONArray("list")
                val list = mutableListOf<TGVoteDataBean>()

                if (votedData != null && votedData.length() > 0) {
                    val length = votedData.length()
                    for (index in 0..length - 1) {
                        val vote = TGVoteDataBean()
                        val voteItemObject = votedData.getJSONObject(index)
                        //获取用户信息
                        val user_name = voteItemObject.getJSONObject("user").optString("nickname")
                        vote.user_name = user_name
                        val user_avatar = voteItemObject.getJSONObject("user").optString("avatar_thumb")
                        vote.user_avatar_thumb = user_avatar
                        //获取投票日期
                        val vote_date = voteItemObject.optString("vote_date")
                        vote.vote_date = vote_date
                        //是否已经投过票了
                        val is_voted = voteItemObject.optInt("is_voted") > 0
                        vote.is_voted = is_voted

                        list.add(vote)
                    }
                }
                // The branch depends on the response, not the page number: a page-1 reply without
                // overview_data still takes the else branch.
                if (jsonResponse.getJSONObject("data").has("overview_data")) {
                    val overviewData = jsonResponse.getJSONObject("data").optJSONObject("overview_data")
                    // The counts and ratio are passed on as strings exactly as the server formats
                    // them, and getString throws if any of the three is missing.
                    val complete_count = overviewData.getString("complete_count")
                    val unfinished_count = overviewData.getString("unfinished_count")
                    val complete_ratio = overviewData.getString("complete_ratio")
                    onVoteDataLoaded(list, complete_count, unfinished_count, complete_ratio)
                } else {
                    onVoteDataLoaded(list)
                }
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val msg = context.getString(R.string.get_msg_error)
            onGetFail(msg)
            CrashReport.postCatchedException(e)
        }

    }

    /**
     * Example: cgroup "3", voteItem "9" and page 1 give
     * "?cgroup=3&vote_item=9&page=1&need_overview_data=1"; page 2 gives the same query without the
     * last field.
     */
    override fun url() = when (page) {
        1 -> {
            Constant.URL_GET_VOTE_DATA + "?cgroup=" + cgroup + "&vote_item=" + voteItem + "&page=" + page + "&need_overview_data=1"
        }
        else -> {
            Constant.URL_GET_VOTE_DATA + "?cgroup=" + cgroup + "&vote_item=" + voteItem + "&page=" + page
        }
    }

    /**
     * 获取失败回调
     * @param msg 错误或提示信息
     */
    abstract fun onGetFail(msg: String)

    /**
     * 获取成功回调
     * @param list                  投票数据
     * @param overviewCompleteCount 已经完成的人数
     * @param overViewCount         未完成的人数
     * @param overviewRatio         完成比例
     */
    abstract fun onVoteDataLoaded(list: MutableList<TGVoteDataBean>,
                                  overviewCompleteCount: String = "",
                                  overViewCount: String = "",
                                  overviewRatio: String = "")
}
