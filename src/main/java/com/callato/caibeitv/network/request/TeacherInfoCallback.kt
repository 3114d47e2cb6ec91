/*
 * Loads a teacher's profile from the home-info endpoint, with the teacher id in the query string,
 * and fills a TeacherInfoBean for onTeacherInfo. Server rejections and parse errors go to
 * onGetFail. Unlike its sibling callbacks, this class's catch only prints the stack trace and does
 * not post to CrashReport.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.TeacherInfoBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils

import org.json.JSONObject

/**
 * 获取老师信息
 */
abstract class TeacherInfoCallback(val teacherId: String) : BaseCallback() {

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val json = JSONObject(response)
            val msg = Utils.getMsg(json)
            if (Utils.validationStatusCode(json)) {
                val teacherInfoBean = TeacherInfoBean()
                val data = json.optJSONObject("data")
                // The id comes from the constructor argument, not from the reply.
                teacherInfoBean.id = teacherId
                teacherInfoBean.name = data.optString("name")
                teacherInfoBean.avatar_thumb = data.optString("avatar")
                teacherInfoBean.introduce = data.optString("introduce")
                // A reply without level gives null here, and the call on the next line then throws
                // into the catch, so level is in effect required.
                val level = data.optJSONObject("level")
                teacherInfoBean.level_title = level.optString("title")
                teacherInfoBean.like_count = data.optInt("like_count")
                teacherInfoBean.play_count = data.optInt("play_count")
                teacherInfoBean.duration_count = data.optInt("duration_count")
                // show_ability is true only for a positive value; a missing key reads as 0 and so
                // gives false.
                teacherInfoBean.show_ability = data.optInt("show_ability") > 0
                onTeacherInfo(teacherInfoBean)
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))
        }

    }

    /**
     * Example: teacherId "42" gives URL_GET_TEACHER_HOME_INFO + "?teacher=42".
     */
    override fun url(): String = Constant.URL_GET_TEACHER_HOME_INFO+"?teacher=$teacherId"

    abstract fun onTeacherInfo(teacherBean: TeacherInfoBean)
    abstract fun onGetFail(msg: String)
}
