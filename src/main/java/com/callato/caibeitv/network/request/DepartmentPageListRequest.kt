/*
 * Fetches the department home-page tree for one `home_page` value and turns it into nested
 * `DepartmentPageBean` objects for a subclass. `url()` puts the id in the query string.
 * `onSuccess` checks the status, reads `data.tree` and hands each root to the recursive
 * `parsePage`. Transport errors, non-success statuses and parse exceptions all end in `onGetFail`,
 * while a successful parse ends in `onGetSuc`.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.DepartmentPageBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * 部门首页 列表 Request
 */
abstract class DepartmentPageListRequest(val home_page: String) : BaseCallback() {

    /**
     * Transport-level failure: the error's own message is passed straight to `onGetFail`.
     */
    override fun onFaliled(errorCode: ErrorCode?) {
        super.onFaliled(errorCode)
        val msg = errorCode!!.msg
        onGetFail(msg)
    }

    /**
     * Any exception thrown while parsing is caught below, so a response missing `data` or `tree`
     * reports the generic `get_msg_error` text.
     */
    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val json = JSONObject(s)
            val msg = Utils.getMsg(json)
            if (Utils.validationStatusCode(json)) {
                val pages = ArrayList<DepartmentPageBean>()
                val jsonArray = json.getJSONObject("data").getJSONArray("tree")
                if (jsonArray != null && jsonArray.length() > 0) {
                    val len = jsonArray.length()
                    for (i in 0 until len) {
                        val obj = jsonArray.getJSONObject(i)
                        // Each root node is parsed with its whole subtree, so `pages` holds only
                        // the top level.
                        pages.add(parsePage(obj))
                    }
                }
                onGetSuc(pages)
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val errorMsg = context.getString(R.string.get_msg_error)
            onGetFail(errorMsg)
            CrashReport.postCatchedException(e)
        }

    }

    override fun url(): String {
        // Example: a `home_page` of "3" gives the base URL followed by "?home_page=3", with the
        // value inserted as-is.
        return Constant.URL_GET_DEPARTMENT_HOME_PAGE_LIST_URL + "?home_page=" + home_page
    }

    /**
     * Builds one node and recurses into its `items`. `getJSONArray` throws when `items` is absent,
     * so every node, leaves included, must carry an `items` array, possibly empty.
     */
    private fun parsePage(json: JSONObject): DepartmentPageBean {
        val page = DepartmentPageBean()
        page.id = json.optString("id")
        page.title = json.optString("title")
        page.parent = json.optString("parent")
        // Any positive value counts as selected, for example 1 or 2, while 0 or a missing key
        // gives false.
        val select = json.optInt("selected")
        page.isSelect = select > 0

        val jsonArray = json.getJSONArray("items")
        if (jsonArray != null && jsonArray.length() > 0) {
            val len = jsonArray.length()
            for (i in 0 until len) {
                val obj = jsonArray.getJSONObject(i)
                page.child.add(parsePage(obj))
            }
        }

        return page
    }

    /**
     * Receives either the server's message, the transport error message or the localized
     * parse-error text.
     */
    abstract fun onGetFail(msg: String)

    abstract fun onGetSuc(pages: List<@JvmSuppressWildcards DepartmentPageBean>)
}
