/*
 * Loads one page of the user's majors for the discover section and hands them to the subclass with
 * a count read from the reply. url() adds the page number to the query, and onSuccess maps each
 * list entry to a DiscoverMajorBean. A failed status and a parse exception both route to
 * onGetFail, and transport errors arriving through onFaliled take the same path.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.DiscoverMajorBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport

import java.util.ArrayList

import org.json.JSONObject

/**
 * 发现-专业-我的专业列表
 */
abstract class DiscoverMajorListRequest(val page: Int) : BaseCallback() {

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val jsonObject = JSONObject(s)
            val msg = Utils.getMsg(jsonObject)
            if (Utils.validationStatusCode(jsonObject)) {

                val resultList = ArrayList<DiscoverMajorBean>()
                // optJSONArray gives null when list is absent, and the null check below then
                // yields an empty result rather than an error. A missing data object still throws
                // and lands in the catch.
                val jsonArray = jsonObject.optJSONObject("data")
                        .optJSONArray("list")
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (i in 0..jsonArray.length() - 1) {
                        val jObject = jsonArray.getJSONObject(i)
                        resultList.add(DiscoverMajorBean().apply {
                            id = jObject.optString("id")
                            title = jObject.optString("title")
                            // The subtitle comes from the _crowd_string field. Both the full cover
                            // and its thumbnail are kept on the bean.
                            sub_Title = jObject.optString("_crowd_string")
                            back_image_url = jObject.optString("cover")
                            back_image_url_thumb = jObject.optString("cover_thumb")
                            url = jObject.optString("_app_rule")
                        })
                    }
                }
                // count is read from data rather than taken from the list size. optInt gives 0
                // when it is absent.
                onGetMajorList(resultList, jsonObject.optJSONObject("data").optInt("count"))
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    abstract fun onGetMajorList(resultList: List<DiscoverMajorBean>, count: Int)

    abstract fun onGetFail(msg: String)


    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode?.msg!!)
    }

    override fun url(): String {
        // For page 3 this yields the constant followed by ?page=3.
        return Constant.URL_GET_MY_MAJOR_LIST + "?page=$page"
    }

    override fun params(): RequestParams? {
        // Adds nothing; the page number is carried in the URL.
        return super.params()
    }
}
