/*
 * Loads one page of training items for a job map and hands the parsed list plus page-level flags
 * to onJobMapTrainLoaded. The job and page go into the query string built by url(). onSuccess
 * parses data.list into JobMapTrainBean objects and data.process into progress numbers. Every
 * failure path ends in onGetFail with a message.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.JobMapTrainBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * page defaults to 1, so callers asking for the first page can omit it.
 */
abstract class JobMapTrainRequest(val job: String, val page:Int = 1) : BaseCallback() {

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)

        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)

            val jsonObject = JSONObject(s)
            val msg = Utils.getMsg(jsonObject)
            if (Utils.validationStatusCode(jsonObject)) {

                val beanList = arrayListOf<JobMapTrainBean>()
                val data = jsonObject.getJSONObject("data")
                // on_guard and process.show are turned into booleans by testing for a value above
                // zero, so a missing field, 0 or a negative number gives false.
                val onGuard = data.optInt("on_guard") > 0
                val showProcess = data.optJSONObject("process").optInt("show") > 0
                // count and complete default to 0 when absent. If the process object itself is
                // missing, these calls throw and the catch reports a generic failure.
                val count = data.optJSONObject("process").optInt("count")
                val complete = data.optJSONObject("process").optInt("complete")
                val pageTitle = data.optString("page_title")
                val array = data.getJSONArray("list")
                // An empty list still reaches onJobMapTrainLoaded with an empty beanList, so the
                // page flags and title are delivered even without items.
                if (array != null && array.length() > 0) {
                    array.run {
                        (0 until length()).forEach {
                            val bean = JobMapTrainBean()
                            val jb = getJSONObject(it)
                            bean.setId(jb.optString("id"))
                            bean.setTitle(jb.optString("title"))
                            bean.setIntroduction(jb.optString("introduction"))
                            bean.setStart_date(jb.optString("start_date"))
                            bean.setEnd_date(jb.optString("end_date"))
                            bean.setCover(jb.optString("cover"))
                            bean.setTeacher(jb.optString("teacher"))
                            bean.setStatus(jb.optInt("status"))

                            beanList.add(bean)
                        }
                    }
                }

                onJobMapTrainLoaded(beanList,onGuard,showProcess,count,complete,pageTitle)

            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()

            onGetFail(context.getString(R.string.get_msg_error))

            CrashReport.postCatchedException(e)
        }
    }


    abstract fun onJobMapTrainLoaded(datas: List<JobMapTrainBean>, onGuard:Boolean, showProcess:Boolean, count:Int, complete:Int, pageTitle:String)
    abstract fun onGetFail(msg: String)

    override fun url(): String {
        return Constant.URL_JOB_MAP__TRAIN_LIST + "?job=$job&page=$page"
    }
}
