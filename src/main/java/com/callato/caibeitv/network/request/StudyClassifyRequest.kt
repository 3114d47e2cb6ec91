/*
 * Downloads the study category tree and keeps it as a tree: each top-level category becomes a
 * StudyClassifyBean whose list holds its children. onSuccess walks the top-level array, and
 * parseClassifyTree copies each node's fields and recurses into its children. The finished forest
 * goes to onClassifyLoaded, and a bad status, a parse error or a network failure goes to
 * onGetFail.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.StudyClassifyBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

abstract class StudyClassifyRequest : BaseCallback() {
    override fun url(): String {
        return Constant.URL_GET_STUDIES_CLASSIFY
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val jsonObject = JSONObject(response)
            val msg = Utils.getMsg(jsonObject)
            if (Utils.validationStatusCode(jsonObject)) {
                val dataList = arrayListOf<StudyClassifyBean>()
                val categoryArray = jsonObject.getJSONObject("data").optJSONArray("categories")

                // Only top-level categories are added to dataList here; deeper levels end up
                // nested inside their parents' lists.
                for (i in 0..categoryArray.length() - 1) {
                    val categoryObj = categoryArray.getJSONObject(i)
                    parseClassifyTree(dataList, categoryObj)
                }

                onClassifyLoaded(dataList)
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Appends one bean to the given list, then recurses with that bean's own list as the target.
     * For example, a root with one child that itself has one child yields one entry in dataList
     * with two levels nested below it. The recursion depth follows the depth of the JSON tree.
     */
    private fun parseClassifyTree(dataList: ArrayList<StudyClassifyBean>, categoryObj: JSONObject) {

        val classifyBean = StudyClassifyBean().apply {
            this.id = categoryObj.optString("id")
            this.parent = categoryObj.optString("parent")
            this.label = categoryObj.optString("label")
            this.level = categoryObj.optString("level")
            // Every field, including level and count, is stored as a string.
            this.count = categoryObj.optString("count")
        }

        dataList.add(classifyBean)

        val children = categoryObj.optJSONArray("children")
        // A node without children ends the recursion with its list left as it was.
        if (children != null && children.length() > 0) {
            for (j in 0 until children.length()) {
                parseClassifyTree(classifyBean.list, children.getJSONObject(j))
            }
        }
    }

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    abstract fun onGetFail(msg: String)
    abstract fun onClassifyLoaded(data: ArrayList<StudyClassifyBean>)
}
