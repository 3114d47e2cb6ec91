/*
 * Fetches one page of stored chat history for a micro class or training group and converts it into
 * MCMessage objects. url() puts the target and the last_id cursor into the query string. onSuccess
 * keeps only the two chat message classnames and marks each message as sent or received by
 * comparing its sender with the logged-in user. The page then goes to onMessagesLoaded, and a bad
 * status or a network failure goes to onError.
 */
package com.callato.caibeitv.network.request

import com.callato.caibeitv.entity.IMessage
import com.callato.caibeitv.entity.MCMessage
import com.callato.caibeitv.entity.MCUser
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.UserAccout
import com.callato.caibeitv.utils.Utils
import org.json.JSONObject

abstract class MicroClassHistoryRequest constructor(val last_id: String, val target_id: String) : BaseCallback() {
    override fun url(): String {
        // The target type and sort type are fixed in the query; only target_id and last_id change
        // from call to call.
        return Constant.URL_GET_MICRO_CLASS_HISTORY_MESSAGE + "?target_type=4&sort_type=2&target_id=$target_id&last_id=$last_id"
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val jsonObject = JSONObject(response)
            val msg = Utils.getMsg(jsonObject)
            if (Utils.validationStatusCode(jsonObject)) {
                val messages = jsonObject.optJSONObject("data").optJSONArray("list")
                val lastId = jsonObject.optJSONObject("data").optString("last_id")
                val mDatas = ArrayList<MCMessage>()
                val userId = UserAccout.getUserId()

                // A missing or empty list still reaches onMessagesLoaded, as an empty ArrayList.
                if (messages != null && messages.length() > 0) {
                    for (i in 0..messages.length() - 1) {
                        val message = messages.getJSONObject(i)
                        val content = message.optString("content")
                        // Each item's content field is itself a JSON string and is parsed a second
                        // time; its inner content object holds the text, the type and the sender.
                        val contentJO = JSONObject(content)
                        val sendAt = message.optLong("sent_at")
                        val className = contentJO.optString("classname")
                        // Items with any other classname are skipped and do not appear in the
                        // result.
                        if ("cb:microclasschart" == className || "cb:traininggroupchart" == className) {
                            val mMsg = MCMessage()

                            val type = contentJO.optJSONObject("content").optInt("type")
                            val textContent = contentJO.optJSONObject("content").optString("content")
                            // Inner type 2 marks a question; any other value, including a missing
                            // type read as 0, is an ordinary message.
                            val isQuestion = type == 2
                            mMsg.setIsQuestion(isQuestion)
                            mMsg.text = textContent
                            mMsg.rong_msg_id = contentJO.optString("msgUID")
                            mMsg.sendDate = sendAt
                            mMsg.messageStatus = IMessage.MessageStatus.SEND_SUCCEED
                            // isSendOut is compared as a string, and when it is absent it defaults
                            // to "0", which gives false.
                            mMsg.isSendOutSuccess = contentJO.optJSONObject("content").optString("isSendOut", "0") == "1"

                            val targetId = contentJO.optJSONObject("content").optJSONObject("user").optString("id")

                            val portrait = contentJO.optJSONObject("content").optJSONObject("user").optString("portrait")
                            val name = contentJO.optJSONObject("content").optJSONObject("user").optString("name")
                            mMsg.setUserInfo(MCUser(targetId, name, portrait))

                            // For example, if the current user id is 42 and the sender id is 42,
                            // the message shows as SEND_TEXT; any other sender id gives
                            // RECEIVE_TEXT.
                            if (userId.equals(targetId)) {
                                mMsg.type = IMessage.MessageType.SEND_TEXT
                            } else {
                                mMsg.type = IMessage.MessageType.RECEIVE_TEXT
                            }

                            mDatas.add(mMsg)
                        }
                    }
                }

                onMessagesLoaded(mDatas)
            } else {
                onError(msg)
            }
        } catch (e: Exception) {
            // An exception from any single item, such as content that is not valid JSON, drops the
            // whole page and reports through onError.
            e.printStackTrace()
            onError("")
        }
    }

    abstract fun onMessagesLoaded(list: ArrayList<MCMessage>)
    override fun params(): RequestParams? {
        return super.params()
    }

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        onError(errorCode!!.msg)
    }

    abstract fun onError(msg: String)
}
