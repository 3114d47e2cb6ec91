/*
 * Loads one page of the course list and converts it into StudiesBean objects. url() chooses
 * between a footprint query and a sorted query with an optional category filter. onSuccess maps
 * each list item to a bean and hands the whole page to onGetStudies in a single call. Server
 * errors report the server message through onGetFail; parse errors report a localized message and
 * go to the crash reporter.
 */
package com.callato.caibeitv.network.request

import android.text.TextUtils
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.StudiesBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import java.util.ArrayList
import org.json.JSONObject

/**
 * 课程列表请求。
 */
abstract class StudiesListRequest(
        val page: Int,
        val footprint: Boolean,
        val sort: Int = 0,
        val category: String = "") : BaseCallback() {
    override fun onFaliled(errorCode: ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val json = JSONObject(s)

            val msg = Utils.getMsg(json)
            if (Utils.validationStatusCode(json)) {
                val data = ArrayList<StudiesBean>()

                // getJSONObject throws when data is missing, and a missing list leaves null so
                // length() throws; both end as a failure, not an empty page, while an empty list
                // array gives onGetStudies an empty list.
                val list = json.getJSONObject("data").optJSONArray("list")
                val size = list.length()
                for (j in 0..size - 1) {
                    val item = list.getJSONObject(j)
                    val bean = StudiesBean()
                    bean.id = item.optString("id")
                    bean.name = item.optString("name")
                    bean.introduction = item.optString("introduction")
                    bean.join_num = item.optString("join_num")
                    bean.cover = item.optString("cover")
                    bean.cover_thumb = item.optString("cover_thumb")
                    // Every item needs a label object, otherwise the NullPointerException fails
                    // the whole page.
                    bean.label_title = item.optJSONObject("label").optString("title")
                    bean.label_color = item.optJSONObject("label").optString("color")
                    // Price fields are set only when current_label exists; otherwise isShowPrice,
                    // is_free and price keep the StudiesBean defaults.
                    if (item.has("current_label")) {
                        bean.isShowPrice = true
                        // Numeric flags become booleans by > 0: is_free 1 gives true, while 0 or a
                        // missing key gives false.
                        bean.is_free = item.optJSONObject("current_label").optInt("is_free") > 0
                        bean.price = item.optJSONObject("current_label").optString("price")
                    }
                    bean.must_learn = item.optInt("must_learn") > 0

                    data.add(bean)
                }

                onGetStudies(data)
            } else {
                onGetFail(msg)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            val msg = context.getString(R.string.get_msg_error)
            onGetFail(msg)
            CrashReport.postCatchedException(e)
        }
    }

    override fun url(): String {
        // The footprint query ignores sort and category.
        if (footprint) {
            return "${Constant.URL_GET_STUDIES_LIST}?page=$page&filter_type=footprint"
        }

        // Example: page=2, sort=0 and an empty category give ?page=2&sort=0; with category=math
        // the result is ?page=2&sort=0&category=math.
        var s = "${Constant.URL_GET_STUDIES_LIST}?page=$page&sort=$sort"
        if (!TextUtils.isEmpty(category)) {
            s = "${s}&category=$category"
        }
        return s
    }

    abstract fun onGetStudies(data: ArrayList<StudiesBean>)

    abstract fun onGetFail(msg: String)
}
