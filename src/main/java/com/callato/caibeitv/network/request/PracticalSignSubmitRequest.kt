/*
 * Sends a practical sign-up for a target along with the user's region and category, and tells the
 * subclass whether it succeeded. params() builds the form from the constructor values and adds
 * region fields only when they are filled in. onSuccess reads the reply's code and message itself
 * rather than through Utils.
 */
package com.callato.caibeitv.network.request

import android.text.TextUtils

import com.gartaria.caibeitv.R
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.model.Region
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.tencent.bugly.crashreport.CrashReport

import org.json.JSONObject

/**
 * 实践报名
 */
abstract class PracticalSignSubmitRequest(val from_type: String, val target: String, val province: Region) : BaseCallback() {

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val jsonObject = JSONObject(s)
            // Success means code equals 200. A missing code or message key throws and goes to the
            // catch, which reports the generic error.
            val code = jsonObject.getInt("code")
            val msg = jsonObject.getString("message")
            if (code == 200) {
                onSubmitSuc()
            } else {
                onSubmitFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onSubmitFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    abstract fun onSubmitSuc()

    abstract fun onSubmitFail(msg: String)

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onSubmitFail(errorCode?.msg!!)
    }

    override fun url(): String {
        return Constant.URL_SUBMIT_PRACTICAL_SIGN
    }


    override fun params(): RequestParams {

        return RequestParams().apply {
            put("from_type", from_type)
            put("target", target)
            // Province name and code are sent as a pair, and only when pname is non-empty.
            if (!TextUtils.isEmpty(province.pname)) {
                put("province", province.pname)
                put("provinceCode", province.code)
            }
            // A city name of "0" counts as unset, and the city is sent as code_c rather than as
            // its name. For example, cname "0" sends no city field.
            if (!TextUtils.isEmpty(province.cname) && !TextUtils.equals("0", province.cname)) {
                put("city", province.code_c)
            }
            val type = province.type
            // userCategory is added only for positive types, so 0 or a negative type leaves it
            // out.
            if (type > 0) {
                put("userCategory", type)
            }
        }
    }

}
