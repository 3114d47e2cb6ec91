/*
 * Loads one page of the library list, optionally filtered by keyword and by the footprint filter,
 * and maps each entry into a `LibSearchBean`. `url()` encodes all query values, so `params()` adds
 * nothing of its own. `onSuccess` reads `data.list`, `page_size` and `keyword`, builds one bean
 * per element and passes the list with the page size to `onSearchSuc`. Every failure path ends in
 * `onSearchFail`.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.LibSearchBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import java.net.URLEncoder
import org.json.JSONObject

/**
 * `page` defaults to 1 and `keyword` to an empty string, so the default instance requests the
 * first unfiltered page.
 */
abstract class LibSearchRequest(val footprint: Boolean, val page: Int = 1, val keyword: String = "") : BaseCallback() {

    abstract fun onSearchFail(msg: String)

    abstract fun onSearchSuc(beans: List<LibSearchBean>, pageSize: Int)

    override fun onFaliled(errorCode: ErrorCode?) {
        super.onFaliled(errorCode)
        // A null error code yields an empty message rather than no callback.
        onSearchFail(errorCode?.msg ?: "")
    }

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val json = JSONObject(s)
            val msg = Utils.getMsg(json)
            if (Utils.validationStatusCode(json)) {
                val list = ArrayList<LibSearchBean>()

                val array = json.getJSONObject("data").optJSONArray("list")
                // `optInt` returns 0 when `page_size` is absent.
                val pageSize = json.getJSONObject("data").optInt("page_size")
                // This is the keyword echoed in the response, copied onto every bean at the step
                // below.
                val keywords = json.getJSONObject("data").optString("keyword")

                if (array.length() > 0) {
                    // `len` is the last index and the range is inclusive. For example, 3 elements
                    // give len 2 and i = 0, 1, 2.
                    val len = array.length() - 1
                    for (i in 0..len) {
                        val bean = LibSearchBean()

                        val obj = array.getJSONObject(i)

                        val id = obj.optString("id")
                        bean.setId(id)

                        val title = obj.optString("title")
                        bean.setTitle(title)

                        val intro = obj.optString("summary")
                        bean.setSummary(intro)

                        val icon = obj.optString("avatar_thumb")
                        bean.setIcon_url(icon)

                        val kdTotal = obj.optInt("kd_total")
                        bean.setNum(kdTotal)

                        val commentTotal = obj.optInt("comment_total")
                        bean.setShow_num(commentTotal)

                        // `last_dynamic` is read with `getJSONObject`, so an entry without it
                        // throws and the whole page fails through the catch block.
                        val userName = obj.getJSONObject("last_dynamic").optString("user_name")
                        bean.setEdit_name(userName)

                        // The three `title` slots are positional: index 0 is the action, 1 is the
                        // description and 2 is the type.
                        val titleArray = obj.getJSONObject("last_dynamic").optJSONArray("title")

                        if (titleArray != null) {
                            val actionTitle = titleArray.optJSONObject(0).optString("title")
                            bean.setAction_title(actionTitle)

                            val descTitle = titleArray.optJSONObject(1).optString("title")
                            bean.setDesc_title(descTitle)

                            val typeTitle = titleArray.optJSONObject(2).optString("title")
                            bean.setType_title(typeTitle)
                        }

                        val timeLong = obj.getJSONObject("last_dynamic").optLong("created")
                        bean.setUpdate_time(timeLong)

                        val timeStr = obj.getJSONObject("last_dynamic").optString("_created_date")
                        bean.setUpdate_str(timeStr)

                        bean.setKeywords(keywords)

                        val mustLearn = obj.optInt("must_learn")
                        // Any positive `must_learn` marks the item as required learning.
                        bean.setMustLearn(mustLearn > 0)

                        // The price shows only when the `current_label` key exists. Inside it,
                        // `price` is mandatory, while `is_free` defaults to 0, meaning not free.
                        bean.setShowPrice(obj.has("current_label"))
                        if (bean.isShowPrice) {
                            val price = obj.getJSONObject("current_label").getString("price")
                            bean.setPrice(price)

                            val is_free = obj.getJSONObject("current_label").optInt("is_free")
                            bean.setFree(is_free > 0)
                        }
                        list.add(bean)
                    }
                }

                onSearchSuc(list, pageSize)
            } else {
                onSearchFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val errorMsg = context.getString(R.string.get_msg_error)
            onSearchFail(errorMsg)
            CrashReport.postCatchedException(e)
        }

    }

    /**
     * Only the base parameters are sent, because every query value is already in `url()`.
     */
    override fun params(): RequestParams? {
        return super.params()
    }

    override fun url(): String {
        // The single-argument `encode` uses the platform default charset. For example, keyword "a
        // b" with page 2 gives "?keyword=a+b&page=2".
        var url = Constant.URL_GET_LIB_LIST + "?keyword=" + URLEncoder.encode(keyword) +
                "&page=" + page
        if (footprint) {
            // Adding this narrows the list to the footprint filter. Without it, no `filter_type`
            // is sent.
            url += "&filter_type=footprint"
        }
        return url + ""
    }
}
