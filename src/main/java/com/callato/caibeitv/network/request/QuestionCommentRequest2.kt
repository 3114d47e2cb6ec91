/*
 * Loads a page of replies to a question plus the question itself, from either a video-based or a
 * studies-project endpoint chosen by isVideo. url() builds the GET query with return_question=1.
 * onSuccess parses data.list and data.question through the shared parseComment, reads the matching
 * reply permission flag, and hands all three to onCommentsLoaded. A rejected status, a transport
 * error or any exception ends in onGetFail instead.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.QuestionCommentBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import java.util.ArrayList
import org.json.JSONObject

abstract class QuestionCommentRequest2(internal val id: String, internal val question: String, internal val page:Int, val isVideo:Boolean = true):BaseCallback(){

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(jsonstr: String?) {
        try {
            super.onSuccess(jsonstr)
            val jsonObject = JSONObject(jsonstr)
            val msg = Utils.getMsg(jsonObject)
            if (Utils.validationStatusCode(jsonObject)) {
                val dataList = ArrayList<QuestionCommentBean>()
                // list must exist as an array under data or getJSONArray throws into the generic
                // error path.
                val jsonArray = jsonObject.optJSONObject("data").getJSONArray("list")
                val questionObject = jsonObject.optJSONObject("data").optJSONObject("question")
                var bean: QuestionCommentBean?
                val questionBean: QuestionCommentBean?
                val canReply = if (isVideo) jsonObject.optJSONObject("data").optInt("can_reply_video") > 0
                else jsonObject.optJSONObject("data").optInt("can_reply_audio") > 0

                if (jsonArray != null && jsonArray.length() > 0) {
                    for (i in 0..jsonArray.length() - 1) {
                        val item = jsonArray.getJSONObject(i)
                        // Items whose first content entry is neither text nor audio come back null
                        // and are skipped, so the list can be shorter than the array.
                        bean = parseComment(item)
                        if (bean != null) {
                            dataList.add(bean)
                        }
                    }
                }

                // The question goes through the same parser as the replies; if it yields null, the
                // non-null assertion throws and the generic error is reported instead of
                // onCommentsLoaded.
                questionBean = parseComment(questionObject)
                onCommentsLoaded(dataList ,questionBean!!, canReply)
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
     * Returns the base parameters as they are; every input travels in the query string built by
     * url().
     */
    override fun params(): RequestParams? {
        return super.params()
    }

    override fun url(): String {
        // With isVideo true, id is sent as major, otherwise as project; e.g. id 7, question 9 and
        // page 1 give ...?major=7&question=9&return_question=1&page=1.
        return if(isVideo) Constant.URL_GET_QUESTION_DETAIL + "?major=" + id + "&question=" + question + "&return_question=1&page="+ page
        else Constant.URL_GET_STUDIES_PROJECT_QUESTION_DETAIL + "?project=" + id + "&question=" + question + "&return_question=1&page="+ page
    }

    /**
     * Maps a comment or question object to a bean, returning null for unknown content types. Only
     * the first content entry is examined; user and content must be present, while scalar fields
     * fall back to the optXxx defaults.
     */
    private fun parseComment(jsonObject: JSONObject) : QuestionCommentBean? {

        val bean = QuestionCommentBean()
        bean.setId(jsonObject.optString("id"))        // comment id
        bean.setCreated_date(jsonObject.optString("created_date"))  // 时间
        // _liked and, below, _can_delete are integer flags where any positive value means true.
        bean.set_like(jsonObject.optInt("_liked") > 0)            // 点赞状态
        bean.setComment_count(jsonObject.optString("comment_count"))   // 评论数量
        bean.setLike_count(jsonObject.optString("like_count"))      // 点赞数量
        bean.setUser_name(jsonObject.optJSONObject("user").optString("name"))      // 用户名
        bean.setUser_avatar_thumb(jsonObject.optJSONObject("user").optString("avatar_thumb"))    // 用户头像地址
        bean.setCan_delete(jsonObject.optInt("_can_delete") > 0)     //  评论是否可以删除

        // Type 1 fills only the text field and type 2 only duration and url; the unused fields
        // keep the bean's defaults.
        bean.setContent_type(jsonObject.optJSONArray("content").getJSONObject(0)
                .optInt("type"))     //获取数据大类型： 1：文字    2：音频
        if (bean.getContent_type() == 1) {
            bean.setContent_text(jsonObject.optJSONArray("content").getJSONObject(0)
                    .optString("text"))      // 文本内容
            return bean
        } else if (bean.getContent_type() == 2) {
            bean.setContent_duration(jsonObject.optJSONArray("content").getJSONObject(0)
                    .optInt("duration"))      // 语音播放时间
            bean.setContent_url(jsonObject.optJSONArray("content").getJSONObject(0)
                    .optString("url"))      // 语音地址
            return bean
        }
        return null
    }

    abstract fun onCommentsLoaded(commentList: List<QuestionCommentBean>, question: QuestionCommentBean, canReply: Boolean)
    abstract fun onGetFail(message: String)
}
