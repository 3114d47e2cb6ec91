/*
 * Fetches one page of comments for a knowledge-base item and turns the JSON reply into KbComment
 * objects. The constructor values only shape the query string built in url(), and the overridden
 * onFaliled and onSuccess hooks turn the outcome into a call to one of the two abstract methods. A
 * subclass gets either the parsed list with the page size and total, or a message.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.KbComment
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport

import org.json.JSONObject

/**
 * chaperId and sortType are nullable, and a null one would appear in the URL as the text "null".
 * With the defaults, the chapter parameter is sent with an empty value, and paging starts at 1.
 */
abstract class CommentListRequest(val kbId: String, val chaperId: String? = "", val sortType: String? = "created", val inDetailPage: Boolean = false, val page: Int = 1) : BaseCallback() {

    /**
     * After the base handling, only the error's msg is passed on, so the subclass never sees the
     * error code itself.
     */
    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode) {
        super.onFaliled(errorCode)
        onGetFailure(errorCode.msg)
    }

    override fun onSuccess(s: String?) {
        // getJSONObject, getString and getInt throw when a key is missing, so one absent required
        // field makes the whole page fail. An exception thrown from inside onGetComments also
        // lands in the catch below, and onGetFailure is then called as well.
        try {
            super.onSuccess(s)
            val json = JSONObject(s)
            val msg = Utils.getMsg(json)
            if (Utils.validationStatusCode(json)) {
                val data = ArrayList<KbComment>()
                val objData = json.getJSONObject("data")
                // Both counts are required, and a reply without them fails as a whole.
                val pageSize = objData.getInt("page_size")
                val commentTotal = objData.getInt("comment_total")
                // An absent or empty "list" is not an error here. It yields an empty result that
                // still reaches onGetComments.
                val jsonList = objData.optJSONArray("list")
                if (jsonList != null && jsonList.length() > 0) {
                    (0..(jsonList.length() - 1)).mapTo(data) {
                        val entity = KbComment()
                        val objItem = jsonList.getJSONObject(it)
                        val id = objItem.getString("id")
                        val kb = objItem.getString("kb")
                        val kbTitle = objItem.getString("_kb_title")
                        val userId = objItem.getJSONObject("user").getString("user_id")
                        // The personal nickname is a fallback, and it is replaced below by the
                        // company name whenever "_company_user" is present.
                        var nickName = objItem.getJSONObject("user").getString("nickname")
                        val avatar = objItem.getJSONObject("user").getString("avatar")
                        val avatarThumb = objItem.getJSONObject("user").getString("avatar_thumb")
                        val objCompanyUser = objItem.getJSONObject("user").optJSONObject("_company_user")
                        if (objCompanyUser != null) {
                            nickName = objCompanyUser.getString("name")
                        }
                        val company = objItem.getString("company")
                        val content = objItem.getString("content")
                        val targetType = objItem.getInt("target_type")
                        val targetTitle = objItem.getJSONObject("target").getString("title")
                        val likeTotal = objItem.getInt("like_total")
                        // Only the value 1 counts as liked; 0, 2 or any other number gives false.
                        val liked = objItem.getInt("_liked") == 1
                        val createDate = objItem.getString("_created_date")
                        entity.commentId = id
                        entity.kbId = kb
                        entity.userId = userId
                        entity.nickName = nickName
                        entity.avatar = avatar
                        entity.avatarThumb = avatarThumb
                        entity.companyId = company
                        entity.content = content
                        entity.targetType = targetType
                        entity.targetTitle = targetTitle
                        entity.likeTotal = likeTotal
                        entity.like = liked
                        entity.createDate = createDate
                        // Every entity of the page carries the same page-wide comment_total, not a
                        // count of its own.
                        entity.commentCount = commentTotal
                        // targetName comes from the item's "_kb_title", while targetTitle comes
                        // from the nested target object.
                        entity.targetName = kbTitle
                        entity
                    }
                }
                onGetComments(data, pageSize, commentTotal)
            } else {
                onGetFailure(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // context is inherited from BaseCallback.
            onGetFailure(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    override fun params(): RequestParams? {
        return super.params()
    }

    /**
     * For example, kbId "k1" with all defaults gives
     * "...?kb=k1&chapter=&sort_type=created&in_detail_page=0&page=1".
     */
    override fun url(): String = "${Constant.URL_KB_COMMENTS_LIST}?kb=$kbId&chapter=$chaperId&sort_type=$sortType&in_detail_page=${if (inDetailPage) 1 else 0}&page=$page"

    abstract fun onGetComments(list: ArrayList<KbComment>, pageSize: Int, commentTotal: Int)

    abstract fun onGetFailure(msg: String)
}
