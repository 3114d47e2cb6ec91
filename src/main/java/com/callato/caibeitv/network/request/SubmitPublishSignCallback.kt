/*
 * Publishes a sign-in task for a group. params packs the title, the formatted start and end times
 * and, when a POI is given, the location check settings. On success the new sign item's id goes to
 * onSubmitted, and every failure path reports a message through onSubmitFail.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.BaiduPOIBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport

import org.json.JSONObject

/**
 * 提交发布签到
 */
abstract class SubmitPublishSignCallback(
    val cgroup: String,
    val title: String,//标题
    val startTime: Long,//开始时间
    val endTime: Long,//结束时间
    val distance: Int = 0,//签到距离
    val poi: BaiduPOIBean? = null
) : BaseCallback() {

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        // Expects a non-null errorCode; its msg becomes the failure text.
        onSubmitFail(errorCode!!.msg)
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val json = JSONObject(response)
            val msg = Utils.getMsg(json)
            if (Utils.validationStatusCode(json)) {
                // data.sign_item.id is read with getString, so a missing object or key at any
                // level throws and reports the generic error instead of returning an empty id.
                val signId = json.getJSONObject("data").getJSONObject("sign_item").getString("id")
                onSubmitted(signId)
            } else {
                onSubmitFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onSubmitFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }

    }

    override fun params(): RequestParams {
        val requestParams = UrlParamsRequest()
        requestParams.put("cgroup", cgroup)
        requestParams.put("title", title)
        // Both times are sent as text in the yyyy-MM-dd HH:mm:ss pattern, not as raw numbers.
        requestParams.put(
            "start_date",
            Utils.getStringDate(startTime, "yyyy-MM-dd HH:mm:ss")
        )
        requestParams.put(
            "end_date",
            Utils.getStringDate(endTime, "yyyy-MM-dd HH:mm:ss")
        )
        // With a POI, check_location is 1 and the coordinates, distance, name and address are
        // added. Without one, only check_location 0 is sent, and distance is left out even if it
        // was set.
        if (poi != null) {
            requestParams.put("check_location", 1)
            requestParams.put("location_lng", poi.lng.toString())
            requestParams.put("location_lat", poi.lat.toString())
            requestParams.put("location_distance", distance)
            requestParams.put("location_name", poi.name)
            requestParams.put("location_address", poi.address)
        } else {
            requestParams.put("check_location", 0)
        }
        return requestParams
    }

    override fun url(): String = Constant.URL_SUBMIT_PUBLISH_SIGN

    abstract fun onSubmitted(signId: String)

    abstract fun onSubmitFail(msg: String)
}
