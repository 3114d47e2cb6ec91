/*
 * Requests upload tokens for several services in one call and hands each to its own callback.
 * url() asks for the im, make_course and cube entries. onSuccess decrypts the list field of data
 * through JniWapper, parses the result as a JSON array and dispatches each entry by its type to
 * onGetSucIm, onGetSucCourse or onGetSucCube. Server errors reach onGetFail with the server
 * message, while decrypt or parse errors reach it with a localized string and are also sent to the
 * crash reporter.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.decode.JniWapper
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONArray
import org.json.JSONObject

/**
 * 获取七牛的Token，服务对象。
 */
abstract class QiniuTokenRequest : BaseCallback() {

    override fun onFaliled(errorCode: ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val json = JSONObject(s)
            val msg = Utils.getMsg(json)
            if (Utils.validationStatusCode(json)) {


                // 对返回的list进行json解析。
                val encrypetString = json.optJSONObject("data").optString("list")
                // The list arrives as an encrypted string and only the decrypted text is JSON; a
                // failure here means no success callback fires at all.
                val decryptlist = JniWapper.decrypt(encrypetString, "YOUR_DECRYPT_KEY")
                val array: JSONArray = JSONArray(decryptlist)
                // Entries are handled in array order, so if a later entry throws, onGetFail still
                // runs after earlier success callbacks have already fired.
                for (i in 0..array.length() - 1) {
                    val jsonObject = array.getJSONObject(i)
                    // getString throws when type is missing, ending the loop in the catch; other
                    // types are ignored, so each callback fires once per matching entry and not at
                    // all if its type is absent.
                    val type = jsonObject.getString("type")
                    when (type) {
                        "im" -> {
                            // optString yields an empty string for a missing field, so callbacks
                            // can receive empty tokens or domains without any error.
                            val token = jsonObject.optString("token")
                            val domain = jsonObject.optString("domain")
                            val imageUrl = jsonObject.optString("image_url_suffix")
                            val imageThumbUrl = jsonObject.optString("image_thumb_url_suffix")
                            onGetSucIm(token, domain, imageUrl, imageThumbUrl)
                        }
                        "make_course" -> {
                            // 制作微课服务。
                            val token = jsonObject.optString("token")
                            val domain = jsonObject.optString("domain")
                            val imageUrl = jsonObject.optString("image_url_suffix")
                            val imageThumbUrl = jsonObject.optString("image_thumb_url_suffix")
                            onGetSucCourse(token, domain, imageUrl, imageThumbUrl)
                        }
                        "cube" -> {
                            val token = jsonObject.optString("token")
                            val domain = jsonObject.optString("domain")
                            val imageUrl = jsonObject.optString("image_url_suffix")
                            val imageThumbUrl = jsonObject.optString("image_thumb_url_suffix")
                            onGetSucCube(token, domain, imageUrl, imageThumbUrl)
                        }
                    }
                }
            } else {
                onGetFail(msg)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            // The user gets a generic message from context while the exception itself goes to
            // Bugly.
            val msg = context.getString(R.string.get_msg_error)
            onGetFail(msg)
            CrashReport.postCatchedException(e)
        }
    }

    override fun params(): RequestParams? {
        return super.params()
    }

    override fun url(): String {
        // The three flags match the three type branches handled in onSuccess.
        return Constant.URL_GET_QINIU_TOKEN + "?im=1&make_course=1&cube=1"
    }

    abstract fun onGetSucIm(token: String, domain: String, imageUrl: String, imageThumbUrl: String)

    abstract fun onGetSucCourse(token: String, domain: String, imageUrl: String, imageThumbUrl: String)

    abstract fun onGetSucCube(token: String, domain: String, imageUrl: String, imageThumbUrl: String)

    abstract fun onGetFail(msg: String)
}
