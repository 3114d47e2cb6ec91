/*
 * Fetches one page of training results for a scene and maps each entry onto a
 * RobotTrainingResultListBean with its id, duration, score and creation time. The list goes to
 * onGetSuc. A failed status check, a transport error or a parse exception goes to onGetFail.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.RobotTrainingResultListBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport

import org.json.JSONObject

/**
 * sceneId is sent as the "id" query parameter.
 */
abstract class RobotTrainingResultRequest(val sceneId: String, val page: Int): BaseCallback() {

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val json = JSONObject(s)
            val msg = Utils.getMsg(json)
            if(Utils.validationStatusCode(json)) {
                val datas = ArrayList<RobotTrainingResultListBean>()
                // If "data" is missing, the call on the next line throws a NullPointerException,
                // which the catch below turns into the generic error message.
                val objData = json.optJSONObject("data")
                // A missing "list" yields an empty result rather than a failure.
                val jsonList = objData.optJSONArray("list")
                if(jsonList!=null && jsonList.length()>0){
                    for (i in 0 until jsonList.length()){
                        val objItem = jsonList.getJSONObject(i)
                        val item = RobotTrainingResultListBean()
                        item.id = objItem.optString("id")
                        // Duration and score are kept as text, and each is "" when the key is
                        // absent.
                        item.duration = objItem.optString("duration")
                        item.score = objItem.optString("score")
                        item.created_at = objItem.optString("created_at")
                        datas.add(item)
                    }
                }
                onGetSuc(datas)
            } else {
                onGetFail(msg)
            }
        } catch (e : Exception){
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    override fun params(): RequestParams? {
        return super.params()
    }

    override fun url(): String {
        // For example, sceneId "s1" and page 3 give "...?id=s1&page=3".
        return Constant.URL_GET_ROBOT_TRAINING_RESULT_LIST + "?id=$sceneId&page=$page"
    }

    abstract fun onGetSuc(datas: List<RobotTrainingResultListBean>)
    abstract fun onGetFail(msg: String)
}
