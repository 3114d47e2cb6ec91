/*
 * Fetches a project's title and members and flattens them into one list of BaseMajorBean rows.
 * onSuccess puts a type-4 title row first, then adds one type-12 row per user, and hands the list
 * to onGetList. A failed status check or a parse error goes to onGetFail instead.
 */
package com.callato.caibeitv.network.request

import com.callato.caibeitv.entity.BaseMajorBean
import com.callato.caibeitv.entity.MajorMakeBean
import com.callato.caibeitv.entity.MajorMembersBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

abstract class ProjectOwnerCallback(val project_id: String) : BaseCallback() {
    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        // errorCode must be non-null, because the !! throws otherwise.
        val msg = errorCode!!.msg
        onGetFail(msg)
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val json = JSONObject(response)
            val msg = Utils.getMsg(json)
            if (Utils.validationStatusCode(json)) {
                val list = ArrayList<BaseMajorBean>()
                val data = json.getJSONObject("data")
                // 课题标题
                val title = MajorMakeBean()
                // Type 4 marks the heading row. It stores the title text in introduce and uses the
                // one avatar URL for both the full image and the thumbnail.
                title.type = 4
                title.introduce = data.getString("title")
                title.avatar = data.getString("avatar")
                title.avatarThumb = data.getString("avatar")
                list.add(title)
                // 人员
                val users = data.getJSONArray("users")
                val size = users.length()
                // For example, two users yield three rows with the title first, and an empty users
                // array yields only the title row.
                for (i in 0..size - 1) {
                    val member = users.getJSONObject(i)
                    val bean = MajorMembersBean()
                    bean.type = 12
                    // The name and avatar fields are both required. getString throws on a missing
                    // key, which drops the whole list and reports the generic error.
                    bean.name = member.getString("name")
                    bean.avatar = member.getString("avatar")
                    bean.avatarThumb = member.getString("avatar")
                    list.add(bean)
                }
                onGetList(list)
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context.getString(com.gartaria.caibeitv.R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    abstract fun onGetList(list: ArrayList<BaseMajorBean>)

    abstract fun onGetFail(msg: String)


    override fun url(): String {
        // project_id is appended to the query as given.
        return Constant.URL_GET_STUDIES_PROJECT_OWNER + "?project=" + project_id
    }
}
