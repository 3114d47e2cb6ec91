/*
 * Loads one page of activity entries for a knowledge base and wraps them in a LibraryDynamicBean.
 * The kb id, detail-page flag and page number travel in the URL query. For each entry, onSuccess
 * copies the user fields and joins the entry's title segments into one HTML string of coloured
 * font tags. It then passes the bean, together with the response's page_size, to onGetDynamics.
 * Transport errors, a rejected status and parse exceptions all end in onGetFailure.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.LibraryDynamicBean
import com.callato.caibeitv.entity.LibraryDynamicListBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

abstract class LibraryDynamicRequest(
        val kbId: String,
        val inDetailPage: Boolean,
        val page: Int = 1
) : BaseCallback() {

    abstract fun onGetDynamics(result: LibraryDynamicBean, totalPage: Int)
    abstract fun onGetFailure(msg: String)

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode) {
        super.onFaliled(errorCode)
        val msg = errorCode.msg
        onGetFailure(msg)

    }

    override fun url(): String {
        val inDetail = if (inDetailPage) 1 else 0
        // For example, kbId "k1", inDetailPage false and page 2 give
        // "?kb=k1&in_detail_page=0&page=2".
        return Constant.URL_DYNAMIC_LIST + "?kb=$kbId&in_detail_page=$inDetail&page=$page"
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
                val bean: LibraryDynamicBean = LibraryDynamicBean()
                val datas: ArrayList<LibraryDynamicListBean> = ArrayList()

                val jdata = result.getJSONObject("data")
                // page_size is the value handed to onGetDynamics as totalPage.
                val page_size = jdata.getInt("page_size")
                // "list" is required here because getJSONArray throws when it is absent. An empty
                // list still delivers a bean with no items.
                val list = jdata.getJSONArray("list")

                for (i in 0..(list.length() - 1)) {
                    val item: LibraryDynamicListBean = LibraryDynamicListBean()
                    val parseObject = list.getJSONObject(i)

                    // All four user fields are required, so one missing key throws and fails the
                    // whole page instead of skipping the entry.
                    item.userId = parseObject.getString("user")
                    item.time = parseObject.getString("_created_date")
                    item.name = parseObject.getString("user_name")
                    item.avatarThumb = parseObject.getString("avatar_thumb")

                    val jsArray = parseObject.optJSONArray("title")
                    val titleNames: ArrayList<String> = ArrayList()
                    var titles = ""
                    // An entry with no title array, or an empty one, gets no font tags in
                    // dynamicTitle.
                    if (jsArray != null && jsArray.length() > 0) {
                        for (i in 0..(jsArray.length() - 1)) {
                            val title = jsArray.getJSONObject(i).getString("title")
                            // Each title segment becomes an HTML font tag in the item's colour,
                            // followed by three non-breaking spaces. For example, a title "A" with
                            // colour "#f00" becomes <font color='#f00'>A&nbsp;&nbsp;&nbsp;</font>.
                            // A missing colour leaves the attribute empty.
                            titles += "<font color=\'${jsArray.getJSONObject(i).optString("color")}\'>" +
                                    "$title&nbsp;&nbsp;&nbsp;" +
                                    "</font>"

                        }
                    }
                    item.dynamicName = titleNames
                    item.dynamicTitle = titles

                    datas.add(item)
                }

                // The bean stores the request's own kbId, not a value taken from the response.
                bean.kbId = kbId
                bean.data = datas
                onGetDynamics(bean, page_size)
            } else {
                onGetFailure(msg)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            onGetFailure(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }


}
