/*
 * Fetches one teacher's profile by id and maps the teacher object under "data" onto a
 * TeacherInfoBean, taking the level title from a nested level object. A passing status delivers
 * the bean to onGetTeacherInfo. A rejected status or a transport failure calls onGetFail with the
 * server or error-code message.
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
abstract class TeacherInfoRequest(val teacherId: String) : BaseCallback() {

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(s: String?) {

        try {
            super.onSuccess(s)
            val obj = JSONObject(s)
            val msg = Utils.getMsg(obj)
            if (Utils.validationStatusCode(obj)) {
                val teacherInfoBean = TeacherInfoBean()
                // apply makes the teacher object the receiver, so each optString reads from it; a
                // missing teacher or level object makes a later call throw, which ends in the
                // catch block.
                obj.optJSONObject("data").optJSONObject("teacher").apply {
                    teacherInfoBean.setId(optString("teacher_id"))
                    teacherInfoBean.setName(optString("name"))
                    teacherInfoBean.setAvatar_thumb(optString("avatar_thumb"))
                    teacherInfoBean.setIntroduce(optString("introduce"))
                    teacherInfoBean.setLevel_title(optJSONObject("level").optString("title"))
                }
                onGetTeacherInfo(teacherInfoBean)
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            // A parse exception prints the stack trace and is reported through onGetFail.
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))
        }
    }

    override fun url(): String {
        // The id is appended as is, so teacherId "42" yields URL_GET_TEACHER_INFO followed by
        // "?teacher=42".
        return Constant.URL_GET_TEACHER_INFO + "?teacher=" + teacherId
    }

    /**
     * Receives a bean whose string fields are empty wherever the response lacked the key.
     */
    abstract fun onGetTeacherInfo(teacherInfoBean: TeacherInfoBean)

    abstract fun onGetFail(msg: String)
}
