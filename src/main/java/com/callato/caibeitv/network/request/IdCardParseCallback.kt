/*
 * Sends the front and back image URLs of an ID card to the OCR parse endpoint and maps the
 * returned attributes into an IdCardBean passed to onParsed. Network failures, status rejections
 * and malformed replies go to onGetFail. Unlike its sibling callbacks, this class runs
 * super.onSuccess outside the try, so an exception thrown there is not turned into onGetFail.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.IdCardBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport

import org.json.JSONObject

abstract class IdCardParseCallback(val faceUrl: String, val backUrl: String) : BaseCallback(){

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        // A null errorCode skips onGetFail entirely, so the caller gets no failure hook in that
        // case.
        errorCode?.let { onGetFail(it.msg) }
    }
    
    override fun onSuccess(response: String?) {
        super.onSuccess(response)
        try {
            val json = JSONObject(response)
            val msg = Utils.getMsg(json)
            if (Utils.validationStatusCode(json)) {
                // Both data and data.attributes are required; if either is missing, getJSONObject
                // throws and the catch reports the generic message.
                val attributes = json.getJSONObject("data").getJSONObject("attributes")
                val idCard = IdCardBean()
                // Each field uses optString, so an absent attribute leaves an empty string instead
                // of failing the whole parse; start_date and end_date map to startDate and
                // endDate.
                idCard.address = attributes.optString("address")
                idCard.birth = attributes.optString("birth")
                idCard.name = attributes.optString("name")
                idCard.nationality = attributes.optString("nationality")
                idCard.num = attributes.optString("num")
                idCard.sex = attributes.optString("sex")
                idCard.startDate = attributes.optString("start_date")
                idCard.endDate = attributes.optString("end_date")
                idCard.issue = attributes.optString("issue")
                onParsed(idCard)
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
            e.printStackTrace()
        }

    }

    override fun url(): String = Constant.URL_OCR_ID_CARD_PARSE

    override fun params(): UrlParamsRequest {
        val requestParams = UrlParamsRequest()
        requestParams.put("face_url", faceUrl)
        requestParams.put("back_url", backUrl)
        return requestParams
    }

    abstract fun onParsed(idCard: IdCardBean)
    abstract fun onGetFail(msg: String)

}
