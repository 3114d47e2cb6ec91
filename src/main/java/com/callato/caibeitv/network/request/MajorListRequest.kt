/*
 * Loads one page of study categories for the discover screen and maps each entry into a
 * DiscoverMajorBean. The page number and an optional category id are placed in the URL instead of
 * the request parameters. Results go to onGetSuc, while status failures and parse errors both end
 * in onGetFail.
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
import org.json.JSONObject

/**
 * Description： 发现 - 学习大类
 */

abstract class MajorListRequest(
    //分页
    val page: Int,
    //分类
    val category_id: String = ""
) : BaseCallback() {


    abstract fun onGetSuc(list: List<DiscoverMajorBean>)
    abstract fun onGetFail(msg: String)

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val jsonObject = JSONObject(s)
            val msg = Utils.getMsg(jsonObject)
            if (Utils.validationStatusCode(jsonObject)) {
                val mList = ArrayList<DiscoverMajorBean>()
                // optJSONObject returns null when data is absent. Calling optJSONArray on that
                // null throws inside the try, so the caller then receives the generic error
                // message.
                val jsonArray = jsonObject.optJSONObject("data").optJSONArray("list")
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (i in 0 until jsonArray.length()) {
                        val jsonTemp = jsonArray.getJSONObject(i)
                        val item = DiscoverMajorBean()
                        item.id = jsonTemp.optString("id")
                        item.title = jsonTemp.optString("title")
                        // Several bean fields are filled from keys with different names: the
                        // subtitle from _crowd_string, the images from cover and cover_thumb, and
                        // the link from _app_rule.
                        item.sub_Title = jsonTemp.optString("_crowd_string")
                        item.back_image_url = jsonTemp.optString("cover")
                        item.back_image_url_thumb = jsonTemp.optString("cover_thumb")
                        item.url = jsonTemp.optString("_app_rule")
                        mList.add(item)
                    }
                }

                onGetSuc(mList)
            } else {
                onGetFail(msg)

            }
        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }

    }

    override fun onFaliled(error: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(error)
        onGetFail(error!!.msg)
    }

    override fun params(): RequestParams? {
        return super.params()
    }

    override fun url(): String {

        // With page 2 and category_id "7" this yields "?page=2&category=7". With the default empty
        // id, the category part is left out.
        val builder = StringBuilder("?page=")
        builder.append(page)
        if (category_id.isNotEmpty()) {
            builder.append("&category=$category_id")

        }
        return Constant.URL_GET_MAJOR_LIST + builder.toString()
    }
}
