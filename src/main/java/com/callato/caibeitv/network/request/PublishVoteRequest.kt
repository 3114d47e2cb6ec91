/*
 * Publishes a group vote and returns the new vote's id. `params()` sends the group, title, end
 * date, result-visibility type and material, and `onSuccess` reads `data.item.id` from a
 * successful response and passes it to `onPublishSuc`. Failure statuses, transport errors and
 * parse exceptions all go through `onGetFail`.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * 发布投票 请求
 */
abstract class PublishVoteRequest(val cgroup: String, val title: String, val end_date: String, val readResultsType: Int, val material: String) : BaseCallback() {

    /**
     * Transport errors reuse the same `onGetFail` callback as server-side rejections.
     */
    override fun onFaliled(errorCode: ErrorCode?) {
        super.onFaliled(errorCode)
        val msg = errorCode!!.msg
        onGetFail(msg)
    }

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val json = JSONObject(s)
            val msg = Utils.getMsg(json)
            if (Utils.validationStatusCode(json)) {

                // `id` is read with `getString` along a required path. If `data`, `item` or `id`
                // is missing, it throws and is reported through the catch block as the generic
                // error.
                val id = json.getJSONObject("data").getJSONObject("item").getString("id")

                onPublishSuc(id)
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val errorMsg = context.getString(R.string.get_msg_error)
            onGetFail(errorMsg)
            CrashReport.postCatchedException(e)
        }

    }

    override fun params(): RequestParams {
        val params = UrlParamsRequest()
        params.put("cgroup", cgroup)
        params.put("title", title)
        params.put("end_date", end_date)
        // The constructor field `readResultsType` is sent under the snake-case key
        // `read_results_type` as an integer.
        params.put("read_results_type", readResultsType)
        // `material` is sent as one string, so any structure inside it must already be serialized
        // by the caller.
        params.put("material", material)

        return params
    }

    override fun url(): String {
        return Constant.URL_PUBLISH_GROUP_VOTE_DETAIL
    }

    /**
     * Despite its name, this reports publish failures.
     */
    abstract fun onGetFail(msg: String)


    abstract fun onPublishSuc(id: String)

}
