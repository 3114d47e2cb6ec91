/*
 * Loads one page of a group's sign-in entries under a filter type and delivers them as
 * SignDetailBean objects. Each entry becomes one bean in response order. Location details are
 * parsed only for entries that require a location check. A valid status code ends in
 * onGetSignList, even when the list is empty. A rejected code, a transport failure or a parse
 * exception ends in onGetFail.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.SignDetailBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * 签到列表
 */
abstract class GroupSignListRequest(val group_id: String, val filter_type: String, val page: Int) : BaseCallback() {
    override fun url(): String {
        // group_id, filter_type and page are placed into the query unencoded, in this order.
        return "${Constant.URL_GET_GROUP_SIGN_LIST}?cgroup=$group_id&filter_type=$filter_type&page=$page"
    }

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            super.onSuccess(s)
            val root = JSONObject(s)
            val msg = Utils.getMsg(root)
            if (Utils.validationStatusCode(root)) {
                val signList = arrayListOf<SignDetailBean>()
                val list = root.getJSONObject("data").getJSONArray("list")
                // When the list is empty, the loop is skipped and an empty signList is still
                // delivered.
                if (list != null && list.length() > 0) {
                    val size = list.length()
                    for (i in 0 until size) {
                        val signObject = list.getJSONObject(i)
                        val sign = SignDetailBean()
                        sign.id = signObject.optString("id")
                        sign.title = signObject.optString("title")
                        sign.start_date = signObject.optString("start_date")
                        sign.end_date = signObject.optString("end_date")
                        val checkLocation = signObject.optInt("check_location")
                        // Any positive check_location enables location parsing; 0 or a missing
                        // value skips it.
                        sign.check_location = checkLocation > 0
                        if (sign.check_location) {
                            // A checked entry must carry a location object; without one,
                            // getJSONObject throws and the whole page fails. An unchecked entry
                            // leaves the location fields at the bean's defaults.
                            val locationObject = signObject.getJSONObject("location")
                            sign.location_name = locationObject.optString("name")
                            sign.location_address = locationObject.optString("address")
                            // optDouble yields NaN for a missing lng or lat. A missing distance
                            // reads as 0.
                            sign.location_lng = locationObject.optDouble("lng")
                            sign.location_lat = locationObject.optDouble("lat")
                            sign.location_distance = locationObject.optInt("distance")
                        }
                        // Both durations read as 0 when absent.
                        sign.last_can_sign_duration = signObject.optInt("last_can_sign_duration")
                        sign.last_sign_end_duration = signObject.optInt("last_sign_end_duration")
                        sign.status = signObject.optInt("status")
                        val can_read_data = signObject.optInt("can_read_data")
                        // can_read_data and can_delete become true only when positive.
                        sign.can_read_data = can_read_data > 0
                        val can_delete = signObject.optInt("can_delete")
                        sign.can_delete = can_delete > 0
                        signList.add(sign)
                    }
                }
                onGetSignList(signList)
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    abstract fun onGetSignList(signList: ArrayList<SignDetailBean>)
    abstract fun onGetFail(msg: String)
}
