/*
 * Loads one page of a group's members, optionally narrowed by a tag, and hands the parsed list
 * plus the reply's tag to a subclass. A valid status code produces GroupMemberInfo objects in
 * response order. Status code 1000003 is split off to onLoginExpired. Any other rejection, a
 * transport failure or a parse exception goes to onGetFail.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.GroupMemberInfo
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * 团队成员列表
 */
abstract class GroupMemberListRequest(val groupId: String, val page: Int, val tag: String = "") : BaseCallback() {
    override fun params(): RequestParams? {
        return super.params()
    }

    override fun url(): String {
        // Values are inserted into the query as they stand. For example, groupId "g1" and page 2
        // give "?cgroup=g1&page=2", and a tag "a" adds "&tag=a".
        var para = "?cgroup=${groupId}&page=$page"
        if (tag.isNotEmpty()) {
            para += "&tag=$tag"
        }
        return "${Constant.URL_GET_TRAINING_GROUP_USER_LIST}$para"
    }

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val root = JSONObject(s)
            val msg = Utils.getMsg(root)
            if (Utils.validationStatusCode(root)) {
                val members = arrayListOf<GroupMemberInfo>()
                val userArray = root.getJSONObject("data").getJSONArray("list")
                // optString returns an empty string when the reply has no tag.
                val groupTag = root.getJSONObject("data").optString("tag")
                if (userArray != null) {
                    // An empty array makes the range 0..-1, which runs no iterations, so
                    // onGetMembers still fires with an empty list.
                    for (i in 0..(userArray.length() - 1)) {
                        val oj = userArray.getJSONObject(i)
                        val user = GroupMemberInfo()
                        user.user_id = oj.optString("user")
                        user.avatar = oj.optString("avatar")
                        user.avatar_thumb = oj.optString("avatar_thumb")
                        user.nickname = oj.optString("nickname")
                        val can_delete = oj.optInt("can_delete")
                        // Any positive can_delete counts as true; a missing value reads as 0 and
                        // gives false.
                        user.can_delete = can_delete > 0
                        // icon is required. One member without it throws and drops the whole page
                        // into onGetFail.
                        val iconObject = oj.getJSONObject("icon")
                        user.icon_title = iconObject.optString("title")
                        user.icon_color = iconObject.optString("color")
                        user.first_letter = oj.optString("nickname_first_pinyin")
                        members.add(user)
                    }
                }
                onGetMembers(members, groupTag)
            } else if (Utils.getStatusCode(root) == 1000003) {
                onLoginExpired()
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    abstract fun onGetMembers(members: ArrayList<GroupMemberInfo>, tag: String)
    abstract fun onGetFail(msg: String)
    abstract fun onLoginExpired()
}
