/*
 * Fetches one page of TG groups and turns each entry of data.list into a TGListBean for
 * onListLoaded. The page number is sent only in the query string built by url(); params() adds
 * nothing beyond the base class. Every item field is read with optString/optInt/optLong, so
 * missing keys fall back to empty strings or 0 rather than failing the whole page.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.TGListBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

abstract class TgList(private val page: Int) : BaseCallback() {

    fun getPage(): Int {
        return page
    }

    override fun onFaliled(errorCode: ErrorCode?) {
        super.onFaliled(errorCode)
        // Runs the base handling first, then passes the error's text to onGetFail.
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val obj = JSONObject(s)
            val msg = Utils.getMsg(obj)
            if (Utils.validationStatusCode(obj)) {
                //成功
                val ob_data = obj.optJSONObject("data")
                // An absent or empty list still results in onListLoaded, with an empty ArrayList.
                val listArray = ob_data.optJSONArray("list")
                val list = ArrayList<TGListBean>()
                if (null != listArray && listArray.length() > 0) {
                    val len = listArray.length()
                    for (i in 0 until len) {
                        // getJSONObject throws if an entry is not an object, which abandons the
                        // whole page through the catch block.
                        val item = listArray.getJSONObject(i)
                        val bean = TGListBean()

                        val id = item.optString("id")
                        bean.id = id

                        val title = item.optString("title")
                        bean.title = title

                        val cover = item.optString("cover")
                        bean.cover = cover

                        val coverThumb = item.optString("cover_thumb")
                        bean.cover_thumb = coverThumb

                        // The bean's link comes from the _app_rule key.
                        val link = item.optString("_app_rule")
                        bean.link = link

                        val imGroupLastMessage = item.optString("im_group_last_message")
                        bean.im_group_last_message = imGroupLastMessage

                        val memberCount = item.optInt("member_count")
                        bean.member_count = memberCount

                        // This value is read as a long; a missing timestamp becomes 0.
                        val imGroupLastMessageSentAt = item.optLong("im_group_last_message_sent_at")
                        bean.im_group_last_message_sent_at = imGroupLastMessageSentAt

                        val createdDate = item.optString("created_date")
                        bean.created_date = createdDate

                        val imGroup = item.optString("im_group")
                        bean.im_group = imGroup

                        val teacherName = item.optString("teacher_name")
                        bean.teacher_name = teacherName

                        val unfinishedTaskCount = item.optInt("unfinished_task_count")
                        bean.unfinished_task_count = unfinishedTaskCount

                        list.add(bean)
                    }
                }
                onListLoaded(list)
            } else {
                //失败
                onGetFail(msg)
            }


        } catch (e: Exception) {
            // A parse failure is logged, reported as get_msg_error through onGetFail and posted to
            // Bugly.
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }

    }

    override fun params(): RequestParams? {
        // Delegates to BaseCallback, so whatever parameters the base supplies are used unchanged.
        return super.params()
    }

    override fun url(): String {
        // Example: page 3 gives URL_GET_TG_LIST followed by "?page=3".
        return Constant.URL_GET_TG_LIST+"?page=$page"
    }

    abstract fun onListLoaded(list: ArrayList<TGListBean>)

    abstract fun onGetFail(msg: String)
}
