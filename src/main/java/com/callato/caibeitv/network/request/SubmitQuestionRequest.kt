/*
 * Posts a question comment or reply and returns the server's copy of it as a QuestionCommentBean.
 * The caller sets text, or videoUrl and videoDuration, before the request is sent, because
 * params() reads them according to contentType. onSuccess parses data.comment through parseComment
 * and passes the bean to onGetSuccess. Server errors reach onGetFail with the server message,
 * parse errors with a localized message plus a crash report.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.QuestionCommentBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode
import com.callato.caibeitv.network.UrlParamsRequest
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONException
import org.json.JSONObject

/**
 * 提交题目的请求。
 */
abstract class SubmitQuestionRequest(
        val cgroup: String,
        val contentType: Int,
        val reply: String = "") : BaseCallback() {

    // 文本类型。
    var text: String = ""

    // 视频类型，提交地址。
    var videoUrl: String = ""
    /**
     * params() reads this together with videoUrl only when contentType is 2; text is read only
     * when contentType is 1.
     */
    var videoDuration: Int = 0

    override fun onFaliled(errorCode: ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val json = JSONObject(s)
            val msg = Utils.getMsg(json)
            if (Utils.validationStatusCode(json)) {
                // 评论数据体结构
                val comment = json.getJSONObject("data").getJSONObject("comment")
                // parseComment returns null for content types other than 1 and 2, and that null
                // reaches onGetSuccess unchanged.
                val result = parseComment(comment)
                // A text submission with no reply has its parsed content_type overwritten with 0
                // after parsing; replies and videos keep the value the server sent.
                if (reply.isEmpty() && contentType == 1 && result != null) {
                    // 标记文本。
                    result.content_type = 0
                }
                onGetSuccess(result)
            } else {
                onGetFail(msg)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            val msg = context.getString(R.string.get_msg_error)
            onGetFail(msg)
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * contentType decides the payload: 1 adds text, 2 adds video_duration and video_url, and any
     * other value sends only cgroup and content_type; reply is omitted when empty.
     */
    override fun params(): RequestParams {
        val params = UrlParamsRequest()
        params.put("cgroup", cgroup)
        params.put("content_type", contentType)
        if (contentType == 1) {
            // 文本
            params.put("text", text)
        } else if (contentType == 2) {
            params.put("video_duration", videoDuration)
            params.put("video_url", videoUrl)
        }
        if (reply.isNotEmpty()) {
            params.put("reply", reply)
        }
        return params
    }

    override fun url(): String {
        return Constant.URL_SUBMIT_TG_QUESTION
    }

    @Throws(JSONException::class)
    private fun parseComment(json: JSONObject): QuestionCommentBean? {
        val bean = QuestionCommentBean()
        bean.id = json.optString("id")
        // liked and can_delete become booleans by > 0.
        bean.is_like = json.optInt("liked") > 0
        bean.created_date = json.optString("created_date")
        bean.comment_count = json.optString("comment_count")
        bean.like_count = json.optString("like_count")
        bean.user_name = json.optJSONObject("user").optString("name")
        bean.user_avatar_thumb = json.optJSONObject("user").optString("avatar_thumb")
        bean.can_delete = json.optInt("can_delete") > 0

        bean.content_type = json.optJSONArray("content").getJSONObject(0).optInt("type")
        if (bean.content_type == 1) {// 文本
            bean.content_text = json.optJSONArray("content").getJSONObject(0).optString("text")
            return bean
        } else if (bean.content_type == 2) {// 视频
            bean.content_duration = json.optJSONArray("content").getJSONObject(0).optInt("duration")
            bean.content_url = json.optJSONArray("content").getJSONObject(0).optString("url")
            return bean
        } else {
            return null
        }
    }

    abstract fun onGetFail(msg: String)

    abstract fun onGetSuccess(commentBean: QuestionCommentBean?)
}
