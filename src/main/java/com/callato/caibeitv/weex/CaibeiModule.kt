/*
 * Exposes native functions to Weex JavaScript pages. These include closing the host activity, HTTP
 * fetches against Constant.HOST, screen metrics, language, native URL jumps, statistics events and
 * EventBus messages. fetch turns a JSON request description into a FetchCallback that carries the
 * URL, headers and params, and hands it to HttpManager. FetchCallback then answers the JS callback
 * with a JSON object that has a "message" field and, on success, a "data" field.
 */
package com.callato.caibeitv.weex

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.WeexActivity
import com.callato.caibeitv.entity.WeexBean
import com.callato.caibeitv.entity.WeexMessageBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.extra.stats.EventStatistics
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.network.request.GenericRequest
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.DeviceInfoUtil
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils
import com.callato.caibeitv.utils.WeexUtil
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import okhttp3.internal.http2.Header
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class CaibeiModule : WXModule() {
    @JSMethod(uiThread = true)
    fun closeApp() {
        LogUtils.d("CaibeiModule", "weex finish ")
        // If the Weex instance is hosted by anything other than WeexActivity, the call does
        // nothing.
        if (mWXSDKInstance.context is WeexActivity) {
            (mWXSDKInstance.context as WeexActivity).finish()
        }
    }

    @JSMethod(uiThread = false)
    fun fetch(jsonstr: String, callback: JSCallback) {
        try {
            val json = JSONObject(jsonstr)
            // The "url" field is a path appended to Constant.HOST; if the field is missing,
            // optString yields "" and the request goes to HOST itself.
            val url = Constant.HOST + json.optString("url")
            val method = json.optString("method")
            val header: JSONObject? = json.optJSONObject("headers")
            val fetchCallback: FetchCallback = FetchCallback(callback)
            if (header != null) {
                val it: Iterator<String> = header.keys()
                // The array is sized from the header count and filled in key order, one Header per
                // key, with each value turned into a string.
                val headers = arrayOfNulls<Header>(header.length())
                var i = 0
                while (it.hasNext()) {
                    val key: String = it.next().toString()
                    val `val` = header.optString(key)
                    headers[i] = Header(key, `val`)
                    i++
                }
                fetchCallback.setHeaders(headers)
            }
            // Method matching ignores case. Only post requests send the "params" object; get
            // ignores it.
            if ("post".equals(method, ignoreCase = true)) {
                fetchCallback.setUrl(url)
                val data: JSONObject? = json.optJSONObject("params")
                if (data != null) {
                    // Every param value goes through optString, so numbers and nested objects are
                    // sent in their string form.
                    val params: RequestParams = UrlParamsRequest()
                    val it: Iterator<String> = data.keys()
                    while (it.hasNext()) {
                        val key: String = it.next().toString()
                        params.put(key, data.optString(key))
                    }
                    fetchCallback.setParams(params)
                }
                HttpManager.getInstance().post(fetchCallback)
            } else if ("get".equals(method, ignoreCase = true)) {
                fetchCallback.setUrl(url)
                HttpManager.getInstance().get(fetchCallback)
            } else {
                // A missing or unknown method gets a single error reply and sends no request.
                try {
                    val json = JSONObject()
                    json.put("message", "不支持的请求方式")
                    callback.invoke(json.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            // If the request string is not valid JSON, the code lands here and the page still gets
            // one error reply.
            e.printStackTrace()
            try {
                val json = JSONObject()
                json.put("message", "未知错误")
                callback.invoke(json.toString())
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
    }

    @JSMethod(uiThread = false)
    fun getContainerHeight(): Int {
        LogUtils.e("WEEX", Constant.SCREEN_HEIGHT_WITHOUT_BAR.toString() + "")
        return Constant.SCREEN_HEIGHT_WITHOUT_BAR
    }

    @JSMethod(uiThread = true)
    fun getLanguage(): String {
        return DeviceInfoUtil.getLanguage()
    }

    @JSMethod(uiThread = false)
    fun getPackage(): String {
        return ""
    }

    @JSMethod(uiThread = false)
    fun getVersion(): String {
        return "2.0.2"
    }

    @JSMethod(uiThread = false)
    fun getWeexInfo(): String {
        // WeexBean is a shared instance, so each call overwrites its fields and serializes the
        // latest values.
        val bean: WeexBean = WeexBean.getInstance()
        val context: Context = mWXSDKInstance.context
        var heigh: Int = WeexUtil.getStatusBarHeight(context.applicationContext)
        bean.setStatusBarHeight(heigh)
        heigh = WeexUtil.getActionBarHeight(context.applicationContext)
        bean.setActionBarHeight(heigh)
        heigh = WeexUtil.getNavigationBarHeight(context.applicationContext)
        bean.setNavigationBarHeight(heigh)
        // heigh now holds the navigation bar height. For example, a real height of 2340 minus 130
        // gives a content height of 2210.
        bean.setContentHeight(WeexUtil.getDeviceRealHeight(context.applicationContext) - heigh)
        return JSON.toJSONString(bean)
    }

    @JSMethod(uiThread = true)
    fun jumpNative(url: String) {
        // If processUrlJump reports that it did not handle the url, a toast is shown instead.
        if (!Utils.processUrlJump(mWXSDKInstance.context, url)) {
            ToastUtils.showSingletonToast(R.string.update_tips)
        }
    }

    @JSMethod(uiThread = true)
    fun log(str: String) {
        LogUtils.e("@@@", str)
    }

    @JSMethod(uiThread = false)
    fun pushData(jsonstr: String) {
        try {
            //"{"module_code":"module","event_code":"event","start_time":999999,"end_time":99999,"params":{"a":"b","c":"d","e":"f","g":"h"}}"
            val json = JSONObject(jsonstr)
            val modelCode: String = json.optString("module_code")
            val eventCode: String = json.optString("event_code")
            var startTime: Long = json.optLong("start_time")
            // Both times are multiplied by 1000, so 1500 becomes 1500000; a missing value stays 0.
            startTime *= 1000
            var endTime: Long = json.optLong("end_time", 0)
            endTime *= 1000
            val params: JSONObject? = json.optJSONObject("params")
            // An event without module_code is dropped silently, while an empty event_code is still
            // logged.
            if (!TextUtils.isEmpty(modelCode)) {
                if (params == null) {
                    EventStatistics.getInstance().logEvent(modelCode, eventCode, startTime, endTime)
                } else {
                    val mapParams: HashMap<String, String> = HashMap<String, String>()
                    val it: Iterator<String> = params.keys()
                    while (it.hasNext()) {
                        val key: String = it.next()
                        val `val`: String = params.optString(key)
                        mapParams[key] = `val`
                    }
                    EventStatistics.getInstance().logEvent(modelCode, eventCode, startTime, endTime, mapParams)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JSMethod(uiThread = true)
    fun sendWeexMessage(data: String) {
        val msg: WeexMessageBean = WeexMessageBean()
        msg.setData(data)
        // Any subscriber to WeexMessageBean on the default EventBus receives the raw string.
        EventBus.getDefault().post(msg)
    }

    internal class FetchCallback(private val mCallback: JSCallback) : GenericRequest() {
        override fun onSuc(jsonstr: String) {
            try {
                val json = JSONObject()
                json.put("message", "ok")
                // The response body must parse as a JSON object; otherwise the exception is only
                // printed and the JS callback is never invoked.
                val dataJson = JSONObject(jsonstr)
                json.put("data", dataJson)
                mCallback.invoke(json.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onfailed(errorCode: ErrorCode) {
            try {
                val json = JSONObject()
                // A failure reply carries the ErrorCode message and no data, so a page can tell
                // success by message being "ok".
                json.put("message", errorCode.msg)
                mCallback.invoke(json.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
