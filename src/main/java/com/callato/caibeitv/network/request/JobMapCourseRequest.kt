/*
 * Loads one page of the course list for a job map entry and turns each item into a
 * JobMapCourseBean. url() puts job and page, which defaults to 1, into the query string. onSuccess
 * collects the page-level values: the guard flag, the progress display, the counts and the page
 * title. It builds one bean per list item and passes everything to showCourses. Server-reported
 * failures, parse errors and transport failures all go to onGetFail instead.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.JobMapCourseBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * 岗位图谱课程列表
 */
abstract class JobMapCourseRequest(val job:String,val page:Int=1):BaseCallback() {

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val jsonObject = JSONObject(response)
            val msg = Utils.getMsg(jsonObject)
            if (Utils.validationStatusCode(jsonObject)) {
                val list = ArrayList<JobMapCourseBean>()
                val data = jsonObject.getJSONObject("data")
                val onGuard = data.optInt("on_guard")
                val isOnGuard = onGuard > 0
                // process is read three times. If it is absent, optJSONObject yields null and the
                // chained call throws, so the response ends in onGetFail with the generic text.
                // show counts as true only above 0: show=1 gives true, while 0 or a missing key
                // gives false.
                val showProcess = data.optJSONObject("process").optInt("show") > 0
                val count = data.optJSONObject("process").optInt("count")
                val complete = data.optJSONObject("process").optInt("complete")
                val pageTitle = data.optString("page_title")
                // An empty list array leaves the bean list empty, and showCourses is still called
                // with it and the page-level values.
                val jsonArray = data.getJSONArray("list")
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (i in 0 until jsonArray.length()) {
                        val bean = JobMapCourseBean()
                        val jsonObject2 = jsonArray.getJSONObject(i)
                        val id = jsonObject2.optString("id")
                        bean.id = id
                        bean.play_count = jsonObject2.optInt("play_count")
                        val title = jsonObject2.optString("title")
                        bean.title = title
                        val introduction = jsonObject2.optString("introduction")
                        bean.introduction = introduction
                        val cover = jsonObject2.optString("cover")
                        bean.image_cover = cover
                        // Unlike the optional fields, teacher is required, because getJSONObject
                        // throws. A single item without a teacher object sends the whole page to
                        // onGetFail.
                        val teacherName = jsonObject2.getJSONObject("teacher").optString("name")
                        bean.teacher_name = teacherName
                        val teacherThumb = jsonObject2.getJSONObject("teacher").optString("cover_thumb")
                        bean.teacher_thumb = teacherThumb
                        bean.class_count = jsonObject2.optInt("class_count")
                        bean.status = jsonObject2.optInt("status")
                        // on_guard is a page-level value that is copied onto every bean, not
                        // passed to showCourses on its own.
                        bean.isOn_guard = isOnGuard
                        list.add(bean)
                    }
                }
                showCourses(list, showProcess, count, complete,pageTitle)
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    override fun url(): String {
        // job and page are inserted into the query string as they are.
        return Constant.URL_JOB_MAP__COURSE_LIST+"?job=$job&page=$page"
    }

    override fun onFaliled(errorCode: ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    abstract fun showCourses(courses:List<JobMapCourseBean>,showProcess:Boolean,count:Int,complete:Int,pageTitle:String)
    abstract fun onGetFail(message: String)
}
