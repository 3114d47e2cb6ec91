/*
 * A singleton that handles messages for a micro class's two chat rooms, a live room and a
 * discussion room, through RongIMClient. Two listeners are kept. Incoming recall messages go to
 * both, discussion messages only to the discussion listener, and everything else to the live
 * listener. Image and voice messages are first uploaded to Qiniu on QiniuUploadUtils' thread pool,
 * and only once the upload completes does sendMessage send the resulting URL to the room. A failed
 * upload refreshes the upload configuration when there is no token or the status is 401.
 */
package com.callato.caibeitv.utils.microclass

import android.text.TextUtils

import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadOptions
import com.qiniu.android.storage.UpProgressHandler
import com.callato.caibeitv.database.model.MicroClassBean
import com.callato.caibeitv.entity.MCMessage
import com.callato.caibeitv.orm.DatabaseHelper
import com.callato.caibeitv.push.MicroClassChartMessage
import com.callato.caibeitv.push.MicroClassMessage
import com.callato.caibeitv.push.RecallMessage
import com.callato.caibeitv.utils.BitmapUtil
import com.callato.caibeitv.utils.DeviceInfoUtil
import com.callato.caibeitv.utils.Md5Util
import com.callato.caibeitv.utils.QiniuUploadUtils

import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.ChatRoomInfo
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

import java.io.File

import org.json.JSONObject

/**
 * 微课聊天室管理：直播间（im_group）与讨论区（discuss_im_group）的收发消息。
 */
class MicroClassChatMgr {

    private var mMessageListener: IMMicroClassListener? = null// 直播间的监听
    private var mChartMessageListener: IMMicroClassListener? = null// 讨论区的监听

    interface IMMicroClassListener {
        fun onReceiveMsg(message: Message)

        fun onSendMsgCallback(errCode: Int, position: Int, message: Message)

        fun onGetLiveUserCount(userCount: Int)

        fun onJoinGroupCallback(resultCode: Int, resultMsg: String, groupId: String)
    }

    /**
     * result: 0 成功，1 上传失败，3 文件不存在
     */
    interface sendMessageStatusListener {
        fun onSendFinish(key: String, result: Int)

        fun onProgress(key: String, percent: Double)
    }

    interface ChartHistoryMessageListener {
        fun onGetMessageFinish(messages: List<MCMessage>)

        fun onGetFail()
    }

    companion object {
        /**
         * Number of messages requested per history page.
         */
        private const val HISTORY_COUNT = 20

        @JvmStatic
        fun get(): MicroClassChatMgr {
            // Kotlin initializes the Instance object lazily on first access and in a thread-safe
            // way, so only one manager ever exists.
            return Instance.mgr
        }
    }

    private object Instance {
        val mgr = MicroClassChatMgr()
    }

    init {
        // Calls QiniuUploadUtils.get() once at construction, so that object is set up before the
        // first upload.
        QiniuUploadUtils.get()
    }

    private fun getExtension(file: File): String {
        var extension = ""
        val fileName = file.name
        // The split is at the first dot. "a.b.amr" gives "b.amr", while a name with no dot, or
        // whose only dot comes first, gives an empty extension.
        val i = fileName.indexOf(".")
        if (i > 0) {
            extension = fileName.substring(i + 1)
        }

        return extension
    }

    private fun getFileKey(file: File): String {
        // The key is the device UUID, then the MD5 of the absolute path, then "." and the
        // extension. The same file on the same device therefore always maps to the same key, and
        // the caller adds its own prefix in front.
        val keyBuffer = StringBuffer(DeviceInfoUtil.getUUID())
        keyBuffer.append(Md5Util.MD5(file.absolutePath))
        keyBuffer.append(".")
        keyBuffer.append(getExtension(file))

        return keyBuffer.toString()
    }

    /**
     * A fresh callback is made for each send and carries the caller's list position. Success
     * reports 0 and any error reports -1, whatever the SDK error code.
     */
    private fun sendCallback(listener: IMMicroClassListener?, position: Int) = object : IRongCallback.ISendMediaMessageCallback {
        override fun onSuccess(message: Message) {
            listener?.onSendMsgCallback(0, position, message)
        }

        override fun onAttached(message: Message) {
        }

        override fun onProgress(message: Message, progress: Int) {
        }

        override fun onCanceled(message: Message) {
        }

        override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
            listener?.onSendMsgCallback(-1, position, message)
        }
    }

    /**
     * 上传文件到七牛，成功后把地址写入bean并发送消息
     */
    private fun uploadAndSend(bean: MicroClassBean, roomId: String, listener: sendMessageStatusListener, position: Int,
                              data: Any, keyPrefix: String, urlSuffix: String) {
        // The file is used only to build the key. For images the data is the compressed bytes, so
        // the key still comes from the original file's path and extension.
        val file = File(bean.localUrl)
        val handler = object : UpCompletionHandler {
            override fun complete(key: String?, info: ResponseInfo, response: JSONObject?) {
                // A status of 614 is treated as success alongside isOK. On success onSendFinish is
                // not called; the outcome reaches the live listener through sendMessage's callback
                // instead.
                if (info.isOK || info.statusCode == 614) {
                    bean.url = QiniuUploadUtils.get().HOST + key + urlSuffix
                    sendMessage(bean, roomId, position)
                } else {
                    // The configuration is refreshed when the token is empty or the status is 401.
                    // Result 1 is then reported with the URL the file would have had, and the
                    // message is not sent.
                    if ((TextUtils.isEmpty(QiniuUploadUtils.get().qiniuToken) || info.statusCode == 401)) {
                        getUploadFileConfig()
                    }
                    listener.onSendFinish(QiniuUploadUtils.get().HOST + key + urlSuffix, 1)
                }
            }
        }
        // Only a progress handler is set, and it forwards the key and percentage to the caller's
        // listener.
        val options = UploadOptions(null, null, false,
                object : UpProgressHandler {
                    override fun progress(key: String, percent: Double) {
                        listener.onProgress(key, percent)
                    }
                }, null)
        // A File is uploaded directly, and any other value is cast to ByteArray, so callers must
        // pass one of these two types.
        if (data is File) {
            QiniuUploadUtils.get().uploadManager.put(data, keyPrefix + getFileKey(file), QiniuUploadUtils.get().qiniuToken, handler, options)
        } else {
            QiniuUploadUtils.get().uploadManager.put(data as ByteArray, keyPrefix + getFileKey(file), QiniuUploadUtils.get().qiniuToken, handler, options)
        }
    }

    fun clearAllListener() {
        mMessageListener = null
        mChartMessageListener = null
    }

    /**
     * 获取当前聊天室的在线成员
     */
    fun getChatRoomUserCount(roomId: String) {
        // Requests a single member because only the total count is needed, and the result goes to
        // the live listener alone.
        RongIMClient.getInstance().getChatRoomInfo(roomId, 1, ChatRoomInfo.ChatRoomMemberOrder.RC_CHAT_ROOM_MEMBER_DESC, object :
                RongIMClient.ResultCallback<ChatRoomInfo>() {
            override fun onSuccess(chatRoomInfo: ChatRoomInfo) {
                mMessageListener?.onGetLiveUserCount(chatRoomInfo.totalMemberCount)
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                mMessageListener?.onGetLiveUserCount(-1)
            }
        })
    }

    /**
     * 讨论区早于sendTime的历史消息
     */
    fun getChartHistoryMessage(roomId: String, sendTime: Long, listener: ChartHistoryMessageListener) {
        val callback =
                object : RongIMClient.ResultCallback<List<Message>>() {
                    override fun onSuccess(messages: List<Message>?) {
                        val list = ArrayList<MCMessage>()
                        messages?.forEach {
                            // Keeps only discussion messages sent strictly before sendTime, or all
                            // of them when sendTime is 0 or less. Each bean is stamped with the
                            // message's uId and sent time.
                            if (it.content is MicroClassChartMessage && (sendTime <= 0 || it.sentTime < sendTime)) {
                                val bean = (it.content as MicroClassChartMessage).microClassChartBean
                                bean.rong_msg_id = it.uId
                                bean.setSendDate(it.sentTime)
                                list.add(bean)
                            }
                        }
                        listener.onGetMessageFinish(list)
                    }

                    override fun onError(errorCode: RongIMClient.ErrorCode) {
                        listener.onGetFail()
                    }
                }
        // A positive sendTime picks the overload that takes that time with 20 messages before it
        // and none after. Otherwise the overload taking -1 and the page size is used.
        if (sendTime > 0) {
            RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.CHATROOM, roomId, sendTime, HISTORY_COUNT, 0, callback)
        } else {
            RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.CHATROOM, roomId, -1, HISTORY_COUNT, callback)
        }
    }

    fun getUploadFileConfig() {
        QiniuUploadUtils.get().getUploadFileConfig()
    }

    fun joinChatRoom(roomId: String) {
        RongIMClient.getInstance().joinChatRoom(roomId, -1, object : RongIMClient.OperationCallback() {
            override fun onSuccess() {
                // Both listeners hear about every join, along with the room id, so each can tell
                // which room the result belongs to.
                mMessageListener?.onJoinGroupCallback(0, "成功", roomId)
                mChartMessageListener?.onJoinGroupCallback(0, "成功", roomId)
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                mMessageListener?.onJoinGroupCallback(errorCode.value, errorCode.message, roomId)
                mChartMessageListener?.onJoinGroupCallback(errorCode.value, errorCode.message, roomId)
            }
        })
    }

    fun joinChatRoomNoCallBack(roomId: String) {
        // Joins the room without reporting the result to either listener.
        RongIMClient.getInstance().joinChatRoom(roomId, -1, null)
    }

    fun parseIMMessage(message: Message) {
        // The recalled message's stored copy is deleted before the listeners are called, so a
        // listener reading the database in its callback no longer finds it.
        if (message.content is RecallMessage) {
            val msg = message.content as RecallMessage
            if (!msg.msgUid.isNullOrEmpty()) {
                DatabaseHelper.deleteMicroClassByRongMsgId(msg.msgUid)
            }
            mMessageListener?.onReceiveMsg(message)
            mChartMessageListener?.onReceiveMsg(message)
        } else if (message.content is MicroClassChartMessage) {
            mChartMessageListener?.onReceiveMsg(message)
        } else {
            mMessageListener?.onReceiveMsg(message)
        }
    }

    fun quitChatRoom(roomId: String) {
        // The quit result is ignored.
        RongIMClient.getInstance().quitChatRoom(roomId, object : RongIMClient.OperationCallback() {
            override fun onSuccess() {
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
            }
        })
    }

    fun sendChartMessage(bean: MCMessage, roomId: String, isTeacher: Boolean) {
        // The teacher flag goes into the message content. Discussion messages always report
        // position 0.
        val content = MicroClassChartMessage.obtain(bean, isTeacher)
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.CHATROOM, roomId, content, null, null,
                sendCallback(mChartMessageListener, 0))
    }

    /**
     * 发送图片消息：先上传压缩后的图片
     */
    fun sendImageMessage(bean: MicroClassBean, roomId: String, listener: sendMessageStatusListener, position: Int) {
        // The file check, compression and upload start on the pool thread, and the missing-file
        // result 3 is reported from that thread.
        QiniuUploadUtils.get().threadPool.execute {
            if (File(bean.localUrl).exists()) {
                // The compressed image bytes are uploaded under the picture name prefix, and
                // urlSuffix is appended to the final URL.
                uploadAndSend(bean, roomId, listener, position,
                        BitmapUtil.compressBitmapToByte(bean.localUrl, 1000, 1000, 512000),
                        QiniuUploadUtils.get().picFileName, QiniuUploadUtils.get().urlSuffix)
            } else {
                listener.onSendFinish("", 3)
            }
        }
    }

    fun sendMessage(bean: MicroClassBean, roomId: String, position: Int) {
        // Sends the bean as it stands. When called from uploadAndSend, the bean's url already
        // holds the uploaded address.
        val content = MicroClassMessage.obtain(bean)
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.CHATROOM, roomId, content, null, null,
                sendCallback(mMessageListener, position))
    }

    fun sendRecallMessage(roomId: String, msgUid: String) {
        // The recall goes to the live listener with position 0. This method does not touch the
        // local database; deletion happens in parseIMMessage when a recall is received.
        val content = RecallMessage(msgUid)
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.CHATROOM, roomId, content, null, null,
                sendCallback(mMessageListener, 0))
    }

    /**
     * 发送语音消息：先上传语音文件
     */
    fun sendVoiceMessage(bean: MicroClassBean, roomId: String, listener: sendMessageStatusListener, position: Int) {
        QiniuUploadUtils.get().threadPool.execute {
            val file = File(bean.localUrl)
            if (file.exists()) {
                // Voice files are uploaded as they are, under the voice name prefix and with no
                // URL suffix.
                uploadAndSend(bean, roomId, listener, position, file, QiniuUploadUtils.get().voiceFileName, "")
            } else {
                listener.onSendFinish("", 3)
            }
        }
    }

    fun setChartMessageListener(listener: IMMicroClassListener) {
        // This replaces any previous discussion listener, and clearAllListener drops both
        // listeners.
        this.mChartMessageListener = listener
    }

    fun setMessageListener(listener: IMMicroClassListener) {
        this.mMessageListener = listener
    }
}
