/*
 * Searches courses by a text term and maps each result into a StudiesBean, including its label and
 * optional price details. The term is URL-encoded into the query string. Results go to onGetSuc
 * and failures to onGetFail. A missing data object, list or label throws inside the try, and the
 * caller then receives the generic error.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.StudiesBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import java.net.URLEncoder
import org.json.JSONObject

/**
 * Description： 课程列表请求
 */

abstract class StudiesSearchRequest(val search: String) : BaseCallback() {


    abstract fun onGetSuc(list: ArrayList<StudiesBean>)
    abstract fun onGetFail(msg: String)

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val jsonObject = JSONObject(s)
            val msg = Utils.getMsg(jsonObject)
            if (Utils.validationStatusCode(jsonObject)) {
                val mList = ArrayList<StudiesBean>()
                // optJSONArray gives null when list is absent, and the length call below then
                // throws into the catch block. An empty array simply yields an empty list.
                val jsonArray = jsonObject.getJSONObject("data").optJSONArray("list")
                for (i in 0 until jsonArray.length()) {
                    val itemObject = jsonArray.getJSONObject(i)
                    val item = StudiesBean()
                    item.id = itemObject.optString("id")
                    item.name = itemObject.optString("name")
                    item.introduction = itemObject.optString("introduction")
                    item.join_num = itemObject.optString("join_num")
                    item.cover = itemObject.optString("cover")
                    item.cover_thumb = itemObject.optString("cover_thumb")
                    // label is read without a null check, so a result without a label object fails
                    // the whole search.
                    item.label_title = itemObject.optJSONObject("label").optString("title")
                    item.label_color = itemObject.optJSONObject("label").optString("color")

                    // Price fields are set only when current_label exists. isShowPrice separates
                    // those items from ones whose is_free and price keep their defaults.
                    if (itemObject.has("current_label")) {
                        item.isShowPrice = true
                        item.is_free = itemObject.optJSONObject("current_label").optInt("is_free") > 0
                        item.price = itemObject.optJSONObject("current_label").optString("price")
                    }
                    // Any positive must_learn value marks the course as required.
                    item.must_learn = itemObject.optInt("must_learn") > 0
                    mList.add(item)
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

    override fun url(): String {
        // URLEncoder.encode percent-encodes the term so spaces or an ampersand do not split the
        // query. For example, "a b&c" becomes "a+b%26c".
        return Constant.URL_GET_STUDIES_LIST +
                "?search=" + URLEncoder.encode(search)
    }
}
