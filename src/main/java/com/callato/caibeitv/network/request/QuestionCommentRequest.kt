/*
 * Loads one page of questions for a study major and flattens each question and its replies into a
 * single list of QuestionCommentBean. parseQuestion parses every entry and keeps only text or
 * voice content. Each question is then marked with content_type 0, and its replies follow it
 * directly in the list. The major id, the reply filter and the page number are sent in the query
 * string. Status failures and caught parse errors reach onGetFail.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.QuestionCommentBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * Description：专业大类 - 问题评论列表
 */

abstract class QuestionCommentRequest(//专业领域 id
    val majorid: String, //是否只显示未回答的问题 1 是 0 否
    val noReply: Int, //分页
    val page: Int
) : BaseCallback() {

    abstract fun onGetSuc(list: List<QuestionCommentBean>)
    abstract fun onGetFail(msg: String)

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val jsonObject = JSONObject(s)
            val msg = Utils.getMsg(jsonObject)
            if (Utils.validationStatusCode(jsonObject)) {
                val mList = ArrayList<QuestionCommentBean>()
                val jsonArray = jsonObject.optJSONObject("data").optJSONArray("list")
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (i in 0 until jsonArray.length()) {
                        val mainJson = jsonArray.getJSONObject(i)

                        // A question whose content is neither text nor voice returns null and is
                        // left out, but its replies are still parsed below.
                        val mainComment = parseQuestion(mainJson)
                        if (mainComment != null) {
                            // Overwrites the 1 or 2 that parseQuestion set, so a question is told
                            // apart from its replies by the value 0. The text or voice fields that
                            // were already filled stay in place.
                            mainComment.content_type = 0
                            mList.add(mainComment)
                        }

                        // 解析回复
                        val commentsJson = mainJson.optJSONArray("_comments")
                        // Replies keep their parsed type of 1 or 2 and are appended right after
                        // their question. For example, a question with two replies adds three
                        // consecutive entries.
                        if (commentsJson != null && commentsJson.length() > 0) {
                            for (j in 0 until commentsJson.length()) {
                                val jsonTemp = commentsJson.getJSONObject(j)

                                var commentTemp: QuestionCommentBean? = parseQuestion(jsonTemp)
                                if (commentTemp != null) {
                                    mList.add(commentTemp)
                                }
                            }
                        }
                    }

                }

                onGetSuc(mList)
            } else {
                onGetFail(msg)

            }
        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }

    }

    /**
     * Builds one bean from a question or reply object and reads only the first element of content.
     * A missing user object or content array, or an empty content array, throws, and the onSuccess
     * catch block then fails the whole page.
     */
    private fun parseQuestion(jsonTemp: JSONObject): QuestionCommentBean? {
        var commentTemp: QuestionCommentBean? = QuestionCommentBean()
        commentTemp!!.id = jsonTemp.optString("id")
        // The server sends these flags as numbers, and any positive value means true.
        commentTemp.is_like = jsonTemp.optInt("_liked") > 0
        commentTemp.created_date = jsonTemp.optString("created_date")
        commentTemp.comment_count = jsonTemp.optString("comment_count")
        commentTemp.like_count = jsonTemp.optString("like_count")
        commentTemp.user_name = jsonTemp.optJSONObject("user").optString("name")
        commentTemp.user_avatar_thumb = jsonTemp.optJSONObject("user").optString("avatar_thumb")
        commentTemp.can_delete = jsonTemp.optInt("_can_delete") > 0

        commentTemp.content_type = jsonTemp.optJSONArray("content")
            .getJSONObject(0).optInt("type")                // 类型 1文本 2语音
        if (commentTemp.content_type == 1) {
            commentTemp.content_text = jsonTemp.optJSONArray("content")
                .getJSONObject(0)
                .optString("text")
        } else if (commentTemp.content_type == 2) {
            commentTemp.content_duration = jsonTemp.optJSONArray("content")
                .getJSONObject(0)
                .optInt("duration")
            commentTemp.content_url = jsonTemp.optJSONArray("content")
                .getJSONObject(0)
                .optString("url")
        } else {
            // Content types other than 1 and 2 produce no entry.
            commentTemp = null
        }
        return commentTemp
    }

    override fun onFaliled(error: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(error)
        onGetFail(error!!.msg)
    }

    override fun params(): RequestParams? {
        return super.params()
    }

    override fun url(): String {
        // For example, majorid "12", noReply 1 and page 3 append "?major=12&no_reply=1&page=3" to
        // the list URL.
        return (Constant.URL_GET_MAJOR_QUESTION_LIST + "?major=" + majorid
                + "&no_reply=" + noReply + "&page=" + page)
    }

}
