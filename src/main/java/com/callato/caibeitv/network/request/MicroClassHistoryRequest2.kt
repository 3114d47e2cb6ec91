/*
 * Fetches one page of micro-class message history and stores it as MicroClassBean rows. The
 * network layer builds the query with url() from target_id and last_id, then hands the response
 * body to onSuccess or an error to onFaliled. onSuccess keeps only micro-class messages, saves
 * them through DatabaseHelper and reports the server's last_id through onGetHistory. Every failure
 * path, parse errors included, ends in onGetFail.
 */
package com.callato.caibeitv.network.request

import com.callato.caibeitv.database.model.MicroClassBean
import com.callato.caibeitv.orm.DatabaseHelper
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import java.util.ArrayList
import org.json.JSONObject

/**
 * 微课消息历史。
 */
abstract class MicroClassHistoryRequest2(
        val micro_class_id: String,
        val last_id: String,
        val target_id: String) : BaseCallback() {

    /**
     * Requires the network layer to pass a non-null ErrorCode; its msg goes to the subclass
     * unchanged.
     */
    override fun onFaliled(errorCode: ErrorCode?) {
        super.onFaliled(errorCode)
        onGetFail(errorCode!!.msg)
    }

    override fun onSuccess(s: String?) {
        try {
            // Any exception here, in DatabaseHelper.saveList or in onGetHistory itself, lands in
            // the catch below and is reported as onGetFail with an empty message.
            super.onSuccess(s)
            val json = JSONObject(s)
            val msg = Utils.getMsg(json)
            if (Utils.validationStatusCode(json)) {
                // optJSONArray gives null when data has no list array, and the check below treats
                // that the same as an empty page.
                val records = json.optJSONObject("data").optJSONArray("list")
                var nextLastId = json.optJSONObject("data").optString("last_id")
                if (records != null && records.length() > 0) {
                    val messages = ArrayList<MicroClassBean>()
                    for (i in 0..records.length() - 1) {
                        val record = records.getJSONObject(i)
                        val content = record.optString("content")
                        // Each record's content is itself a JSON string that is parsed again;
                        // content that is not valid JSON throws and aborts the whole page, so
                        // nothing from it is saved.
                        val contentJSON = JSONObject(content)
                        val time: Long = record.optLong("sent_at")

                        // 过滤其他消息。
                        val classname = contentJSON.optString("classname")
                        // Only classname cb:microclass is kept and other messages are skipped
                        // silently, so a page of only other messages still saves an empty list and
                        // reports nextLastId with false.
                        if ("cb:microclass".equals(classname)) {
                            val microClassBean = MicroClassBean()
                            // All fields come from the nested content object; a missing content or
                            // user object throws a NullPointerException that the outer catch turns
                            // into onGetFail.
                            microClassBean.type = contentJSON.optJSONObject("content").optInt("type")
                            microClassBean.content = contentJSON.optJSONObject("content").optString("content")
                            microClassBean.image_width = contentJSON.optJSONObject("content").optInt("image_width")
                            microClassBean.image_height = contentJSON.optJSONObject("content").optInt("image_height")
                            microClassBean.duration = contentJSON.optJSONObject("content").optInt("duration")
                            microClassBean.askName = contentJSON.optJSONObject("content").optString("askName")
                            microClassBean.askHeadUrl = contentJSON.optJSONObject("content").optString("askHeadUrl")
                            microClassBean.user_id = contentJSON.optJSONObject("content").optJSONObject("user").optString("id")
                            microClassBean.user_head = contentJSON.optJSONObject("content").optJSONObject("user").optString("portrait")
                            microClassBean.url = contentJSON.optJSONObject("content").optString("url")
                            microClassBean.name = contentJSON.optJSONObject("content").optJSONObject("user").optString("name")
                            // sent_at is read from the outer record, not from the nested content,
                            // and is 0 when absent.
                            microClassBean.sendtime = time
                            microClassBean.rong_msg_id = contentJSON.optString("msgUID")
                            // The id comes from the constructor, not the response, so every saved
                            // row is tagged with the class this request was built for.
                            microClassBean.micro_class_id = micro_class_id
                            messages.add(microClassBean)
                        }
                    }

                    // Saving happens before the callback, so a listener that reads the database
                    // inside onGetHistory already sees this page.
                    DatabaseHelper.saveList(messages)
                    this.onGetHistory(nextLastId, false)
                } else {
                    // No records means the cursor is reported as empty and endTime as true.
                    this.onGetHistory("", true)
                }
            } else {
                onGetFail(msg)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            onGetFail("")
        }
    }


    override fun params(): RequestParams? {
        return super.params()
    }

    /**
     * Only target_id and last_id vary, inserted as given without URL encoding; e.g. target_id=42
     * and last_id=abc give ?target_type=4&sort_type=1&target_id=42&last_id=abc.
     */
    override fun url(): String {
        return "${Constant.URL_GET_MICRO_CLASS_HISTORY_MESSAGE}?target_type=4&sort_type=1&target_id=$target_id&last_id=$last_id"
    }

    /**
     * Called at most once per response; lastId is the server's last_id, and endTime is true only
     * when the page held no records.
     */
    abstract fun onGetHistory(lastId: String, endTime: Boolean)

    abstract fun onGetFail(msg: String)
}
