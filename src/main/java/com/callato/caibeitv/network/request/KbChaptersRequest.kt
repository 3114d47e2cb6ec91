/*
 * Fetches the chapter tree of one knowledge base and turns it into nested ChaptersModel lists that
 * are handed to onGetChapters. The kb id and the detail-page flag travel in the URL query, so
 * params() adds nothing beyond the superclass. onSuccess walks at most three levels of "items"
 * arrays. It uses parseChapter to fill each node and gives every node a child list, which stays
 * empty at the third level. Transport errors, a rejected status and parse exceptions all end in
 * onGetFailure.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.ChaptersModel
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

abstract class KbChaptersRequest(val kbId: String,
                                 val inDetailPage: Boolean = false) : BaseCallback() {

    @Throws(IllegalAccessException::class)
    abstract fun onGetChapters(result: ArrayList<ChaptersModel>)
    abstract fun onGetFailure(msg: String)

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode) {
        super.onFaliled(errorCode)
        val msg = errorCode.msg
        onGetFailure(msg)

    }

    override fun url(): String {
        // The flag is sent as 1 or 0. For example, kbId "k1" with inDetailPage true gives
        // "?kb=k1&in_detail_page=1".
        val inDetail = if (inDetailPage) 1 else 0
        return Constant.URL_KB_CHAPTERS_LIST + "?kb=$kbId&in_detail_page=$inDetail"
    }

    override fun params(): RequestParams? {
        return super.params()
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val result = JSONObject(response)
            val msg = Utils.getMsg(result)

            if (Utils.validationStatusCode(result)) {
                val data = result.getJSONObject("data")
                // A missing or empty tree is not an error: the loop is skipped and onGetChapters
                // still receives an empty list.
                val tree = data.optJSONArray("tree")

                val datas: ArrayList<ChaptersModel> = ArrayList()
                if (tree != null && tree.length() > 0) {
                    for (i in 0..(tree.length() - 1)) {
                        val parseObject = tree.getJSONObject(i)
                        val data: ChaptersModel = ChaptersModel()
                        val bean: ArrayList<ChaptersModel> = ArrayList()
                        // parseChapter throws on any missing required key. That aborts the whole
                        // parse and goes to the catch, so onGetChapters is not called with a
                        // partial tree.
                        parseChapter(parseObject, data)

                        val items: JSONArray? = parseObject.optJSONArray("items")
                        if (items != null && items.length() > 0) {
                            for (j in 0..(items.length() - 1)) {
                                val itemsObject = items.getJSONObject(j)
                                val leaningModel = ChaptersModel()
                                val leaningBean: ArrayList<ChaptersModel> = ArrayList()
                                parseChapter(itemsObject, leaningModel)

                                // 第三种章节内容
                                val items: JSONArray? = itemsObject.optJSONArray("items")
                                // Third-level nodes are leaves here: their own "items" are never
                                // read, and each one gets an empty child list.
                                if (items != null && items.length() > 0) {
                                    for (k in 0..(items.length() - 1)) {
                                        val leaningItemsObject = items.getJSONObject(k)
                                        val leaningItemsModel = ChaptersModel()
                                        val leaningItemsBean: ArrayList<ChaptersModel> = ArrayList()
                                        parseChapter(leaningItemsObject, leaningItemsModel)
                                        leaningItemsModel.child = leaningItemsBean
                                        leaningBean.add(leaningItemsModel)
                                    }
                                }

                                leaningModel.child = leaningBean
                                bean.add(leaningModel)
                            }
                        }
                        // The child list is assigned on every top-level node even when it has no
                        // items, so child is never left unset by this parse.
                        data.child = bean
                        datas.add(data)
                    }
                }

                // This call is reached for an empty tree as well as a full one.
                onGetChapters(datas)
            } else {
                onGetFailure(msg)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // Parse exceptions are reported with a generic localized message and posted to Bugly.
            onGetFailure(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    @Throws(JSONException::class)
    fun parseChapter(json: JSONObject, chapter: ChaptersModel) {
        val id = json.getString("id")
        val kbId = json.getString("kb")
        val parentId = json.getString("parent")
        val type = json.getInt("type")
        val name = json.getString("title")
        val level = json.getInt("level")
        chapter.id = id
        chapter.kbId = kbId
        chapter.parentId = parentId
        chapter.type = type
        chapter.name = name
        chapter.level = level
        chapter._link = json.optString("_link")
    }

}
