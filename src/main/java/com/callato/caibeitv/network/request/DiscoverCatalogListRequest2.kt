/*
 * Fetches one page of the discover catalogue, optionally narrowed to one category, and turns it
 * into a list of categories that each hold their courses. url() builds the query string from page
 * and category_id, and params() defers to BaseCallback. onSuccess() walks the two-level JSON array
 * data.list[].courses[] into ClassifyListBean and DiscoverCatlogBean objects. The finished list
 * goes to onCatalogList, while server errors, reported errors and parse failures go to onGetFail.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.ClassifyListBean
import com.callato.caibeitv.entity.DiscoverCatlogBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport

import org.json.JSONObject

/**
 *  获取发现课程目录
 */
abstract class DiscoverCatalogListRequest2(val page: Int, val category_id: String = "") : BaseCallback() {
    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun params(): RequestParams? {
        return super.params()
    }

    override fun url(): String {
        // Example: page 2 with the default empty category_id gives "?page=2", and category_id "5"
        // gives "?page=2&category=5".
        val builder = StringBuilder("?")
        builder.append("page=" + page)
        if (category_id.isNotEmpty()) {
            builder.append("&category=" + category_id)
        }
        return Constant.URL_GET_DISCOVER_CATLOG_LIST + builder.toString()
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val json = JSONObject(response)
            val msg = Utils.getMsg(json)

            if (Utils.validationStatusCode(json)) {

                // The list stays empty when data.list has no entries, and onCatalogList is still
                // called with that empty list.
                val listBeans = ArrayList<ClassifyListBean>()

                val list_array = json.getJSONObject("data").getJSONArray("list")
                // 最顶端的数组
                if (list_array != null && list_array.length() > 0) {
                    // Categories are added in the order the server sends them. A length of 0 makes
                    // this range empty.
                    for (i in 0..list_array.length() - 1) {
                        val listBean = list_array.getJSONObject(i)
                        // 建立课程分类的实体类，再将列表放到课程分类bean中
                        val classifyListBean = ClassifyListBean()
                        // 得到该分栏的标题
                        val categoryName = listBean.optString("name")
                        classifyListBean.setTitle(categoryName)
                        val categoryId = listBean.optString("c_category_id")// 分类的id，不是课程的id
                        classifyListBean.setId(categoryId)

                        // getJSONArray throws if a category lacks a courses key. That abandons the
                        // whole page and reports the generic error instead of skipping just that
                        // category.
                        val course_array = listBean.getJSONArray("courses")
                        // 下一重的数组，是课程的数组
                        if (course_array != null && course_array.length() > 0) {
                            for (iCourses in 0..course_array.length() - 1) {
                                // optString fills absent course fields with an empty string, so a
                                // course object with missing keys still yields a bean.
                                val courseBean = DiscoverCatlogBean()
                                val listCourses = course_array.getJSONObject(iCourses)
                                //该课程的id
                                courseBean.setId(listCourses.optString("course_id"))
                                // 课程的名字
                                courseBean.setTitle(listCourses.optString("title"))
                                // 课程的图片
                                courseBean.setImage_url(listCourses.optString("cover_thumb"))
                                // 课程的观看人数
                                courseBean.setWatch_count(listCourses.optString("play_count"))
                                // 课程访问的链接
                                courseBean.setUrl(listCourses.optString("_app_rule"))
                                // Each course is appended to the list held by its category bean,
                                // keeping server order.
                                classifyListBean.getList().add(courseBean)
                            }
                        }
                        listBeans.add(classifyListBean)
                    }
                }
                onCatalogList(listBeans)
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context!!.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * 请求课程目录数据成功
     * @param catalogs   当前页面列表
     */
    abstract fun onCatalogList(catalogs: ArrayList<ClassifyListBean>)

    /**
     * 请求列表数据失败
     * @param msg 错误提示
     */
    abstract fun onGetFail(msg: String)
}
