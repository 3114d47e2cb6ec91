/*
 * Loads the details of one micro class and copies the data.micro_class object of the reply into a
 * MicroClassBean. params() sends the class id to the fixed address from url(). The base callback
 * then calls onSuccess or onFaliled, and the subclass learns the outcome through onGetSuc or
 * onGetFail. Most fields are read with opt calls and fall back to defaults, but a few nested
 * objects must be present.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.MicroClassBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * 微课详情的网络请求
 */
abstract class MicroClassInfoRequest(val micro_class_id: String) : BaseCallback() {

    /**
     * Fields missing from the reply hold the optString or optInt defaults, which are an empty
     * string or 0.
     */
    abstract fun onGetSuc(microClassBean: MicroClassBean)
    abstract fun onGetFail(message: String)

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(result: String?) {
        try {
            super.onSuccess(result)
            val `object` = JSONObject(result)
            val msg = Utils.getMsg(`object`)
            if (Utils.validationStatusCode(`object`)) {
                val microClassBean: MicroClassBean = MicroClassBean()
                val data = `object`.getJSONObject("data")
                // data, micro_class and teacher are required; getJSONObject throws if any of them
                // is missing, and the reply then takes the generic failure path.
                val mc = data.getJSONObject("micro_class")
                microClassBean.id = mc.optString("id")
                // The nested teacher object is looked up again for each of its four fields.
                microClassBean.teacher_id = mc.getJSONObject("teacher").optString("teacher_id")
                microClassBean.teacherName = mc.getJSONObject("teacher").optString("name")
                microClassBean.teacherHead = mc.getJSONObject("teacher").optString("avatar")
                microClassBean.teacherHead_thumb = mc.getJSONObject("teacher").optString("avatar_thumb")
                // teacher_user_id comes from the class's own user field, not from the teacher
                // object.
                microClassBean.teacher_user_id=mc.optString("user")
                microClassBean.audit_status=mc.optInt("audit_status")
                microClassBean.audit_remark=mc.optString("audit_remark")
                microClassBean.title = mc.optString("title")
                microClassBean.start_time = mc.optString("start_time")
                microClassBean.cover = mc.optString("cover")
                microClassBean.cover_thumb = mc.optString("cover_thumb")
                microClassBean.introduction = mc.optString("introduction")
                microClassBean.comment_total = mc.optInt("comment_total")
                // Commenting is allowed only when _can_comment equals 1; a value of 0, any other
                // number or a missing field gives false.
                microClassBean.isCanComment = mc.optInt("_can_comment") == 1
                microClassBean._status = mc.optInt("_status")
                // The server's view_total is stored as watch_count.
                microClassBean.watch_count = mc.optInt("view_total")
                microClassBean.im_group = mc.optString("im_group")
                microClassBean.discuss_im_group = mc.optString("discuss_im_group")
                microClassBean._label = mc.optString("_label")
                // The reply must include _status_label. If it is absent, optJSONObject returns
                // null, the optString call on it throws, and the generic failure follows.
                microClassBean.statusText = mc.optJSONObject("_status_label").optString("title")
                microClassBean.statusIco = mc.optJSONObject("_status_label").optString("icon")
                microClassBean.statusColor = mc.optJSONObject("_status_label").optString("background_color")
                onGetSuc(microClassBean)
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    override fun params(): RequestParams {
        val params = RequestParams()
        // The class id is sent as the parameter named id.
        params.put("id", micro_class_id)
        return params
    }

    override fun url(): String {
        return Constant.URL_GET_MICRO_CLASS_INFO
    }
}
