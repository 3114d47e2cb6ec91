/*
 * Fetches one practical materials record for a user and target. It passes the record's user
 * nickname, avatar, record id, score and qualified score to the subclass. The three constructor
 * values form the query string in url(). With no params() override, the base callback's parameters
 * apply. Parse errors and transport failures go to onGetFail.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport

import org.json.JSONObject

/**
 * 获取实践材料记录
 */
abstract class PracticalMaterialsRequest(val from_type: String, val target: String, val user: String) : BaseCallback() {

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val jsonObject = JSONObject(s)
            val msg = Utils.getMsg(jsonObject)
            if (Utils.validationStatusCode(jsonObject)) {
                // getJSONObject throws if data, record or the record's user is missing. The catch
                // then reports the generic error string through onGetFail.
                val mObject = jsonObject.getJSONObject("data")
                        .getJSONObject("record")
                val nickname = mObject.getJSONObject("user").optString("nickname")
                val avatar = mObject.getJSONObject("user").optString("avatar_thumb")
                val id = mObject.optString("id")
                // optDouble returns NaN for an absent key, so a missing score reaches
                // onGetMaterials as a NaN float.
                val score = mObject.optDouble("score").toFloat()
                val qualifiedScore = mObject.optDouble("qualified_score").toFloat()

                onGetMaterials(nickname, avatar, id, score, qualifiedScore)
            } else {
                // A failed status shows the server message as a single toast rather than calling a
                // callback.
                ToastUtils.showSingletonToast(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    abstract fun onGetMaterials(nickname: String, avatar: String, id: String, score: Float, qualifiedScore: Float)

    abstract fun onGetFail(msg: String)


    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode?.msg!!)
    }

    override fun url(): String {
        // Values are concatenated without encoding. For example, from_type "1", target "9" and
        // user "5" give ?from_type=1&target=9&user=5 after the constant.
        return Constant.URL_GET_PRACTICAL_MATERIALS + "?from_type=" + from_type + "&target=" + target + "&user=" + user

    }

}
