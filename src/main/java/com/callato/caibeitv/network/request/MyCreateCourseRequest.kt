/*
 * Fetches one page of the courses the current user has created and maps each list entry onto a
 * MakeCourseBean. The entries include id, title, cover images and a status label with its color.
 * The parsed list goes to onGetSuc. A failed status check, a transport error or a parse exception
 * each go to onGetFail with a message.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.MakeCourseBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport

import org.json.JSONObject

/**
 * page is only used in the query string built by url().
 */
abstract class MyCreateCourseRequest(val page: Int): BaseCallback() {

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        // Only the error's message reaches the subclass.
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val json = JSONObject(s)
            val msg = Utils.getMsg(json)
            if(Utils.validationStatusCode(json)) {
                val datas = ArrayList<MakeCourseBean>()
                val data = json.getJSONObject("data")
                // getJSONArray throws when "list" is absent, so a reply without it fails as a
                // whole and reports the generic error text.
                val jsonList = data.getJSONArray("list")
                if(jsonList!=null && jsonList.length()>0){
                    for (i in 0 until jsonList.length()){
                        val bean = MakeCourseBean()
                        val objData = jsonList.getJSONObject(i)
                        // optString returns "" for a missing key, so an incomplete course entry is
                        // kept with empty fields instead of failing.
                        val course_id = objData.optString("course_id")
                        val title = objData.optString("title")
                        val cover = objData.optString("cover")
                        val cover_thumb = objData.optString("cover_thumb")
                        val statusObj = objData.optJSONObject("_status_type")
                        // optJSONObject returns null when "_status_type" is missing, and the
                        // status fields are then left empty.
                        val statusTitle = statusObj?.optString("title") ?: ""
                        val statusColor = statusObj?.optString("color") ?: ""
                        bean.course_id = course_id
                        bean.title = title
                        bean.cover = cover
                        bean.cover_thumb = cover_thumb
                        bean.statusStr = statusTitle
                        // The status color is stored in the field named statisColor.
                        bean.statisColor = statusColor
                        datas.add(bean)
                    }
                }
                // An empty "list" still arrives here as an empty result rather than as a failure.
                onGetSuc(datas)
            } else {
                onGetFail(msg)
            }
        } catch (e : Exception){
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    override fun params(): RequestParams? {
        return super.params()
    }

    override fun url(): String {
        // For example, page 2 gives "...?page=2".
        return Constant.URL_GET_MY_CREATE_COURSE + "?page=$page"
    }

    abstract fun onGetSuc(datas: List<MakeCourseBean>)
    abstract fun onGetFail(msg: String)
}
