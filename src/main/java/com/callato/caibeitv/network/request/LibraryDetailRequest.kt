/*
 * Loads the detail of one knowledge-base item and maps the reply's "kb" object onto a
 * LibraryDetailBean. It also parses an optional purchase block into a PurchaseBean. Both results
 * go to onGetDetail when the status check passes. A bad status, a transport error or any parse
 * exception leads to onGetFailure with a message.
 */
package com.callato.caibeitv.network.request

import com.alibaba.fastjson.JSON
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.LibraryDetailBean
import com.callato.caibeitv.entity.PurchaseBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport

import org.json.JSONObject

/**
 * kbId is a var, and url() reads it each time it is called, so a change made before the request
 * URL is built changes which item is fetched.
 */
abstract class LibraryDetailRequest(var kbId: String) : BaseCallback() {

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode) {
        super.onFaliled(errorCode)
        onGetFailure(errorCode.msg)
    }

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val json = JSONObject(s)
            val msg = Utils.getMsg(json)
            if (Utils.validationStatusCode(json)) {
                // "data", "kb" and the item id are required and throw when missing. Every other
                // field uses opt* getters and falls back to "" or 0 instead of failing.
                val objData = json.getJSONObject("data")
                val objKb = objData.getJSONObject("kb")
                // This local shadows the constructor's kbId, so the bean's id is the one the
                // server returns.
                val kbId = objKb.getString("id")
                val title = objKb.optString("title")
                val summary = objKb.optString("summary")
                val avatar = objKb.optString("avatar")
                val avatarThumb = objKb.optString("avatar_thumb")
                val kdTotal = objKb.optInt("kd_total")
                val browseTotal = objKb.optInt("browse_total")
                val commentTotal = objKb.optInt("comment_total")
                val authorNickName = objKb.optString("author_nickname")
                val created = objKb.optString("created")
                val createdDate = objKb.optString("_created_date")
                // Flags such as this one, _liked and the _can_comment and _hide_* fields are true
                // only when the value equals exactly 1.
                val isCollection = objKb.optInt("_is_collection") == 1
                val link = objKb.optString("_link")
                val detailBean = LibraryDetailBean()
                detailBean.id = kbId
                detailBean.title = title
                detailBean.introduce = summary
                detailBean.avatar = avatar
                detailBean.avatar_thumb = avatarThumb
                detailBean.kdTotal = kdTotal
                detailBean.browseTotal = browseTotal
                detailBean.commentTotal = commentTotal
                detailBean.author = authorNickName
                detailBean.time = created
                detailBean.timeStr = createdDate
                detailBean.collection = isCollection
                detailBean.like_total = objKb.optInt("like_total")
                detailBean._liked = objKb.optInt("_liked") == 1
                detailBean.link = link
                detailBean.can_comment = objKb.optInt("_can_comment") == 1
                detailBean.hide_bottom = objKb.optInt("_hide_bottom") == 1
                detailBean.hide_overview = objKb.optInt("_hide_overview") == 1
                // must_learn is tested with > 0 rather than == 1, so a value of 2 also marks the
                // item as required.
                detailBean.mustLean = objKb.optInt("must_learn") > 0
                var bean: PurchaseBean? = null
                // The purchase block is parsed with fastjson only when the key exists. Otherwise
                // onGetDetail receives null for it.
                if (objKb.has("purchase")) {
                    bean = JSON.parseObject(objKb.getString("purchase"), PurchaseBean::class.java)
                }
                onGetDetail(detailBean, bean)
            } else {
                onGetFailure(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A missing required key or a failed purchase parse ends here with the generic error
            // text and a crash report.
            onGetFailure(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    override fun params(): RequestParams? {
        return super.params()
    }

    /**
     * For example, kbId "k1" gives "...?kb=k1".
     */
    override fun url(): String =
            "${Constant.URL_KB_DETAIL}?kb=$kbId"

    /**
     * purchased is null whenever the reply has no "purchase" key.
     */
    abstract fun onGetDetail(bean: LibraryDetailBean, purchased: PurchaseBean?)
    abstract fun onGetFailure(msg: String)
}
