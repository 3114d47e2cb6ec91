/*
 * Searches majors page by page. The page number and keyword go into the query string of the search
 * URL, and onSuccess builds two parallel lists from data.list. Entry i of the bean list and entry
 * i of the keywords list come from the same JSON item, so callers can index both together.
 * Failures and malformed replies go to onGetFail.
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

import java.net.URLEncoder

import org.json.JSONObject

/**
 * 发现-专业信息搜索
 */
abstract class MajorSearchCallback(val page: Int, val keyword: String) : BaseCallback() {

    /**
     * 请求失败
     */
    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        // Expects a non-null errorCode; its msg becomes the failure text.
        onGetFail(errorCode!!.msg)
    }


    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val json = JSONObject(response)
            val msg = Utils.getMsg(json)
            if (Utils.validationStatusCode(json)) {
                val list = ArrayList<DiscoverMajorBean>()
                // Holds one keyword list per result, kept aligned with list; an item without
                // keywords still adds an empty list so the indices stay matched.
                val keywordsList = arrayListOf<ArrayList<String>>()
                val jsonArray = json.optJSONObject("data").optJSONArray("list")
                // A null or empty array skips the loop, so onSearched receives two empty lists
                // instead of a failure.
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (i in 0 until jsonArray.length()) {
                        val bean = DiscoverMajorBean()
                        val keywords = arrayListOf<String>()
                        val item = jsonArray.getJSONObject(i)
                        val keywordsArray = item.optJSONArray("keywords")
                        if (keywordsArray != null && keywordsArray.length() > 0) {
                            for (j in 0 until keywordsArray.length()) {
                                keywords.add(keywordsArray.getString(j))
                            }
                        }

                        val data = item.optJSONObject("data")
                        // If an item has no data object, data is null here and calling optString
                        // on it throws, so one bad item sends the whole page to the catch.
                        bean.id = data.optString("id")
                        bean.title = data.optString("title")
                        bean.sub_Title = data.optString("_crowd_string")
                        bean.back_image_url = data.optString("cover")
                        bean.back_image_url_thumb = data.optString("cover_thumb")
                        bean.url = data.optString("_app_rule")

                        list.add(bean)
                        keywordsList.add(keywords)
                    }
                }
                onSearched(list, keywordsList)
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }

    }

    /**
     * Returns only the base params; the search arguments travel in url() instead.
     */
    override fun params(): RequestParams? = super.params()

    /**
     * Example: page 2 with keyword "a b" yields URL_SEARCH_LIST +
     * "?page=2&type=major&keyword=a+b", because URLEncoder turns the space into a plus.
     */
    override fun url(): String =
        Constant.URL_SEARCH_LIST + "?page=$page&type=major&keyword=${URLEncoder.encode(keyword)}"


    abstract fun onSearched(list: MutableList<DiscoverMajorBean>, keywords: ArrayList<ArrayList<String>>)

    abstract fun onGetFail(msg: String)


}
