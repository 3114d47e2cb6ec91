/*
 * Loads one page of a job map's themed course list and hands the parsed beans, plus progress
 * figures and a page title, to onProjectsLoaded. url() carries the job and page number in the
 * query string. onSuccess checks the status with Utils.validationStatusCode and otherwise routes
 * the server message to onGetFail. Page-level values from the data object (on_guard, process.show,
 * count, complete, page_title) are read once, and on_guard is copied into every bean.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.JobMapProjectBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * 职业地图获取专题课程列表 请求
 */
abstract class JobMapProjectRequest constructor(val job: String, val page: Int = 1) : BaseCallback() {

    override fun onFaliled(errorCode: ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val jsonResponse = JSONObject(response)
            val msg = Utils.getMsg(jsonResponse)
            if (Utils.validationStatusCode(jsonResponse)) {
                val list = mutableListOf<JobMapProjectBean>()
                val responseData = jsonResponse.getJSONObject("data")
                // on_guard and process.show are integer flags: any value above zero counts as
                // true, so 0 or a missing key gives false.
                val onGuard = responseData.optInt("on_guard") > 0
                val showProcess = responseData.optJSONObject("process").optInt("show") > 0
                val processCount = responseData.optJSONObject("process").optInt("count")
                val processComplete = responseData.optJSONObject("process").optInt("complete")
                val pageTitle = responseData.optString("page_title")
                val courseArray = responseData.getJSONArray("list")
                if (courseArray != null && courseArray.length() > 0) {
                    val courseLength = courseArray.length()
                    // The range 0..courseLength - 1 covers every index, and the length check means
                    // an empty list skips the loop and still reports success with an empty list.
                    for (index in 0..courseLength - 1) {
                        val acquaintanceBean = JobMapProjectBean()
                        val courseObject = courseArray.getJSONObject(index)
                        val id = courseObject.optString("id")
                        acquaintanceBean.id = id
                        val title = courseObject.optString("title")
                        acquaintanceBean.title = title
                        val introduction = courseObject.optString("introduction")
                        acquaintanceBean.introduction = introduction
                        val image_cover = courseObject.optString("cover")
                        acquaintanceBean.image_cover = image_cover
                        val created_date = courseObject.optString("created_date")
                        acquaintanceBean.created_date = created_date
                        acquaintanceBean.status = courseObject.optInt("status")
                        acquaintanceBean.rlearn_day = courseObject.optInt("rlearn_day")
                        // lock is read as a flag, so 1 gives isLock true and 0 or an absent key
                        // gives false.
                        acquaintanceBean.isLock = courseObject.optInt("lock") > 0
                        acquaintanceBean.isOn_guard = onGuard
                        list.add(acquaintanceBean)
                    }
                }
                // The argument order maps showProcess to isUnlocked, processCount to courseCount
                // and processComplete to unlockCount.
                onProjectsLoaded(list, showProcess, processCount, processComplete, pageTitle)
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val msg = context.getString(R.string.get_msg_error)
            onGetFail(msg)
            CrashReport.postCatchedException(e)
        }

    }

    override fun url(): String {
        // Example: job "12" with the default page gives URL_JOB_MAP_PROJECT_LIST +
        // "?job=12&page=1"; job is appended unchanged.
        return Constant.URL_JOB_MAP_PROJECT_LIST + "?job=" + job + "&page=" + page
    }

    /**
     * 获取失败回调
     * @param msg 错误或提示信息
     */
    abstract fun onGetFail(msg: String)

    /**
     * 获取成功回调
     * @param list          课程列表数据
     */
    abstract fun onProjectsLoaded(list: MutableList<JobMapProjectBean>, isUnlocked: Boolean, courseCount: Int, unlockCount: Int, title: String)
}
