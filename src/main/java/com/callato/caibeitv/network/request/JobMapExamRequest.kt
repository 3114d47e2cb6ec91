/*
 * Loads one page of the exam list for a job map entry, following the same path as the course list
 * request. url() adds job and page. onSuccess reads the page-level values and builds one
 * JobMapExamBean per list item. The result goes to showExams, or to onGetFail when the server
 * reports an error, the body cannot be parsed or the transport fails.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.JobMapExamBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * 岗位图谱考试列表
 */
abstract class JobMapExamRequest(val job:String,val page:Int=1):BaseCallback() {

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val jsonObject = JSONObject(response)
            val msg = Utils.getMsg(jsonObject)
            if (Utils.validationStatusCode(jsonObject)) {
                val list = ArrayList<JobMapExamBean>()
                val data = jsonObject.getJSONObject("data")
                // The guard flag is not stored on each bean here. It goes to showExams as
                // isOnGuard, which is true only when on_guard is above 0.
                val onGuard = data.optInt("on_guard")
                val isOnGuard = onGuard > 0
                // A missing process object makes these chained calls throw into the catch. When
                // process exists, count and complete default to 0 if their keys are absent.
                val showProcess = data.optJSONObject("process").optInt("show") > 0
                val count = data.optJSONObject("process").optInt("count")
                val complete = data.optJSONObject("process").optInt("complete")
                val pageTitle = data.optString("page_title")
                // getJSONArray throws when list is missing, which fails the whole response. An
                // empty array just yields an empty exam list.
                val jsonArray = data.getJSONArray("list")
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (i in 0 until jsonArray.length()) {
                        val bean = JobMapExamBean()
                        val jsonObject2 = jsonArray.getJSONObject(i)
                        val id = jsonObject2.optString("id")
                        bean.id = id
                        val title = jsonObject2.optString("title")
                        bean.title = title
                        val introduction = jsonObject2.optString("introduction")
                        bean.introduction = introduction
                        val startDate = jsonObject2.optString("start_date")
                        bean.start_date = startDate
                        val cover = jsonObject2.optString("cover")
                        bean.cover = cover
                        // status is kept as the raw integer; deciding what it means is left to the
                        // subclass.
                        bean.status = jsonObject2.optInt("status")
                        list.add(bean)
                    }
                }
                // showExams runs even for an empty list, so the caller still gets the page title
                // and progress values.
                showExams(list, isOnGuard, showProcess, count, complete,pageTitle)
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
        return Constant.URL_JOB_MAP__EXAM_LIST+"?job=$job&page=$page"
    }

    override fun onFaliled(errorCode: ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    abstract fun showExams(exams:List<JobMapExamBean>,isOnGuard:Boolean,showProcess:Boolean,count:Int,complete:Int,pageTitle:String)
    abstract fun onGetFail(message: String)
}
