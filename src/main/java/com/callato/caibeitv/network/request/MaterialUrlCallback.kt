/*
 * Requests the material for one chapter, kb and video, and reports either the first material's
 * url_key or a failure message. Subclasses receive the result through onGetUrlKey or onGetFail,
 * and both the failure and success paths end in one of the two.
 */
package com.callato.caibeitv.network.request

import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

abstract class MaterialUrlCallback(var chapter: String, var kb: String, var video: String) : BaseCallback() {
    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        // errorCode must be non-null, because the !! throws otherwise.
        val error = errorCode!!.msg
        onGetFail(error)
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val json = JSONObject(response)
            val msg = Utils.getMsg(json)
            if (Utils.validationStatusCode(json)) {
                // The path read is data.info._material_collection._materials. A missing key or a
                // null data object throws, and the catch below handles it.
                val info = json.optJSONObject("data").getJSONObject("info")
                val material = info.getJSONObject("_material_collection")
                val materials = material.getJSONArray("_materials")
                if (materials.length() > 0) {
                    // Only the first material is read, and its data object must hold url_key.
                    val urlKey = materials.getJSONObject(0).getJSONObject("data").getString("url_key")
                    onGetUrlKey(urlKey)
                } else {
                    onGetFail(msg)
                }
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // On any parse error the subclass gets the generic string resource instead of the
            // server message, and the exception is also sent to Bugly.
            onGetFail(context.getString(com.gartaria.caibeitv.R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    // 成功
    abstract fun onGetUrlKey(key: String)

    // 失败
    abstract fun onGetFail(msg: String)

    override fun params(): RequestParams? {
        return super.params()
    }

    override fun url(): String {
        // The three values are appended to the query exactly as given.
        return Constant.URL_GET_EXAMS_QUESTION + "?type=kb&chapter=" + chapter + "&kb=" + kb + "&video=" + video
    }
}
