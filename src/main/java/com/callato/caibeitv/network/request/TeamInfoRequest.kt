/*
 * Fetches one page of a major's team and returns it as a mixed list of BaseMajorBean items. On the
 * first page, an optional teacher bean is placed ahead of the member beans; later pages contain
 * members only. The major, returnTeacher and page values travel in the URL query. Transport
 * errors, a rejected status and parse exceptions all end in onGetFail.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.BaseMajorBean
import com.callato.caibeitv.entity.MajorMakeBean
import com.callato.caibeitv.entity.MajorMembersBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

abstract class TeamInfoRequest(val major: String,
                               val returnTeacher: Int = 1,
                               val page: Int = 1) : BaseCallback() {

    abstract fun onGetTeam(list: ArrayList<BaseMajorBean>)

    abstract fun onGetFail(msg: String)

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        // The error code is asserted non-null before its message is forwarded.
        val msg = errorCode!!.msg
        onGetFail(msg)
    }

    override fun params(): RequestParams? {
        return super.params()
    }

    override fun url(): String {
        // With the defaults, major "m1" gives "?major=m1&return_teacher=1&page=1".
        return Constant.URL_GET_TEAM_INFO + "?major=$major&return_teacher=$returnTeacher&page=$page"
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val result = JSONObject(response)
            val msg = Utils.getMsg(result)

            if (Utils.validationStatusCode(result)) {
                val data = result.getJSONObject("data")
                val list: ArrayList<BaseMajorBean> = ArrayList()

                // The page check keeps the teacher from reappearing at the top of later pages.
                // Even on page 1, the teacher is added only when the response has a "teacher" key.
                if (page == 1) {
                    if (data.has("teacher")) {
                        val teacher = data.getJSONObject("teacher")
                        val allTeacher = MajorMakeBean()
                        // Teacher beans are given type 4 and member beans type 12; these are the
                        // only two type values set here.
                        allTeacher.type = 4
                        allTeacher.teacherId = teacher.getString("teacher_id")
                        allTeacher.name = teacher.getString("name")
                        allTeacher.avatar = teacher.getString("avatar")
                        allTeacher.avatarThumb = teacher.getString("avatar_thumb")
                        allTeacher.introduce = teacher.getString("introduce")
                        list.add(allTeacher)
                    }
                }


                // "list" is required, and all five member fields use getString. A missing key
                // therefore throws and fails the whole page, including an already parsed teacher
                // entry.
                val jleaders = data.getJSONArray("list")
                for (i in 0..(jleaders.length() - 1)) {
                    val bean = MajorMembersBean()
                    val js = jleaders.getJSONObject(i)
                    bean.type = 12
                    bean.userId = js.getString("user")
                    bean.name = js.getString("name")
                    bean.avatar = js.getString("avatar")
                    bean.avatarThumb = js.getString("avatar_thumb")
                    bean.introduction = js.getString("introduction")
                    list.add(bean)
                }
                onGetTeam(list)
            } else {
                onGetFail(msg)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // Parse exceptions are reported with a generic localized message and posted to Bugly.
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }


}
