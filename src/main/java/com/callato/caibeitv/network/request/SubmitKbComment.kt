/*
 * Posts a comment on a knowledge-base item and returns the server's stored copy as a KbComment.
 * params() sends kb, target_type, target and content from the constructor. onSuccess reads
 * data.comment, including its author and target, and passes the filled bean to onCommentSubmitted.
 * A failed status check, a missing required key or a transport error leads to onSubmitFail
 * instead.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.KbComment
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode
import com.callato.caibeitv.network.UrlParamsRequest
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

abstract class SubmitKbComment(private val kbId: String, private val targetType: Int, private val targetId: String, private val content: String) : BaseCallback() {
    fun getContent(): String {
        return content
    }

    fun getKbId(): String {
        return kbId
    }

    fun getTargetId(): String {
        return targetId
    }

    fun getTargetType(): Int {
        return targetType
    }

    override fun onFaliled(errorCode: ErrorCode?) {
        super.onFaliled(errorCode)
        // When errorCode is null, no failure callback fires.
        if (errorCode != null) {
            onSubmitFail(errorCode.msg)
        }

    }

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val obj = JSONObject(s)
            val msg = Utils.getMsg(obj)
            if (Utils.validationStatusCode(obj)) {
                //成功
                val bean = KbComment()
                // Every field here is read with getString/getInt/getJSONObject. A single absent
                // key throws, and the whole result is reported as the generic get_msg_error
                // failure rather than as a partial bean.
                val comment = obj.getJSONObject("data").getJSONObject("comment")
                val commentId = comment.getString("id")
                // kbId, content and targetType declared in this block shadow the constructor
                // properties. The bean therefore carries the values the server returned, not the
                // ones that were submitted.
                val kbId = comment.getString("kb")
                val userId = comment.getJSONObject("user").getString("user_id")
                var nickName = comment.getJSONObject("user").getString("nickname")
                val avatar = comment.getJSONObject("user").getString("avatar")
                val avatarThumb = comment.getJSONObject("user").getString("avatar_thumb")
                // When the user has a _company_user object, its name replaces the nickname.
                val ob_company_user = comment.getJSONObject("user").optJSONObject("_company_user")
                if (null != ob_company_user) {
                    nickName = ob_company_user.getString("name")
                }
                val companyId = comment.getString("company")
                val content = comment.getString("content")
                val targetType = comment.getInt("target_type")
                val ob_target = comment.getJSONObject("target")
                val targetTitle = ob_target.getString("title")
                val likeTotal = comment.getInt("like_total")
                // _liked is a number; only 1 counts as liked, and 0 or any other value gives
                // false.
                val isLike = comment.getInt("_liked") == 1
                val createDate = comment.getString("_created_date")
                bean.commentId = commentId
                bean.kbId = kbId
                bean.userId = userId
                bean.nickName = nickName
                bean.avatar = avatar
                bean.avatarThumb = avatarThumb
                bean.companyId = companyId
                bean.content = content
                bean.targetType = targetType
                bean.targetTitle = targetTitle
                bean.likeTotal = likeTotal
                bean.isLike = isLike
                bean.createDate = createDate
                // This is called inside the try, so an exception thrown by the subclass also
                // reaches the catch block and triggers onSubmitFail.
                onCommentSubmitted(bean)
            } else {
                //失败
                onSubmitFail(msg)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            onSubmitFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }

    }

    override fun url(): String? {
        return Constant.URL_KB_SUBMIT_COMMENT
    }

    override fun params(): UrlParamsRequest {
        val urlParamsRequest = UrlParamsRequest()
        urlParamsRequest.put("kb", kbId)
        urlParamsRequest.put("target_type", targetType)
        urlParamsRequest.put("target", targetId)
        urlParamsRequest.put("content", content)
        return urlParamsRequest
    }

    abstract fun onCommentSubmitted(bean: KbComment)

    abstract fun onSubmitFail(msg: String)


}
