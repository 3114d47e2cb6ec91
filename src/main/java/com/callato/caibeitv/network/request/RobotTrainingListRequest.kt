/*
 * Fetches one page of robot training items and turns each entry of data.list into a
 * RobotTrainingListBean. The page number travels in the query string built by url(), and params()
 * defers to the base. The reply is validated with Utils.validationStatusCode, and the result
 * reaches the caller through onGetSuc or onGetFail.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.RobotTrainingListBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * 获取机器人训练列表
 */
abstract class RobotTrainingListRequest(val page:Int) : BaseCallback(){

    /**
     * A page whose list is missing or empty still succeeds, with an empty list.
     */
    abstract fun onGetSuc(robotTrainingListBeans:MutableList<RobotTrainingListBean>)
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
                val robotTrainingList = ArrayList<RobotTrainingListBean>()
                // data is read with optJSONObject, so a missing data object makes the next line
                // throw on null and the generic failure follows. A missing list, by contrast, only
                // yields an empty result.
                val rootObject = `object`.optJSONObject("data")
                val listArray = rootObject.optJSONArray("list")
                if (listArray != null && listArray.length() > 0) {
                    val size = listArray.length()
                    for (i in 0 until size) {
                        val itemObject = listArray.getJSONObject(i)
                        val robotTrainingListBean= RobotTrainingListBean()
                        // Server keys differ from bean fields: name goes to title, thumb to
                        // ImageCover, introduce to introduction, complete_user to finishNum and
                        // _link to link. Each missing key becomes an empty string.
                        val id=itemObject.optString("id")
                        robotTrainingListBean.id=id
                        val title=itemObject.optString("name")
                        robotTrainingListBean.title=title
                        val imageCover=itemObject.optString("thumb")
                        robotTrainingListBean.ImageCover=imageCover
                        val introduction=itemObject.optString("introduce")
                        robotTrainingListBean.introduction=introduction
                        // complete_user is kept as a string and is not parsed as a number.
                        val finishNum=itemObject.optString("complete_user")
                        robotTrainingListBean.finishNum=finishNum
                        val link=itemObject.optString("_link")
                        robotTrainingListBean.link=link
                        robotTrainingList.add(robotTrainingListBean)
                    }
                }
                onGetSuc(robotTrainingList)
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

        // For page 3 this gives the list address followed by ?page=3.
        return Constant.URL_GET_ROBOT_TRAINING_LIST + "?page=" +this.page
    }

}
