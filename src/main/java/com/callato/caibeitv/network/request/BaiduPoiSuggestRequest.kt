/*
 * Asks the Baidu place suggestion service for places matching a keyword and returns them to the
 * caller as named points with coordinates. The base callback requests the address built by url().
 * It then passes the reply to onSuccess, or a transport error to onFaliled. Each path finishes by
 * calling one of the subclass hooks, onGetSuc or onGetFail.
 */
package com.callato.caibeitv.network.request

import android.util.Log
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.BaiduPOIBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * 百度地图关键字查询suggestion
 */
abstract class BaiduPoiSuggestRequest(val query: String, val location: String, val region: String) : BaseCallback() {

    /**
     * Receives only the entries that had a location object, and gets an empty list when the reply
     * has no result array.
     */
    abstract fun onGetSuc(msg: ArrayList<BaiduPOIBean>)
    abstract fun onGetFail(message: String)

    /**
     * Runs the base handling first, then forwards the error's message; a non-null errorCode is
     * expected here.
     */
    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(result: String?) {
        try {
            super.onSuccess(result)
            Log.e("BAIDU", "地图搜索结果:" + result)
            val ret = JSONObject(result)
            // optInt returns 0 when status is absent, so a reply with no status field is also
            // treated as success.
            if (ret.optInt("status") == 0) {
                val data: ArrayList<BaiduPOIBean> = ArrayList<BaiduPOIBean>()
                val itemArray = ret.optJSONArray("result")
                if (itemArray != null && itemArray.length() > 0) {
                    for (i in 0 until itemArray.length()) {
                        val itemObject = itemArray.getJSONObject(i)
                        val bean = BaiduPOIBean()
                        val name = itemObject.optString("name")
                        bean.setName(name)
                        val locationObject = itemObject.optJSONObject("location")
                        // Entries without a location object are dropped instead of being added
                        // with no coordinates. optDouble gives NaN when lat or lng is missing.
                        if (locationObject != null) {
                            bean.setLat(locationObject.optDouble("lat"))
                            bean.setLng(locationObject.optDouble("lng"))
                            data.add(bean)
                        }
                    }
                }
                onGetSuc(data)
            } else {
                onGetFail(context.getString(R.string.data_error))
            }
        } catch (e: Exception) {
            // Any parse failure ends with a generic failure message, and the exception is also
            // sent to the crash report service.
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }

    }

    override fun url(): String {
        // location and region are appended only when non-empty. For example, query coffee with an
        // empty location and region Beijing gives the base address followed by
        // &query=coffee&region=Beijing.
        val buffer = StringBuffer("http://api.map.baidu.com/place/v2/suggestion?output=json&ak=YOUR_BAIDU_AK")
        //搜索关键字
        buffer.append("&query=" + query)
        if (location.isNotEmpty()) {
            //中心点
            buffer.append("&location=" + location)
        }
        if (region.isNotEmpty()) {
            //城市
            buffer.append("&region=" + region)
        }
        Log.e("BAIDU", "地图:" + buffer.toString())
        return buffer.toString()
    }
}
