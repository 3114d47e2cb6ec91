/*
 * Loads the result of a robot training session by id and packs it into a RobotTrainingResultBean
 * for the subclass. url() passes the id as a query parameter. onSuccess copies the data fields and
 * turns three integer flags into booleans. Failures from the status, from parsing or from
 * transport go to onGetFail.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.RobotTrainingResultBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport

import org.json.JSONObject

/**
 *  获取机器人训练结果
 */
abstract class RobotTrainingResultRequest2(val id: String) : BaseCallback() {

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val jsonObject = JSONObject(s)
            val msg = Utils.getMsg(jsonObject)
            if (Utils.validationStatusCode(jsonObject)) {
                // A missing data object makes the reads below throw, which the catch turns into
                // the generic error.
                val data = jsonObject.optJSONObject("data")
                val trainingResultBean = RobotTrainingResultBean().apply {
                    // The bean's id is the requested id. The reply's own id field is stored
                    // separately as sceneId.
                    this.id = this@RobotTrainingResultRequest2.id
                    sceneId = data.optString("id")
                    user_name = data.optString("user_name")
                    user_image = data.optString("user_image")
                    score = data.optString("score")
                    duration = data.optString("duration")
                    surplus_num = data.optString("surplus_num")
                    this.can_see_score =
                        data.optInt("can_see_score") > 0 //是否可以获取分数  ，值大于0则可以
                    this.can_start_play =
                        data.optInt("can_start_play") > 0//是否可以开始训练  值大于0则可以
                    // Like the two flags above, is_reader becomes true only for values above 0. An
                    // absent key reads as 0 and gives false, while 1 or 2 gives true.
                    this.is_reader =
                        data.optInt("is_reader") > 0
                }

                onGetResult(trainingResultBean)

            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }

    }

    abstract fun onGetResult(resultBean: RobotTrainingResultBean)

    abstract fun onGetFail(msg: String)

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode?.msg!!)
    }

    override fun url(): String {
        // For id "42" this yields the constant followed by ?id=42. The id is not encoded.
        return Constant.URL_GET_ROBOT_TRAINING_RESULT + "?id=" + id
    }

    override fun params(): RequestParams? {
        // Adds nothing; the id travels in the URL.
        return super.params()
    }
}
