/*
 * Loads one page of members for a practical exam target, filtered by is_tested, and turns each
 * record into a TTUserBean. onSuccess checks the response status first and only then runs the base
 * handling and parses "data.records". The beans, in server order, go to onMembersLoaded. A
 * rejected status, parse errors and transport errors go to onGetFail.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.TTUserBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

abstract class PracticalMembersRequest(
        val fromType: String,
        val target: String,
        val isTested: Int,
        val page: Int  // 页码
) : BaseCallback() {

    override fun url(): String {
        // For example, target "7", isTested 1 and page 2 add "&is_tested=1&page=2" after the
        // from_type and target pairs.
        return Constant.URL_GET_PRACTICAL_MEMBERS + "?from_type=" + fromType + "&target=" + target + "&is_tested=" + isTested + "&page=" + page
    }

    override fun onSuccess(s: String?) {
        try {
            val jo = JSONObject(s)
            val message = Utils.getMsg(jo)
            if (Utils.validationStatusCode(jo)) {
                // Unlike the other requests, the base handling runs only after the status check
                // passes, so a rejected response skips it.
                super.onSuccess(s)
                val list = ArrayList<TTUserBean?>()

                val data = jo.getJSONObject("data")
                // "records" is required. An empty array still calls onMembersLoaded, with an empty
                // list.
                val records = data.getJSONArray("records")
                if (records != null && records.length() > 0) {
                        for (i in 0..records.length()-1) {
                            val recordsObj = records.getJSONObject(i)
                            val bean = TTUserBean()
                            val id = recordsObj.optString("id")
                            val status = recordsObj.optInt("status")
                            // Each permission flag is true for any positive value. A missing key
                            // counts as false.
                            val can_arrange = recordsObj.optInt("can_arrange") > 0
                            val can_confirm = recordsObj.optInt("can_confirm") > 0
                            val can_view = recordsObj.optInt("can_view") > 0
                            // optDouble gives NaN when "score" is absent, so an ungraded member's
                            // score becomes Float.NaN.
                            val score = recordsObj.optDouble("score")
                            bean.id = id
                            bean.status = status
                            bean.can_arrange = can_arrange
                            bean.can_confirm = can_confirm
                            bean.can_view = can_view
                            bean.score = score.toFloat()

                            // Every record needs a "user" object. One missing user fails the whole
                            // page.
                            val userObj = recordsObj.getJSONObject("user")
                            val nickName = userObj.optString("nickname")
                            val userId = userObj.optString("id")
                            val avatar_thumb = userObj.optString("avatar_thumb")
                            bean.user_name = nickName
                            bean.user_id = userId
                            bean.user_head_thumb = avatar_thumb
                            list.add(bean)
                        }

                }
                onMembersLoaded(list)
            } else {
                onGetFail(message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val message = context.getString(R.string.get_msg_error)
            onGetFail(message)
            CrashReport.postCatchedException(e)
        }
    }

    public abstract fun onMembersLoaded(arrangeBeanList: ArrayList<TTUserBean?>)
    public abstract fun onGetFail(msg: String)

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        val msg = errorCode!!.msg
        onGetFail(msg)
    }

}
