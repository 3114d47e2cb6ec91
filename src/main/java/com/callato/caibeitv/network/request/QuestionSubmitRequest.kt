/*
 * Submits a question or a reply as text or video to one of two endpoints chosen by isMajorMode,
 * then parses the comment the server returns. Callers set text, or videoDuration and videoUrl,
 * before params() runs, matching contentType (1 text, 2 video). On a passing status the first
 * content item decides how the QuestionCommentBean is filled, and onGetComment may receive null.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.QuestionCommentBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * <p>
 * 提交问题请求
 *
 */
abstract class QuestionSubmitRequest(val major: String, val contentType: Int
                                     , val isMajorMode: Boolean // 是majorMode，则其属性为major，否则为project
                                     , val reply: String = "") : BaseCallback() {

    /**
     * These fields are read only in params(); text is sent only for contentType 1, and duration
     * and URL only for contentType 2.
     */
    var text: String = ""
    var videoDuration: Int = 0
    var videoUrl: String = ""

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(s: String?) {

        try {
            super.onSuccess(s)
            val obj = JSONObject(s)

            val msg = Utils.getMsg(obj)
            if (Utils.validationStatusCode(obj)) {
                val jsonObj = obj.getJSONObject("data").getJSONObject("comment")
                val questionComment = parseQuestionComment(jsonObj)
                // For a new text question (no reply), the parsed bean's content type is
                // overwritten to 0; the safe call skips this when parsing returned null. With
                // reply "" and contentType 1, a server type of 1 becomes 0.
                if ( reply.isEmpty() && contentType == 1 ) {
                    questionComment?.setContent_type(0)
                }
                onGetComment(questionComment)
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }

    }

    override fun params(): RequestParams {
        val requestParams: RequestParams = UrlParamsRequest()
        // The same major value is sent under the key "major" or "project", depending on the mode.
        if (isMajorMode) {
            requestParams.put("major", major)
        } else {
            requestParams.put("project", major)
        }
        requestParams.put("content_type", contentType)
        // Any other contentType sends only content_type, the major or project field and an
        // optional reply.
        if (contentType == 1) {
            requestParams.put("text", text)
        } else if (contentType == 2) {
            requestParams.put("video_duration", videoDuration)
            requestParams.put("video_url", videoUrl)
        }

        // An empty reply, the default, leaves the key out; the same emptiness test drives the type
        // override in onSuccess.
        if (reply.isNotEmpty()) {
            requestParams.put("reply", reply)
        }

        return requestParams
    }

    override fun url(): String {
        return if (isMajorMode) Constant.URL_SUBMIT_QUESTION else Constant.URL_SUBMIT_STUDIES_QUESTION
    }

    /**
     * （解析提问评论的资料）
     */
    private fun parseQuestionComment(jsonObj: JSONObject): QuestionCommentBean? {
        val qcb = QuestionCommentBean()
        qcb.setId(jsonObj.optString("id"))
        // Flags arrive as integers; a missing key reads as 0, so it becomes false.
        qcb.`set_like`(jsonObj.optInt("_liked") > 0)
        qcb.setCreated_date(jsonObj.optString("created_date"))
        qcb.setComment_count(jsonObj.optString("comment_count"))
        qcb.setLike_count(jsonObj.optString("like_count"))
        // A missing user object or content array makes these chained calls throw, which onSuccess
        // turns into onGetFail.
        qcb.setUser_name(jsonObj.optJSONObject("user").optString("name"))
        qcb.setUser_avatar_thumb(jsonObj.optJSONObject("user").optString("avatar_thumb"))
        qcb.setCan_delete(jsonObj.optInt("_can_delete") > 0)

        // Only the first content element is read, and its type picks which fields get filled.
        qcb.setContent_type(jsonObj.optJSONArray("content").getJSONObject(0).optInt("type"))
        if (qcb.getContent_type() == 1) {
            qcb.setContent_text(jsonObj.optJSONArray("content").getJSONObject(0).optString("text"))
            return qcb
        } else if (qcb.getContent_type() == 2) {
            qcb.setContent_duration(jsonObj.optJSONArray("content").getJSONObject(0).optInt("duration"))
            qcb.setContent_url(jsonObj.optJSONArray("content").getJSONObject(0).optString("url"))
            return qcb
        }
        // Any type other than 1 or 2 discards the partly filled bean and returns null.
        return null
    }

    abstract fun onGetComment(qcb: QuestionCommentBean?)

    abstract fun onGetFail(msg: String)

}
