/*
 * Fetches the catalog tree for one category and flattens it into a list of IndustryBean items for
 * the subclass. The GET request carries categoryId in its query string. On an accepted status,
 * onSuccess walks each top-level node of data.tree and hands it to parseIndustryTree, which
 * recurses into nested items. The finished flat list goes to onGetSuc. A rejected status, a
 * network error or any exception while parsing goes to onGetFail instead, and exceptions are also
 * reported to Bugly.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.IndustryBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

abstract class IndustryCatalogRequest(val categoryId: String) : BaseCallback() {
    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(response: String?) {
        try {
            // super.onSuccess sits inside the try, so anything it throws also ends in onGetFail.
            super.onSuccess(response)
            val jsonObject = JSONObject(response)
            val msg = Utils.getMsg(jsonObject)
            if (Utils.validationStatusCode(jsonObject)) {
                val industryList = ArrayList<IndustryBean>()
                // getJSONObject and getJSONArray throw when data or tree is missing, so that case
                // lands in the catch and reports failure rather than an empty list.
                val itemsArray = jsonObject.getJSONObject("data").getJSONArray("tree")
                if (itemsArray != null && itemsArray.length() > 0) {
                    for (i in 0 until itemsArray.length()) {
                        val tree = itemsArray.getJSONObject(i)
                        parseIndustryTree(tree, industryList)
                    }
                }
                // A present but empty tree still reaches onGetSuc, with an empty list.
                onGetSuc(industryList)
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))

            CrashReport.postCatchedException(e)
        }

    }

    override fun url(): String {
        return Constant.URL_GET_NEW_CATALOG + "?category=" + categoryId
    }

    override fun params(): RequestParams? {
        return super.params()
    }

    /**
     * Nodes are added in pre-order, each before its children, so a parent precedes its
     * descendants: a tree A with items B and C, where C holds D, yields [A, B, C, D].
     */
    private fun parseIndustryTree(jsTree: JSONObject, industryList: ArrayList<IndustryBean>) {
        val industry = IndustryBean()
        val id = jsTree.optString("c_category_id")
        industry.setId(id)
        val name = jsTree.optString("name")
        industry.setName(name)
        val countStr = jsTree.optString("course_count")
        industry.setCourseNum(countStr)
        val parentId = jsTree.optString("parent")
        industry.setParent_id(parentId)
        // Nodes whose parent field differs from the requested categoryId get needPass set; direct
        // children of categoryId are left unset here.
        if (categoryId != industry.getParent_id()) {
            industry.setNeedPass(true)
        }
        industryList.add(industry)
        val subItems = jsTree.optJSONArray("items")
        if (subItems != null && subItems.length() > 0) {
            for (idx in 0 until subItems.length()) {
                val tree = subItems.getJSONObject(idx)
                parseIndustryTree(tree, industryList)
            }
        }
    }

    abstract fun onGetSuc(industryList: List<IndustryBean>)

    abstract fun onGetFail(msg: String)
}
