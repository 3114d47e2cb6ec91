/*
 * Requests one page of the discover catalog, optionally for one category, and turns the response
 * into rows, one row per category block. Each row holds a header bean of type 1, then one type-2
 * bean per course, then a closing type-3 bean that repeats the header's title, color and ids. A
 * passing status delivers the rows and the selected category name to onGetCatalogs. A rejected
 * status, a failed call or any parsing exception goes to onGetFail instead.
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
import org.json.JSONObject

/**
 * <p>
 * 发现目录列表请求
 *
 */
abstract class DiscoverCatalogListRequest
/**
 * @param page 页码
 */
(val page: Int, val categoryId: String = "") : BaseCallback() {

    // Forwards the error code's message after the base handling, so subclasses see transport
    // failures through the same onGetFail as server rejections.
    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(s: String?) {

        try {
            super.onSuccess(s)
            // A null or malformed body throws here and ends in the catch block below.
            val obj = JSONObject(s)

            val msg = Utils.getMsg(obj)
            if (Utils.validationStatusCode(obj)) {
                // The outer list gets one entry per category block; with an empty "list" it stays
                // empty and is still delivered as a success, not a failure.
                val catLogs = ArrayList<List<DiscoverCatlogBean>>()
                // getJSONObject and getJSONArray throw when "data" or "list" is missing, so such a
                // response reaches onGetFail.
                val catlogsArray = obj.getJSONObject("data").getJSONArray("list")
                if (catlogsArray != null && catlogsArray.length() > 0) {

                    for (j in 0..catlogsArray.length() - 1) {
                        val catLogList = ArrayList<DiscoverCatlogBean>()
                        val catlogBlock = catlogsArray.getJSONObject(j)
                        val catLogsBlock = DiscoverCatlogBean()
                        var color = catlogBlock.optString("app_color")
                        // optString gives an empty string for an absent key, so a block without
                        // app_color falls back to red.
                        if (color == null || color.isEmpty()) {
                            color = "#FF0000"
                        }
                        catLogsBlock.setColor(color)

                        catLogsBlock.setTitle(catlogBlock.optString("name"))
                        catLogsBlock.setCatlogId(catlogBlock.optString("c_category_id"))
                        catLogsBlock.setType(1)
                        catLogsBlock.setParentCatlogId(catlogBlock.optString("parent"))
                        catLogList.add(catLogsBlock)

                        // getJSONArray throws when "courses" is absent, which fails the whole
                        // response; an empty array only yields header plus closing bean. A block
                        // with 3 courses gives a row of 5 beans.
                        val pointsArray = catlogBlock.getJSONArray("courses")
                        if (pointsArray != null && pointsArray.length() > 0) {

                            for (i in 0..pointsArray.length() - 1) {
                                val catLog = DiscoverCatlogBean()
                                val pointsBlock = pointsArray.getJSONObject(i)
                                catLog.setId(pointsBlock.optString("course_id"))
                                catLog.setTitle(pointsBlock.optString("title"))
                                catLog.setImage_url(pointsBlock.optString("cover"))
                                catLog.setWatch_count(pointsBlock.optString("play_count"))
                                catLog.setUrl(pointsBlock.optString("_app_rule"))
                                catLog.setType(2)
                                catLogList.add(catLog)
                            }
                        }

                        // The closing bean copies color, title and both ids from the header but
                        // carries no course data.
                        val catlogsSee = DiscoverCatlogBean()
                        catlogsSee.setColor(color)
                        catlogsSee.setTitle(catLogsBlock.getTitle())
                        catlogsSee.setType(3)
                        catlogsSee.setCatlogId(catLogsBlock.getCatlogId())
                        catlogsSee.setParentCatlogId(catLogsBlock.getParentCatlogId())
                        catLogList.add(catlogsSee)
                        catLogs.add(catLogList)
                    }
                }
                // optString yields an empty name when select_category_name is absent.
                onGetCatalogs(catLogs, obj.getJSONObject("data").optString("select_category_name"))
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Exceptions show a generic localized message and are also posted to the crash
            // reporter.
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }

    }

    // Every input travels in the URL, so the base parameters are returned unchanged.
    override fun params(): RequestParams? {
        return super.params()
    }

    override fun url(): String {
        // With page 2 and categoryId "7" the query becomes "?page=2&category=7"; an empty
        // categoryId drops the category part.
        var params = "?page=$page"
        if (categoryId.isNotEmpty()) {
            params += "&category=$categoryId"
        }
        return Constant.URL_GET_DISCOVER_CATLOG_LIST + params
    }

    abstract fun onGetCatalogs(discoverCatlogBeans: ArrayList<List<DiscoverCatlogBean>>, select_category_name: String)

    abstract fun onGetFail(msg: String)
}
