/*
 * Keeps one shared manager that sends training-group content through RongIM, into groups and
 * chatrooms, and routes incoming messages to local storage and listeners. Image, video and voice
 * sends first upload the local file to Qiniu on the upload helper's thread pool. Only when that
 * upload completes does the code build the remote URL into the bean and hand it to sendTGMessage;
 * a video upload runs a thumbnail stage and then a video stage. Incoming messages go through
 * parseIMMessage, which feeds the two listeners, saves or posts group messages, and applies recall
 * and status updates to database rows. The listener fields and recallMap are the only state shared
 * between these paths, so listeners must be set before sending or joining to receive any results.
 */
package com.callato.caibeitv.utils.traininggroup

import android.text.TextUtils

import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadOptions
import com.qiniu.android.storage.UpProgressHandler
import com.callato.caibeitv.orm.DatabaseHelper
import com.callato.caibeitv.database.model.TrainingGroupBean
import com.callato.caibeitv.entity.MCMessage
import com.callato.caibeitv.entity.ReceivePushEvent
import com.callato.caibeitv.push.RecallMessage
import com.callato.caibeitv.push.TGChartMessage
import com.callato.caibeitv.push.TrainingGroupMessage
import com.callato.caibeitv.push.UpdateStatuMessage
import com.callato.caibeitv.utils.BitmapUtil
import com.callato.caibeitv.utils.DeviceInfoUtil
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.Md5Util
import com.callato.caibeitv.utils.QiniuUploadUtils
import com.callato.caibeitv.utils.UserAccout
import com.callato.caibeitv.utils.microclass.MicroClassChatMgr.IMMicroClassListener
import com.callato.caibeitv.utils.microclass.MicroClassChatMgr.sendMessageStatusListener

import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.ChatRoomInfo
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class TGChartMgr {

    /**
     * Receives the chatroom side: join results, the online member count, chatroom send results,
     * and every incoming message before any other handling in parseIMMessage.
     */
    private var mMicroClassDiscussListener: IMMicroClassListener? = null// 讨论的监听
    /**
     * Receives group send results together with the caller's position. While it is set, incoming
     * messages are passed to it, and parseIMMessage neither saves TrainingGroupMessage rows nor
     * posts a ReceivePushEvent.
     */
    private var mTGMainMessageListener: IMMicroClassListener? = null


    /**
     * Keys are bean sendtime values. sendTGMessage drops a bean whose sendtime is present and
     * removes that key, so a message marked here while its upload is still running is never sent.
     * No other shown method removes entries.
     */
    var recallMap = hashMapOf<Long,String>()

    companion object {
        // Returns the single instance held by Instance. The JVM creates it the first time Instance
        // is accessed.
        @JvmStatic
        fun get(): TGChartMgr {
            return Instance.mgr
        }
    }

    private object Instance {
        val mgr = TGChartMgr()
    }


    /**
     * Touches the upload helper as soon as the manager exists, so its state is ready before the
     * first upload.
     */
    init {
        QiniuUploadUtils.get()
    }

    private fun TGChartMgr() {}

    /**
     * 根据msgid删除消息
     */
    private fun deleteRecallMessage(msgUid: String) {
        // Deletes the local training-group rows whose stored RongIM message uid matches msgUid.
        DatabaseHelper.deleteGroupByRongMsgId(msgUid)
    }

    /**
     * Returns the text after the first dot of the file name, e.g. "clip.mp4" gives "mp4" and
     * "a.b.jpg" gives "b.jpg". A name with no dot, or one that starts with a dot such as ".tmp",
     * gives "" because i must be above 0.
     */
    private fun getExtension(file: File): String {
        var extension = ""
        val fileName = file.name
        val i = fileName.indexOf(".")
        if (i > 0) {
            extension = fileName.substring(i + 1)
        }

        return extension
    }

    /**
     * Builds the upload key as device UUID + MD5 of the absolute path + "." + extension. The same
     * path on the same device always yields the same key, and a file without an extension yields a
     * key ending in ".".
     */
    private fun getFileKey(file: File): String {
        val keyBuffer = StringBuffer(DeviceInfoUtil.getUUID())
        keyBuffer.append(Md5Util.MD5(file.absolutePath))
        keyBuffer.append(".")
        keyBuffer.append(getExtension(file))

        return keyBuffer.toString()
    }

    /**
     * Second stage of a video send. It is called from the thumbnail upload's completion handler,
     * so bean.url already holds the thumbnail URL. It uploads the video file from localVideoPath
     * under the video prefix.
     */
    private fun sendVideo(bean: TrainingGroupBean, roomId: String, listener: sendMessageStatusListener) {
        val file = File(bean.localVideoPath);
        if (file.exists()) {
            QiniuUploadUtils.get().uploadManager.put(file, QiniuUploadUtils.get().videoFileName + getFileKey(file), QiniuUploadUtils.get().qiniuToken,
                    object : UpCompletionHandler {
                        override fun complete(key: String?, info: ResponseInfo, response: JSONObject?) {
                            // Status 614 takes the same path as success: the URL is built from the
                            // returned key and the message is sent. The final send always reports
                            // position 0.
                            if (info.isOK) {
                                bean.video_path = QiniuUploadUtils.get().HOST + key
                                sendTGMessage(bean, roomId, 0)
                            } else if (info.statusCode == 614) {
                                bean.video_path = QiniuUploadUtils.get().HOST + key
                                sendTGMessage(bean, roomId, 0)
                            } else {
                                // An empty token or a 401 triggers a config refresh for later
                                // uploads. The current send is still reported as failed with code
                                // 1.
                                if ((TextUtils.isEmpty(QiniuUploadUtils.get().qiniuToken) || info.statusCode == 401)) {
                                    getUploadFileConfig()
                                }

                                listener.onSendFinish(QiniuUploadUtils.get().HOST + key, 1)
                            }
                        }
                    }, UploadOptions(null, null, false,
                    object : UpProgressHandler {
                        override fun progress(key: String, percent: Double) {
                            listener.onProgress(key, percent)
                        }
                    }, null))
        } else {
            // Code 3 means the local video file was missing and nothing was uploaded.
            listener.onSendFinish("", 3)
        }
    }


    /**
     * 更新考试状态
     *
     */
    private fun updateStatus(msgUid: String, status: Int) {
        // Only the first row with this RongIM uid is changed. Status 1 sets is_end and status 2
        // sets finish_status; any other status saves the row unchanged, and no match does nothing.
        val list = DatabaseHelper.queryWhere(TrainingGroupBean::class.java, "rong_msg_id", arrayOf(msgUid))
        if (list.size > 0) {
            if (status == 1)
                list[0].is_end = 1
            else if (status == 2)
                list[0].finish_status = 1
            DatabaseHelper.save(list[0])
        }
    }

    /**
     * Same rules as updateStatus, but it matches rows whose ext6 column holds the cmsgid and
     * changes every match. The list is saved even when it is empty.
     */
    private fun updateStatusBycmsgID(cmsgid: String, status: Int) {
        val list = DatabaseHelper.queryWhere(TrainingGroupBean::class.java, "ext6", arrayOf(cmsgid))
        list.forEach {
            if (status == 1) {
                it.is_end = 1
            } else if (status == 2)
                it.finish_status = 1
        }
        DatabaseHelper.save(list)
    }

    fun clearAllListener() {
        // After this, every callback that targets these listeners is skipped through ?. calls.
        // parseIMMessage also falls back to saving and posting events.
        mMicroClassDiscussListener = null
        mTGMainMessageListener = null
    }


    /**
     * 获取当前聊天室的在线成员
     */
    fun getChatRoomUserCount(roomId: String) {
        // Requests one member in descending order; only totalMemberCount is used. Failure is
        // reported as -1, so listeners must treat negative counts as errors.
        RongIMClient.getInstance().getChatRoomInfo(roomId, 1, ChatRoomInfo.ChatRoomMemberOrder.RC_CHAT_ROOM_MEMBER_DESC, object :
                RongIMClient.ResultCallback<ChatRoomInfo>() {
            override fun onSuccess(chatRoomInfo: ChatRoomInfo) {
                mMicroClassDiscussListener?.onGetLiveUserCount(chatRoomInfo.totalMemberCount)
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                mMicroClassDiscussListener?.onGetLiveUserCount(-1)
            }
        })
    }


    fun getUploadFileConfig() {
        // Delegates to the upload helper. The upload failure branches call this after an empty
        // token or a 401.
        QiniuUploadUtils.get().getUploadFileConfig()
    }


    fun joinChatRoom(roomId: String) {
        // Success reports code 0 to the discussion listener. Failure reports the RongIM error
        // value and message, and the room id is passed back in both cases.
        RongIMClient.getInstance().joinChatRoom(roomId, -1, object : RongIMClient.OperationCallback() {
            override fun onSuccess() {
                mMicroClassDiscussListener?.onJoinGroupCallback(0, "成功", roomId)
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                val errMsg = "加入聊天室失败 原因是" + errorCode.message
                mMicroClassDiscussListener?.onJoinGroupCallback(errorCode.value,
                        errorCode.message, roomId)
            }
        })
    }


    fun joinChatRoomNoCallBack(roomId: String) {
        // Joins without reporting a result to any listener.
        RongIMClient.getInstance().joinChatRoom(roomId, -1, null)
    }


    /**
     * Routing order: the discussion listener always sees the message first. Next the main listener
     * gets it, or, when that listener is absent, a TrainingGroupMessage is saved and a
     * ReceivePushEvent is posted for any message type. Recall and status messages are then applied
     * to the database whatever listeners are set.
     */
    fun parseIMMessage(message: io.rong.imlib.model.Message) {
        mMicroClassDiscussListener?.onReceiveMsg(message)
        if (mTGMainMessageListener != null) {
            mTGMainMessageListener?.onReceiveMsg(message)
        } else {
            if (message.content is TrainingGroupMessage) {
                val msg = message.content as TrainingGroupMessage
                // Copies sender id, avatar, name, RongIM uid and sent time into the bean, so the
                // saved row holds them without the RongIM message.
                msg.messageBean.user_id = msg.userInfo.userId
                msg.messageBean.user_head = msg.userInfo.portraitUri.toString()
                msg.messageBean.name = msg.userInfo.name
                msg.messageBean.rong_msg_id = message.uId
                msg.messageBean.training_class_id = msg.messageBean.training_class_id
                msg.messageBean.sendtime = message.sentTime
                DatabaseHelper.save(msg.messageBean)
            }
            EventBus.getDefault().post(ReceivePushEvent(message))
        }

        if (message.content is RecallMessage) {
            val msg = message.content as RecallMessage
            LogUtils.e("TAG", "撤回消息ID：" + msg.msgUid)
            // An empty msgUid or the value "1" falls back to cmsgid; any other msgUid deletes by
            // RongIM uid. Example: msgUid "1" with cmsgid "abc" deletes by "abc", and both empty
            // deletes nothing.
            if (msg.msgUid.isNullOrEmpty()) {
                if (!msg.cmsgid.isNullOrEmpty()) {
                    DatabaseHelper.deleteGroupByCmsgId(msg.cmsgid)
                }
            } else if (msg.msgUid != "1") {
                deleteRecallMessage(msg.msgUid)
            } else if (!msg.cmsgid.isNullOrEmpty()) {
                DatabaseHelper.deleteGroupByCmsgId(msg.cmsgid)
            }
        } else if (message.content is UpdateStatuMessage) {
            // Any exception while applying the status is printed and dropped, so a malformed
            // status message does not stop message handling.
            try {
                val msg = message.content as UpdateStatuMessage
                // Uses the same key choice as recall: a usable msgUid other than "1" wins,
                // otherwise cmsgid is used.
                if (msg.target.isNullOrEmpty()) {//未指定目标时对所有人生效
                    if (!msg.msgUid.isNullOrEmpty() && msg.msgUid != "1") {
                        updateStatus(msg.msgUid, msg.status)
                    } else if (!msg.cmsgid.isNullOrEmpty()) {
                        updateStatusBycmsgID(msg.cmsgid, msg.status)
                    }
                } else {
                    // Target is a comma-separated id list matched exactly. For "u1,u2" and current
                    // user "u2", indexOf returns 1 and the update applies; "u" does not match
                    // "u1", and entries with spaces around them never match.
                    if (msg.target.split(",").indexOf(UserAccout.getUserId()) != -1) {//当前用户在目标名单中
                        if (!msg.msgUid.isNullOrEmpty() && msg.msgUid != "1") {
                            updateStatus(msg.msgUid, msg.status)
                        } else if (!msg.cmsgid.isNullOrEmpty()) {
                            updateStatusBycmsgID(msg.cmsgid, msg.status)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


    fun quitChatRoom(roomId: String) {
        // Both outcomes are ignored, so callers get no quit result.
        RongIMClient.getInstance().quitChatRoom(roomId, object : RongIMClient.OperationCallback() {
            override fun onSuccess() {

            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {

            }
        })
    }

    /**
     * Wraps the MCMessage as a TGChartMessage and sends it into the chatroom with no push content.
     * The discussion listener gets code 0 or -1 with position 0.
     */
    fun sendChartMessage(bean: MCMessage, roomId: String) {
        val content = TGChartMessage.obtain(bean)
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.CHATROOM, roomId, content, null, null, object:IRongCallback.ISendMediaMessageCallback{
            override fun onSuccess(message: Message) {
                mMicroClassDiscussListener?.onSendMsgCallback(0, 0, message)
            }

            override fun onAttached(message: Message) {
            }

            override fun onProgress(message: Message, progress: Int) {
            }

            override fun onCanceled(message: Message) {
            }

            override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                mMicroClassDiscussListener?.onSendMsgCallback(-1, 0, message)
            }

        })
    }


    /**
     * Sends a recall into the chatroom and reports the result like sendChartMessage. Local rows
     * change only when a RecallMessage arrives through parseIMMessage.
     */
    fun sendChartRecallMessage(roomId: String, msgUid: String) {
        val content = RecallMessage(msgUid)
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.CHATROOM, roomId, content, null, null,
                object : IRongCallback.ISendMediaMessageCallback {
                    override fun onSuccess(message: Message) {
                        mMicroClassDiscussListener?.onSendMsgCallback(0, 0, message)
                    }

                    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                        mMicroClassDiscussListener?.onSendMsgCallback(-1, 0, message)
                    }

                    override fun onAttached(message: Message) {
                    }

                    override fun onCanceled(message: Message) {
                    }

                    override fun onProgress(message: Message, progress: Int) {
                    }

                })
    }


    /**
     * 发送图片消息
     */
    fun sendTGImageMessage(bean: TrainingGroupBean, roomId: String, listener: sendMessageStatusListener, position: Int) {
        // Runs on the upload thread pool, so the existence check, compression and upload all stay
        // off the caller's thread.
        QiniuUploadUtils.get().threadPool.execute {
            val file = File(bean.localUrl)
            if (file.exists()) {
                // Existence is checked on the original file, but compressed bytes are uploaded.
                // The key is still derived from the original path, so resending the same image
                // reuses the key.
                QiniuUploadUtils.get().uploadManager.put(BitmapUtil.compressBitmapToByte(bean.localUrl, 1000, 1000, 512000), QiniuUploadUtils.get().picFileName + getFileKey(file), QiniuUploadUtils.get().qiniuToken,
                        object : UpCompletionHandler {
                            override fun complete(key: String?, info: ResponseInfo, response: JSONObject?) {
                                // The image URL gets urlSuffix appended. Both success and status
                                // 614 send with the caller's position.
                                if (info.isOK) {
                                    bean.url = QiniuUploadUtils.get().HOST + key + QiniuUploadUtils.get().urlSuffix
                                    sendTGMessage(bean, roomId, position)
                                } else if (info.statusCode == 614) {
                                    bean.url = QiniuUploadUtils.get().HOST + key + QiniuUploadUtils.get().urlSuffix
                                    sendTGMessage(bean, roomId, position)
                                } else {
                                    if ((TextUtils.isEmpty(QiniuUploadUtils.get().qiniuToken) || info.statusCode == 401)) {
                                        getUploadFileConfig()
                                    }
                                    listener.onSendFinish(QiniuUploadUtils.get().HOST + key + QiniuUploadUtils.get().urlSuffix, 1)
                                }
                            }
                        }, UploadOptions(null, null, false,
                        object : UpProgressHandler {
                            override fun progress(key: String, percent: Double) {
                                listener.onProgress(key, percent)
                            }
                        }, null))
            } else {
                // Code 3 means the local image was missing.
                listener.onSendFinish("", 3)
            }
        }
    }

    fun sendTGMessage(bean: TrainingGroupBean, groupId: String, position: Int) {
        // Example: if recallMap holds sendtime 42, the entry is removed and nothing is sent or
        // reported. A later call with sendtime 42 would be sent normally.
        if(recallMap.containsKey(bean.sendtime)){
            recallMap.remove(bean.sendtime)
            return
        }
        val content = TrainingGroupMessage.obtain(bean)
        // Sends as a group message. The main listener gets code 0 or -1 with the same position, so
        // the caller can update the row it is showing.
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.GROUP, groupId, content, null, null, object:IRongCallback.ISendMediaMessageCallback{
            override fun onSuccess(message: Message) {
                mTGMainMessageListener?.onSendMsgCallback(0, position, message)
            }

            override fun onAttached(message: Message) {
            }

            override fun onProgress(message: Message, progress: Int) {
            }

            override fun onCanceled(message: Message) {
            }

            override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                mTGMainMessageListener?.onSendMsgCallback(-1, position, message)
            }

        })

    }

    fun sendTGRecallMessage(roomId: String, msgUid: String) {
        val content = RecallMessage(msgUid)
        // Sends a recall into the group and reports to the main listener with position 0. It does
        // not touch recallMap or local rows.
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.GROUP, roomId, content, null, null,
                object: IRongCallback.ISendMediaMessageCallback{
                    override fun onSuccess(message: Message) {
                        mTGMainMessageListener?.onSendMsgCallback(0, 0, message)
                    }

                    override fun onAttached(message: Message) {
                    }

                    override fun onProgress(message: Message, progress: Int) {
                    }

                    override fun onCanceled(message: Message) {
                    }

                    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                        mTGMainMessageListener?.onSendMsgCallback(-1, 0, message)
                    }

                })
    }


    /**
     * 发送视频消息：先上传图片，再上传视频文件
     */
    fun sendTGVideoMessage(bean: TrainingGroupBean, roomId: String, listener: sendMessageStatusListener) {
        // The thumbnail at localUrl is uploaded first, compressed like an image. Only its success
        // or 614 starts sendVideo, and failure in either stage reports code 1.
        QiniuUploadUtils.get().threadPool.execute {
            val file = File(bean.localUrl)
            if (file.exists()) {
                QiniuUploadUtils.get().uploadManager.put(BitmapUtil.compressBitmapToByte(bean.localUrl, 1000, 1000, 512000), QiniuUploadUtils.get().picFileName + getFileKey(file), QiniuUploadUtils.get().qiniuToken,
                        object : UpCompletionHandler {
                            override fun complete(key: String?, info: ResponseInfo, response: JSONObject?) {
                                if (info.isOK) {
                                    bean.url = QiniuUploadUtils.get().HOST + key + QiniuUploadUtils.get().urlSuffix
                                    sendVideo(bean, roomId, listener)
                                } else if (info.statusCode == 614) {
                                    bean.url = QiniuUploadUtils.get().HOST + key + QiniuUploadUtils.get().urlSuffix
                                    sendVideo(bean, roomId, listener)
                                } else {
                                    if ((TextUtils.isEmpty(QiniuUploadUtils.get().qiniuToken) || info.statusCode == 401)) {
                                        getUploadFileConfig()
                                    }
                                    listener.onSendFinish(QiniuUploadUtils.get().HOST + key + QiniuUploadUtils.get().urlSuffix, 1)
                                }
                            }
                        }, UploadOptions(null, null, false,
                        object : UpProgressHandler {
                            override fun progress(key: String, percent: Double) {
                                listener.onProgress(key, percent)
                            }
                        }, null))
            } else {
                listener.onSendFinish("", 3)
            }
        }
    }


    /**
     * 发送语音消息
     */
    fun sendTGVoiceMessage(bean: TrainingGroupBean, roomId: String, listener: sendMessageStatusListener, position: Int) {
        QiniuUploadUtils.get().threadPool.execute {
            val file = File(bean.localUrl)
            if (file.exists()) {
                // The voice file is uploaded as is, under the voice prefix and without urlSuffix.
                // Only isOK counts as success here; any other status, 614 included, takes the
                // failure branch.
                QiniuUploadUtils.get().uploadManager.put(file, QiniuUploadUtils.get().voiceFileName + getFileKey(file), QiniuUploadUtils.get().qiniuToken,
                        object : UpCompletionHandler {
                            override fun complete(key: String?, info: ResponseInfo, response: JSONObject?) {
                                if (info.isOK) {
                                    bean.url = QiniuUploadUtils.get().HOST + key
                                    sendTGMessage(bean, roomId, position)
                                } else {
                                    if ((TextUtils.isEmpty(QiniuUploadUtils.get().qiniuToken) || info.statusCode == 401)) {
                                        getUploadFileConfig()
                                    }
                                    listener.onSendFinish(QiniuUploadUtils.get().HOST + key, 1)
                                }
                            }
                        }, UploadOptions(null, null, false,
                        object : UpProgressHandler {
                            override fun progress(key: String, percent: Double) {
                                listener.onProgress(key, percent)
                            }
                        }, null))
            } else {
                listener.onSendFinish("", 3)
            }
        }
    }


    /**
     * Accepts null, which stops chatroom callbacks and leaves group handling unchanged.
     */
    fun setChartMessageListener(listener: IMMicroClassListener?) {
        this.mMicroClassDiscussListener = listener
    }

    /**
     * Takes a non-null listener; it is cleared only by clearAllListener.
     */
    fun setTGMessageListener(listener: IMMicroClassListener) {
        this.mTGMainMessageListener = listener
    }
}
