/*
 * Loads one page of a project's questions, optionally only those without replies. Each question
 * becomes a row, followed by a row for its latest reply when one exists. onSuccess walks
 * data.list, uses parseQuestion for both the question and its last_comment, and passes the flat
 * list to onGetSuc. Status and parse errors go to onGetFail.
 */
package com.callato.caibeitv.network.request

import com.callato.caibeitv.entity.QuestionCommentBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

abstract class QuestionListCallback(val projectid: String, val noReply: Int, val page: Int) : BaseCallback() {
    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        // errorCode must be non-null, because the !! throws otherwise.
        val msg = errorCode!!.msg
        onGetFail(msg)
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val json = JSONObject(response)
            val msg = Utils.getMsg(json)
            if (Utils.validationStatusCode(json)) {
                val list = ArrayList<QuestionCommentBean>()
                val data = json.optJSONObject("data")
                val array = data.optJSONArray("list")
                // A missing or empty list still counts as success and delivers an empty result.
                if (array != null && array.length() > 0) {
                    // For example, two items where only the first has a reply give the rows
                    // question, reply, question.
                    for (i in 0..array.length() - 1) {
                        val item = array.getJSONObject(i)
                        // 问题
                        val bean = parseQuestion(item)
                        if (bean != null) {
                            // Question rows are given content_type 0, which overwrites the parsed
                            // 1 or 2. Reply rows keep their text or voice type, so content_type
                            // alone tells the two kinds of row apart.
                            bean.content_type = 0
                            list.add(bean)
                        }
                        // 回复
                        val comment = item.getJSONObject("last_comment")
                        // last_comment itself must be present, because getJSONObject throws
                        // without it and fails the whole page. Its id field decides whether a
                        // reply exists.
                        if (comment.has("id")) {
                            val bean = parseQuestion(comment)
                            if (bean != null)
                                list.add(bean)
                        }
                    }
                }
                onGetSuc(list)
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context.getString(com.gartaria.caibeitv.R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Returns null for any content type other than 1 or 2, so the caller skips that entry.
     * Positive _liked and _can_delete values become true. Counts are kept as strings. A missing
     * user object or content array throws, and onSuccess catches it.
     */
    private fun parseQuestion(item: JSONObject): QuestionCommentBean? {
        val bean = QuestionCommentBean()
        bean.id = item.optString("id")
        bean.set_like(if (item.optInt("_liked") > 0) true else false)
        bean.created_date = item.optString("created_date")
        bean.comment_count = item.optString("comment_count")
        bean.like_count = item.optString("like_count")

        bean.user_name = item.optJSONObject("user").optString("name")
        bean.user_avatar_thumb = item.optJSONObject("user").optString("avatar_thumb")
        bean.can_delete = if (item.optInt("_can_delete") > 0) true else false
        bean.content_type = item.optJSONArray("content").getJSONObject(0).optInt("type")
        // 1: 文字, 2: 语音
        if (bean.content_type == 1) {
            bean.content_text = item.optJSONArray("content").getJSONObject(0).optString("text")
            return bean
        } else if (bean.content_type == 2) {
            bean.content_duration = item.optJSONArray("content").getJSONObject(0).optInt("duration")
            bean.content_url = item.optJSONArray("content").getJSONObject(0).optString("url")
            return bean
        }
        return null
    }


    // 失败
    abstract fun onGetFail(msg: String)

    // 成功
    abstract fun onGetSuc(list: List<QuestionCommentBean>)

    override fun url(): String {
        // noReply and page are appended to the query as integers.
        return Constant.URL_GET_STUDIES_QUESTION + "?project=" + projectid + "&no_reply=" + noReply + "&page=" + page
    }


}
