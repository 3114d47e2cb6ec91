/*
 * Loads the detail of one robot practice item by id and maps it onto a RobotTrainingDetailBean.
 * url() puts the id into the query string. onSuccess copies the name, thumb, introduction and
 * remaining count, turns three integer switches into booleans and calls onDetailLoaded. Failures
 * reach onGetFail with either the server message, the generic error text or the ErrorCode text.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.RobotTrainingDetailBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * 机器人陪练 详情
 */
abstract class RobotTrainingDetailRequest(val id: String) : BaseCallback() {

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val jsonObject = JSONObject(response)
            val msg = Utils.getMsg(jsonObject)
            if (Utils.validationStatusCode(jsonObject)) {
                // If data is missing, optJSONObject gives null and the first read on it throws
                // into the catch.
                val data = jsonObject.optJSONObject("data")
                val bean = RobotTrainingDetailBean()
                // The id comes from the constructor, not from the response, so the bean carries
                // the id that was requested.
                bean.id = id
                val name = data.optString("name")
                bean.name = name
                val thumb = data.optString("thumb")
                bean.thumb = thumb
                val introduce = data.optString("introduce")
                bean.introduce = introduce
                // surplus_num is kept as a string, which is empty when the key is absent.
                val surplusNum=data.optString("surplus_num")
                bean.surplus_num = surplusNum
                val canSeeScore = data.optInt("can_see_score")
                // Each switch is true only above 0: can_see_score=1 gives true, while 0 or a
                // missing key gives false. The same rule holds for can_start_play and
                // can_check_num.
                bean.can_see_score =canSeeScore>0
                val canStartPlay = data.optInt("can_start_play")
                bean.can_start_play =canStartPlay>0
                val canCheckNum = data.optInt("can_check_num")
                bean.can_check_num =canCheckNum>0
                onDetailLoaded(bean)
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    override fun params(): RequestParams? {
        return super.params()
    }

    override fun url(): String {
        // The id is appended to the detail URL as given, and params() adds nothing further.
        return Constant.URL_GET_ROBOT_TRAINING_DETAIL + "?id="+id
    }

    override fun onFaliled(errorCode: ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    abstract fun onGetFail(message: String)
    abstract fun onDetailLoaded(detail: RobotTrainingDetailBean)
}
