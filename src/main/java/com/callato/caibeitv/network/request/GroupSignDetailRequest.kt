/*
 * Loads the detail of one sign-in item in a class group, together with the server's timestamp of
 * the reply. url() puts cgroup and sign_item in the query string, and no params() override exists.
 * onSuccess() checks the code field for 200 itself instead of using Utils, copies data.sign_item
 * into a SignDetailBean and passes it with the timestamp to onSignDetail. Other codes, reported
 * errors and parse failures end in onGetFail.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.SignDetailBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.tencent.bugly.crashreport.CrashReport

import org.json.JSONObject

/**
 * 班级签到详情
 */
abstract class GroupSignDetailRequest(val cgroup: String, val sign_item: String) : BaseCallback() {

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun url(): String {
        // Example: cgroup "3" and sign_item "9" append "?cgroup=3&sign_item=9" to the endpoint.
        return Constant.URL_GET_GROUP_SIGN_DETAIL + "?cgroup=" + cgroup+"&sign_item="+sign_item
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val objectJson = JSONObject(response)
            val code = objectJson.getInt("code")
            // message is read with getString before the code is checked, so a reply without it
            // fails into the catch block even when the code is 200.
            val msg = objectJson.getString("message")
            if (code == 200) {
                val detailBean = SignDetailBean()
                val data = objectJson.getJSONObject("data").getJSONObject("sign_item")
                var timestamp = objectJson.getDouble("timestamp")//接口返回的是秒，这里需要毫秒单位的时间戳,所以需要转
                // The value is read as a double so fractional seconds survive the scaling. For
                // example, 12.345 seconds becomes 12345.0 here and 12345 after toLong below.
                timestamp*=1000
                val id = data.getString("id")
                detailBean.setId(id)
                val title = data.getString("title")
                detailBean.setTitle(title)
                val start_date = data.getString("start_date")
                detailBean.setStart_date(start_date)
                val end_date = data.getString("end_date")
                detailBean.setEnd_date(end_date)
                val check_location = data.getInt("check_location")
                // Any positive check_location turns location checking on, and 0 or a negative
                // value turns it off.
                detailBean.setCheck_location(check_location > 0)
                if(detailBean.getCheck_location()){
                    // The location object and each of its fields are required only when checking
                    // is on. Otherwise the bean's location fields are not set here.
                    val location = data.getJSONObject("location")
                    val locationTitle = location.getString("name")
                    detailBean.setLocation_name(locationTitle)
                    val locationAddress = location.getString("address")
                    detailBean.setLocation_address(locationAddress)
                    detailBean.setLocation_lat(location.getDouble("lat"))
                    detailBean.setLocation_lng(location.getDouble("lng"))
                    detailBean.setLocation_distance(location.getInt("distance"))
                }

                // optInt gives 0 for a missing key, so absent durations read as 0 and the flags
                // below read as false.
                detailBean.setLast_can_sign_duration(data.optInt("last_can_sign_duration"))
                detailBean.setLast_sign_end_duration(data.optInt("last_sign_end_duration"))
                val status = data.optInt("status")//签到状态
                detailBean.setStatus(status)
                detailBean.setCan_delete(data.optInt("can_delete")>0)
                detailBean.setCan_read_data(data.optInt("can_read_data")>0)
                onSignDetail(detailBean,timestamp.toLong())
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context!!.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * 获取签到详情成功
     *
     * @param signDetail     签到详情
     * @param requestDetailTimestamp 接口请求的时间戳
     *
     */
    abstract fun onSignDetail(signDetail:SignDetailBean,requestDetailTimestamp:Long)
    /**
     * 获取签到详情失败
     * @param msg 错误提示
     */
    abstract fun onGetFail(msg: String)
}
