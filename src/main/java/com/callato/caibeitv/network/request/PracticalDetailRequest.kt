/*
 * Fetches a practical item's detail for a from_type and asset pair, and turns a code-200 reply
 * into a PracticalBean passed to onDetailLoaded. A transport error, a non-200 code or any parse
 * exception instead reaches onGetFail with a message.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.PracticalBean
import com.callato.caibeitv.entity.PracticalIconBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.utils.Constant
import com.tencent.bugly.crashreport.CrashReport

import org.json.JSONArray
import org.json.JSONObject

/**
 * 描述：实操详情接口
 */
abstract class PracticalDetailRequest(val from_type: String, val asset: String) : BaseCallback() {

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        val msg: String = errorCode!!.msg
        onGetFail(msg)
    }

    /**
     * "code" and "message" are read with get calls, so a reply missing either throws into the
     * catch and gets the generic error message.
     */
    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val jsonObject = JSONObject(s)
            val code: Int = jsonObject.getInt("code")
            val message: String = jsonObject.getString("message")
            if (code == 200) {
                val practicalBean = PracticalBean()
                val data = jsonObject.getJSONObject("data")
                practicalBean.title = data.optString("title")
                practicalBean.status = data.optInt("status")
                practicalBean.introduction = data.optString("introduction")
                practicalBean.desc = data.optString("desc")
                // The target id comes from the constructor argument, not from the reply.
                practicalBean.targetId = asset
                val labels: JSONArray? = data.optJSONArray("labels")
                // Labels are optional. Each one is appended to iconList in array order, and a
                // missing or empty array leaves iconList as the bean created it.
                labels?.let {
                    if (it.length() > 0) {
                        for (i in 0..(it.length() - 1)) {
                            val label: JSONObject = it.getJSONObject(i)
                            val practicalIconBean = PracticalIconBean()
                            practicalIconBean.title = label.optString("title")
                            practicalIconBean.icon_url = label.optString("icon")
                            practicalIconBean.type = label.optString("type")
                            practicalBean.iconList.add(practicalIconBean)
                        }
                    }
                }
                onDetailLoaded(practicalBean)
            } else {
                onGetFail(message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val msg: String = context.getString(R.string.get_msg_error)
            onGetFail(msg)
            CrashReport.postCatchedException(e)
        }
    }

    override fun url(): String {
        // Both constructor values are concatenated as they are. For example, from_type "a" and
        // asset "b" give "?from_type=a&target=b" after the base URL.
        return Constant.URL_GET_PRACTICAL_DETAIL + "?from_type=" + from_type + "&target=" + asset
    }

    /**
     * Adds no parameters of its own and returns whatever the base class supplies.
     */
    override fun params(): RequestParams? {
        return super.params()
    }

    /**
     * 实操详情加载成功
     */
    abstract fun onDetailLoaded(practicalBean: PracticalBean)


    /**
     * 失败回调
     */
    abstract fun onGetFail(msg: String)
}
