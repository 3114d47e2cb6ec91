/*
 * Fetches one page of courses for a discover category in a given sort order and turns the reply
 * into DiscoverCatlogBean objects. The base callback's hooks are overridden: url() puts category,
 * page and sort type into the query string, onSuccess parses the body, and onFaliled handles
 * transport errors. Results reach the subclass through onGetSuc, and failures through onGetFail.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.DiscoverCatlogBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport

import java.util.ArrayList

import org.json.JSONObject

/**
 * 发现-分类课程列表
 */
abstract class CatalogCourseListRequest(val category: String, val page: Int, val sortType: Int) : BaseCallback() {

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val jsonObject = JSONObject(s)
            val msg = Utils.getMsg(jsonObject)
            if (Utils.validationStatusCode(jsonObject)) {

                val resultList = ArrayList<DiscoverCatlogBean>()
                // A missing data object or list throws here, and the catch below turns that into
                // onGetFail with the generic error string.
                val jsonArray = jsonObject.optJSONObject("data")
                        .getJSONArray("list")
                if (jsonArray != null && jsonArray.length() > 0) {
                    // An empty or absent list skips the loop and still reaches onGetSuc as an
                    // empty result.
                    for (i in 0..jsonArray.length() - 1) {
                        val jObject = jsonArray.getJSONObject(i)
                        // optString gives an empty string for absent keys, so a bean is still
                        // built when a course lacks cover_thumb, play_count or _app_rule.
                        resultList.add(DiscoverCatlogBean().apply {
                            id = jObject.optString("course_id")
                            title = jObject.optString("title")
                            image_url = jObject.optString("cover_thumb")
                            watch_count = jObject.optString("play_count")
                            url = jObject.optString("_app_rule")
                        })
                    }
                }

                onGetSuc(resultList)


            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    abstract fun onGetSuc(resultList: List<DiscoverCatlogBean>)

    abstract fun onGetFail(msg: String)


    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode?.msg!!)
    }

    override fun url(): String {
        // Values are joined without encoding. For example, category "a", page 2 and sort type 1
        // give the constant followed by ?category=a&page=2&sort_type=1.
        return Constant.URL_GET_CATALOG_ALL_COURSE + "?category=" + category + "&page=" + page + "&sort_type=" + sortType

    }

    override fun params(): RequestParams? {
        // Adds nothing here; all query values travel in url().
        return super.params()
    }
}
