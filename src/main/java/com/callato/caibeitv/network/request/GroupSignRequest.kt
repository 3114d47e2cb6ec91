/*
 * Submits a sign-in for a group and reports only success or failure, with no data parsed from the
 * reply. The location fields are added to the request only when a location name is present.
 * Otherwise only the group and sign item are sent.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * 提交群组签到
 */

abstract class GroupSignRequest(
    val cgroup: String,
    val sign_item: String,
    val location_name: String,
    val locationLng: Double,
    val locationLat: Double,
    val locationDistance: Int
) : BaseCallback() {

    abstract fun onGetSuc()
    abstract fun onGetFail(msg: String)

    /**
     * Any reply that passes the status check counts as success, and its body is not read further.
     */
    override fun onSuccess(s: String?) {

        try {
            super.onSuccess(s)
            val json = JSONObject(s)
            val msg = Utils.getMsg(json)
            if (Utils.validationStatusCode(json)) {
                onGetSuc()
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }

    }

    override fun onFaliled(error: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(error)
        onGetFail(error!!.msg)
    }

    override fun params(): RequestParams {
        // Builds the parameter set here rather than extending super.params().
        val params = UrlParamsRequest()
        params.put("cgroup", cgroup)
        params.put("sign_item", sign_item)

        // 有位置名称时才提交位置信息
        if (location_name.isNotEmpty()) {
            params.put("location_name", location_name)
            // Coordinates are sent as decimal strings, so 121.5 becomes "121.5", while the
            // distance is put as an Int.
            params.put("location_lng", locationLng.toString())
            params.put("location_lat", locationLat.toString())
            params.put("location_distance", locationDistance)
        }
        return params
    }

    override fun url(): String {
        return Constant.URL_SUBMIT_GROUP_SIGN
    }
}
