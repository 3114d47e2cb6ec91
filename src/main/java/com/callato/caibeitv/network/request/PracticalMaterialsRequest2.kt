/*
 * Loads the practical exam materials for one target and user and flattens them into a list for
 * display. onSuccess reads the permission flags and the graded record from "data". It then builds
 * an ArrangeBean list in which each material header is followed by its items. The same "data" is
 * also parsed by Gson into an ExamResult. Everything is delivered at once to onMaterialsLoaded. A
 * rejected status, parse errors and transport errors are reported through onGetFail.
 */
package com.callato.caibeitv.network.request

import com.google.gson.Gson
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.ArrangeBean
import com.callato.caibeitv.model.ExamResult
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * fromType, target and user are strings put into the URL as they are, with no encoding.
 */
abstract class PracticalMaterialsRequest2(
        val fromType: String,
        val target: String,
        val user: String
) : BaseCallback() {

    public abstract fun onMaterialsLoaded(examResult: ExamResult, arrangeBeanList: ArrayList<ArrangeBean>, isManager: Boolean, handTeacherName: String, totalScore: Float, isScore: Boolean, isPublic: Boolean, scoreId: String)

    override fun url(): String {
        // For example, fromType "a", target "5" and user "9" give
        // "?from_type=a&target=5&is_tested"-free query "?from_type=a&target=5&user=9" after the
        // base URL.
        return Constant.URL_GET_PRACTICAL_MATERIALS + "?from_type=" + fromType + "&target=" + target + "&user=" + user
    }

    override fun onSuccess(s: String?) {
        try {
            super.onSuccess(s)
            val jo = JSONObject(s)
            val message = Utils.getMsg(jo)
            if (Utils.validationStatusCode(jo)) {
                val data = jo.getJSONObject("data")
                val arrangeBeanList = ArrayList<ArrangeBean>()
                // Each flag is true for any positive number and false when the key is missing or 0
                // or less.
                val isManager = data.optInt("show_score") > 0
                val isScore = data.optInt("can_confirm") > 0
                val isPublic = data.optInt("can_examination") > 0
                var handTeacherName = ""
                var totalScore = 0f
                var scoreId = ""
                // A missing "record" object throws and fails the whole response. If the record has
                // no "score" key, the defaults stay: score 0, empty name and empty id.
                val record = jo.getJSONObject("data").getJSONObject("record")
                if (record != null && record.has("score")) {
                    totalScore = record.optDouble("score").toFloat()
                    // Once a score is present, record.user.nickname is required and names the
                    // grader passed on as handTeacherName.
                    handTeacherName = record.getJSONObject("user").getString("nickname")
                    scoreId = record.optString("id")
                }
                // "materials" is required. An empty array skips the loop and gives an empty list,
                // not a failure.
                val materialsJA = jo.getJSONObject("data")
                        .getJSONArray("materials")

                if (materialsJA != null && materialsJA.length() > 0) {
                    for (i in 0..materialsJA.length() - 1) {
                        val materialsJO = materialsJA.getJSONObject(i)
                        val arrangeBean = ArrangeBean()
                        // cata_type 1 marks a material header and 2 marks an item. With two
                        // materials holding two items and one item, the list is header, item,
                        // item, header, item.
                        arrangeBean.cata_type = 1
                        arrangeBean.setTitle(materialsJO.getString("title"))
                        arrangeBean.id = materialsJO.getString("id")
                        arrangeBeanList.add(arrangeBean)

                        // Each material must carry an "items" array. A missing one fails the whole
                        // response.
                        val itemsJA = materialsJO.getJSONArray("items")
                        for (j in 0..itemsJA.length() - 1) {
                            val itemsJO = itemsJA.getJSONObject(j)
                            val arrangeBean2 = ArrangeBean()
                            arrangeBean2.cata_type = 2
                            arrangeBean2.id = itemsJO.optString("id")
                            arrangeBean2.setTitle(itemsJO.optString("title"))
                            arrangeBean2.type = itemsJO.optInt("type")
                            // optDouble gives NaN when the key is absent, so a missing score or
                            // user_score becomes Float.NaN, not 0.
                            arrangeBean2.score = itemsJO.optDouble("score").toFloat()
                            arrangeBean2.score_standard = itemsJO.optString("score_standard")
                            arrangeBean2.user_score = itemsJO.optDouble("user_score").toFloat()

                            arrangeBeanList.add(arrangeBean2)
                        }
                    }
                }
                // The same "data" object is parsed a second time by Gson into ExamResult,
                // independently of the manual parsing above.
                val examResult = Gson().fromJson(jo.optString("data"), ExamResult::class.java)
                // The two parses of "data" are independent, so a subclass must not expect the list
                // and the ExamResult to agree field by field.
                onMaterialsLoaded(examResult, arrangeBeanList, isManager, handTeacherName, totalScore, isScore, isPublic, scoreId)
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

    public abstract fun onGetFail(msg: String)

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        val msg = errorCode!!.msg
        onGetFail(msg)
    }


}
