/*
 * Fetches one page of a ranking, chosen by from_type and target, plus the caller's own record.
 * Both the list entries and my_record go through parseUser, which reads ranking and score at the
 * top level and nickname and avatar under a nested user object. A valid status code ends in
 * onGetRank. A rejected code, a transport failure or a parse exception ends in onGetFail.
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

/**
 * 排名列表
 */
abstract class PracticalRankRequest(val from_type: String, val target: String, val page: Int) : BaseCallback() {
    override fun url(): String {
        return "${Constant.URL_GET_PRACTICAL_RANK}?from_type=$from_type&target=$target&page=$page"
    }

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val root = JSONObject(s)
            val msg = Utils.getMsg(root)
            if (Utils.validationStatusCode(root)) {
                // my_record is required even when the list is empty; without it, the whole
                // response fails.
                val myRecord = root.getJSONObject("data").getJSONObject("my_record")
                val list = arrayListOf<TTUserBean>()
                var my: TTUserBean? = null
                val users = root.getJSONObject("data").getJSONArray("list")
                // The length check means an empty list skips the loop, and onGetRank receives an
                // empty list.
                if (users != null && users.length() > 0) {
                    for (i in 0..(users.length() - 1)) {
                        val user = users.getJSONObject(i)
                        list.add(parseUser(user))
                    }
                }
                // 我的排名
                if (myRecord.has("user")) {
                    // When my_record has no user key, my stays null, so the caller gets null for
                    // its own rank.
                    my = parseUser(myRecord)
                }
                onGetRank(list, my)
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
     * optJSONObject returns null when user is missing, and the optString call on it then throws.
     * That makes the whole response end in onGetFail instead of skipping one entry.
     */
    private fun parseUser(json: JSONObject): TTUserBean {
        val user = TTUserBean()
        user.rank = json.optInt("ranking")
        user.user_name = json.optJSONObject("user").optString("nickname")
        user.user_head_thumb = json.optJSONObject("user").optString("avatar_thumb")
        // A missing score reads as NaN through optDouble and stays NaN after toFloat.
        user.score = json.optDouble("score").toFloat()
        return user
    }

    abstract fun onGetRank(list: ArrayList<TTUserBean>, my: TTUserBean?)
    abstract fun onGetFail(msg: String)
}
