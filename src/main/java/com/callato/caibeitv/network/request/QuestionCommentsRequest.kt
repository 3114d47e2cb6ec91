/*
 * Fetches a question's detail together with one page of its comments. url() sets
 * return_question=1, and onSuccess reads a question object alongside the comment list. Each list
 * item and the question itself go through parseComment, which builds a QuestionCommentBean from
 * the first content element and rejects anything other than text or voice. The comments, the
 * question and a reply flag go to onCommentsLoaded. Server errors, parse errors and transport
 * failures go to onGetFail.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.QuestionCommentBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * 获取问题详情及评论列表
 */
abstract class QuestionCommentsRequest(val cgroup: String, val question: String, val page: Int) : BaseCallback() {

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val jsonObject = JSONObject(response)
            val msg = Utils.getMsg(jsonObject)
            if (Utils.validationStatusCode(jsonObject)) {
                val list = ArrayList<QuestionCommentBean>()
                // data is read with optJSONObject, so when it is absent the call on the null
                // result throws and the catch reports the generic error. A missing list also
                // throws.
                val array = jsonObject.optJSONObject("data").getJSONArray("list")
                val canReplyVideo=jsonObject.optJSONObject("data").optInt("can_reply_video")
                // Replies are allowed only when can_reply_video is above 0. A value of 0 or a
                // missing key gives false.
                val canReply=canReplyVideo>0
                if (array != null && array.length() > 0) {
                    for (i in 0 until array.length()) {
                        val item = array.getJSONObject(i)
                        val bean = parseComment(item)
                        // Items whose first content element is neither text nor voice come back
                        // null and are dropped. The list can therefore be shorter than the array:
                        // types 1, 3, 2 give two comments.
                        if (bean != null) {
                            list.add(bean)
                        }
                    }
                }
                val questionItem=jsonObject.optJSONObject("data").optJSONObject("question")
                val questionBean=parseComment(questionItem)
                // The question goes through the same parser. If its content type is not 1 or 2,
                // parseComment returns null, the !! throws, and the catch turns the whole response
                // into onGetFail.
                onCommentsLoaded(list,questionBean!!,canReply)
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    override fun params(): RequestParams? {
        return super.params()
    }

    override fun url(): String {
        // cgroup and question are inserted as given, and page is appended as a number.
        return Constant.URL_GET_TG_QUESTION_DETAIL + "?cgroup=$cgroup&question=$question&return_question=1&page="+page
    }

    override fun onFaliled(errorCode: ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    // 只解析文字(1)和语音(2)类型的内容，其他类型返回 null
    private fun parseComment(item:JSONObject):QuestionCommentBean?{
        // The comment and like counts stay strings. The liked and can_delete flags become true
        // only for values above 0.
        val bean = QuestionCommentBean()
        bean.id = item.optString("id")
        bean.created_date = item.optString("created_date")
        bean.is_like = item.optInt("liked") > 0
        bean.comment_count = item.optString("comment_count")
        bean.like_count = item.optString("like_count")
        bean.user_name = item.optJSONObject("user").optString("name")
        bean.user_avatar_thumb = item.optJSONObject("user").optString("avatar_thumb")
        bean.can_delete = item.optInt("can_delete") > 0
        // Only the first element of content is read. A missing or empty content array, or a
        // missing user object, throws, and the try in onSuccess handles that.
        bean.content_type = item.optJSONArray("content").getJSONObject(0).optInt("type")
        if (bean.content_type == 1) {
            bean.content_text = item.optJSONArray("content").getJSONObject(0).optString("text")
        } else if (bean.content_type == 2) {
            bean.content_duration = item.optJSONArray("content").getJSONObject(0).optInt("duration")
            bean.content_url = item.optJSONArray("content").getJSONObject(0).optString("url")
        } else {
            return null
        }
        return bean
    }

    abstract fun onGetFail(message: String)
    abstract fun onCommentsLoaded(comments:List<QuestionCommentBean>,question:QuestionCommentBean,canReply:Boolean)
}
