/*
 * Loads one page of practical exam records for a source type and a target, mapping each JSON
 * record into a TTExamRecordBean. url() puts from_type, target and page into the query string.
 * onSuccess builds the list and passes it to onRecordsLoaded. A bad status code, a parse error or
 * a network failure each end in onGetFail with a message.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.TTExamRecordBean
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * 获取实操考核记录接口
 */
abstract class PracticalExamRecordRequest constructor(
    val from_type: String,
    val target: String,
    val page: Int
) : BaseCallback() {
    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val jsonObject = JSONObject(response)
            val msg = Utils.getMsg(jsonObject)
            if (Utils.validationStatusCode(jsonObject)) {
                val recordList = arrayListOf<TTExamRecordBean>()
                // getJSONArray throws when data or records is missing, which sends control to the
                // catch block and its generic message; an empty array gives an empty list.
                val records = jsonObject.getJSONObject("data").getJSONArray("records")
                if (records != null && records.length() > 0) {
                    for (i in 0..records.length() - 1) {
                        val recordJO = records.getJSONObject(i)
                        // A missing field does not reject the record, because optString and optInt
                        // return defaults instead of throwing.
                        val record = TTExamRecordBean().apply {
                            this.number = recordJO.optInt("number")
                            this.id = recordJO.optString("id")
                            this.score = recordJO.optString("score")
                            this.start_date = recordJO.optString("start_date")
                            this.end_date = recordJO.optString("end_date")
                            this.commit_time = recordJO.optString("commit_time")
                            this.title = recordJO.optString("title")
                            this.qualifyStatus = recordJO.optInt("qualifyStatus")
                        }
                        recordList.add(record)
                    }
                }

                // The list is delivered even when it holds no records.
                onRecordsLoaded(recordList)
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The subclass gets a localized generic message, while the exception itself goes to
            // Bugly.
            onGetFail(context.getString(R.string.get_msg_error))
            CrashReport.postCatchedException(e)
        }

    }

    abstract fun onGetFail(msg: String)
    abstract fun onRecordsLoaded(recordList: ArrayList<TTExamRecordBean>)
    override fun url(): String {
        return Constant.URL_GET_PRACTICAL_EXAM_RECORD + "?from_type=$from_type&target=$target&page=$page"
    }

}
