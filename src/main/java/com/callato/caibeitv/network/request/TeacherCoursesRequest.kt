/*
 * Fetches one page of a teacher's courses and maps each entry to an IndustryCourseBean, then
 * passes the list to onGetCourses. The teacher and page travel in the URL query, and params() is
 * inherited unchanged. Each course reads flat fields plus four nested objects: cover, teacher,
 * status and price. Each of these nested objects supplies both a value and a display flag.
 * Transport errors, a rejected status and parse exceptions all end in onGetFail.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.IndustryCourseBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

abstract class TeacherCoursesRequest(val teacher: String,
                                     val page: Int) : BaseCallback() {

    abstract fun onGetCourses(list: ArrayList<IndustryCourseBean>)

    abstract fun onGetFail(msg: String)

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        // The error code is asserted non-null before its message is forwarded.
        val msg = errorCode!!.msg
        onGetFail(msg)
    }

    override fun url(): String {
        // For example, teacher "t1" and page 3 give "?teacher=t1&page=3".
        return Constant.URL_GET_TEACHER_COURSE_LIST + "?teacher=$teacher&page=$page"
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val result = JSONObject(response)
            val msg = Utils.getMsg(result)
            if (Utils.validationStatusCode(result)) {
                val list: ArrayList<IndustryCourseBean> = ArrayList()
                val data = result.optJSONObject("data")
                val jsList = data.optJSONArray("list")
                // A missing or empty course list is not an error: onGetCourses receives an empty
                // list.
                if (jsList != null && jsList.length() > 0) {
                    for (i in 0..(jsList.length() - 1)) {
                        val js = jsList.getJSONObject(i)
                        val bean = IndustryCourseBean()
                        bean.setTitle(js.optString("title"))
                        bean.setLink(js.optString("link"))
                        // The nested objects are dereferenced directly. If one is absent the call
                        // throws, and the catch reports the generic failure for the whole page.
                        bean.setCover_url(js.optJSONObject("cover").optString("url"))
                        bean.setTeacher_name(js.optJSONObject("teacher").optString("name"))
                        bean.setTeacher_avatar(js.optJSONObject("teacher").optString("avatar"))
                        bean.setStatus_name(js.optJSONObject("status").optString("name"))
                        bean.setDescribe(js.optString("describe"))
                        // price falls back to -1 when the price object has no numeric "price".
                        bean.setPrice(js.optJSONObject("price").optInt("price", -1))

                        // Each show flag is true only when "display" equals 1. Any other number,
                        // or a missing key, gives false.
                        bean.setShowCover(js.optJSONObject("cover").optInt("display") == 1)
                        bean.setShowPrice(js.optJSONObject("price").optInt("display") == 1)
                        bean.setShowStatus(js.optJSONObject("status").optInt("display") == 1)
                        bean.setShowTeacher(js.optJSONObject("teacher").optInt("display") == 1)

                        list.add(bean)
                    }
                }
                onGetCourses(list)
            } else {
                onGetFail(msg)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // Parse exceptions are reported with a generic localized message and posted to Bugly.
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

}
