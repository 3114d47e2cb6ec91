/*
 * Fetches a project's learning-check rule and parses the reply into companion-object fields shared
 * across the whole process, then reports through onGetSuc or onGetFail, which subclasses
 * implement. The query sends only stage_assert; projectId is only copied into cachedProjectId once
 * a reply succeeds. Each successful parse overwrites the shared fields and stamps lastUpdateTime,
 * which getElapsedSeconds measures from. reset clears only part of that state.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.MohrssRuleBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * @desc 課程學習規則
 */
abstract class GetProjectCheckRuleRequest(val stage_assert: String,
                                          val projectId: String) : BaseCallback() {

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(jsonstr: String?) {
        try {
            super.onSuccess(jsonstr)
            LogUtils.e("TAG", jsonstr)

            val json = JSONObject(jsonstr)
            val jsonStr = Utils.getMsg(json)
            if (Utils.validationStatusCode(json)) {
                val jsonObject = json.getJSONObject("data")
                // optDouble gives NaN for a missing key, and NaN.toInt() is 0, so a missing or
                // zero server time falls back to the device clock in whole seconds.
                timestamp = json.optDouble("timestamp").toInt()
                if (timestamp == 0) {
                    timestamp = (System.currentTimeMillis() / 1000).toInt()
                }

                val optInt = jsonObject.optInt("is_allow_play")
                // A missing flag reads as 0, so playing is then disallowed; any positive value
                // allows it.
                allowPlay = optInt > 0
                surplusPlayDuration = jsonObject.optInt("surplus_play_duration")
                ruleType = jsonObject.getInt("rule_type")
                // This is the start point getElapsedSeconds counts from.
                lastUpdateTime = System.currentTimeMillis()
                cachedStageAssert = stage_assert
                cachedProjectId = projectId

                // The list is emptied first, so a reply whose rule type is not 1 leaves it empty
                // rather than keeping the previous project's rules.
                ruleList.clear()
                // Only rule type 1 reads rule_list, user_info and course_info. For other types the
                // identity and course fields keep whatever an earlier reply stored.
                if (ruleType == 1) {
                    val array = jsonObject.getJSONArray("rule_list")
                    if (array != null) {
                        for (i in 0 until array.length()) {
                            val ruleJson = array.getJSONObject(i)
                            ruleList.add(MohrssRuleBean().apply {
                                index = ruleJson.getInt("index")
                                type = ruleJson.getInt("type")
                                time = ruleJson.getInt("time")
                            })
                        }
                    }

                    val userInfo = jsonObject.getJSONObject("user_info")
                    idCardType = userInfo.optString("id_card_type")
                    userName = userInfo.optString("user_name")
                    cardId = userInfo.optString("card_id")

                    val courseInfo = jsonObject.getJSONObject("course_info")
                    courseId = courseInfo.optString("course_id")

                }

                onGetSuc()

            } else {
                onGetFail(jsonStr)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, including a missing required key, is reported as a generic message
            // and also sent to crash reporting.
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }
    }

    override fun params(): RequestParams? {
        return super.params()
    }


    override fun url(): String {
        return Constant.URL_GET_COMMIT_SELETIVE_RULE + "?stage_assert=" + stage_assert
    }


    abstract fun onGetSuc()

    abstract fun onGetFail(msg: String)

    /**
     * 最近一次请求返回的规则数据
     */
    companion object {

        var ruleType = 0
        var allowPlay = true
        @JvmStatic
        var cachedProjectId = ""
        var idCardType = ""
        var cardId = ""
        var userName = ""
        var courseId = ""
        var cachedStageAssert = ""
        var surplusPlayDuration = 0
        val ruleList = ArrayList<MohrssRuleBean>()
        private var lastUpdateTime: Long = 0

        var timestamp: Int = 0

        // timestamp, surplusPlayDuration, user fields and courseId are not cleared here.
        fun reset() {
            ruleType = 0
            allowPlay = true
            cachedProjectId = ""
            cachedStageAssert = ""
            ruleList.clear()
            lastUpdateTime = 0
        }

        // If no reply has been parsed since start or reset, the clock starts on this call, so the
        // first call returns 0. Example: 90,500 ms after the stamp, this returns 90.
        fun getElapsedSeconds(): Int {
            if (lastUpdateTime == 0L) {
                lastUpdateTime = System.currentTimeMillis()
            }
            return ((System.currentTimeMillis() - lastUpdateTime) / 1000).toInt()
        }
    }

}
