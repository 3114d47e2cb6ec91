/*
 * A process-wide singleton that joins one live chat room at a time and sends structured messages
 * into it. Each send builds a ChatRoomBean with a type code and a sender type, wraps it with
 * ChatRoomMessage.obtain, and sends it to the room id stored by joinChatRoom. Results of join,
 * send and member-count requests go to the single registered listener, and incoming messages are
 * passed on through parseIMMessage. Because sends and count requests read the stored room id,
 * joinChatRoom must come before them, and quitChatRoom clears the id.
 */
package com.callato.caibeitv.utils.live;

import com.callato.caibeitv.entity.ChatRoomBean;
import com.callato.caibeitv.entity.Gift;
import com.callato.caibeitv.push.ChatRoomMessage;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.ChatRoomInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * 直播聊天室管理：加入/退出聊天室，发送进入、文字、退出、礼物、提问、分享等消息，并把收到的消息交给当前直播页面。
 */
public class IMChatRoomMgr {

    /** 消息类型，与直播页面 onReceiveMsg 中的 type 一致 */
    public static final int TYPE_ENTER = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_EXIT = 3;
    public static final int TYPE_START_REPLY_QUESTION = 105;
    public static final int TYPE_END_REPLY_QUESTION = 106;
    public static final int TYPE_QUESTION = 107;
    public static final int TYPE_START_SHARE_PIC = 109;
    public static final int TYPE_END_SHARE_PIC = 110;
    public static final int TYPE_GIFT = 113;
    public static final int TYPE_START_SHARE_SCREEN = 119;
    public static final int TYPE_END_SHARE_SCREEN = 120;

    /** 观众发送的消息 */
    private static final int SEND_TYPE_AUDIENCE = 2;

    /**
     * Created lazily in getInstance; the synchronized method ensures only one instance is ever
     * built across threads.
     */
    private static IMChatRoomMgr instance;

    /**
     * There is one listener slot. Replacing the listener redirects every later callback, including
     * results of requests started before the change.
     */
    private IMChatRoomListener listener;
    /**
     * The room targeted by every send and by getChatRoomUserCount. It is null before the first
     * join and after a quit.
     */
    private String chatRoomId;

    public interface IMChatRoomListener {
        void onJoinGroupCallback(int code, String msg);

        void onSendMsgCallback(int code, Message message);

        void onReceiveMsg(ChatRoomMessage message);

        /**
         * Has a default body, so listeners that do not show a viewer count need not implement it.
         */
        default void onGetLiveUserCount(int count) {
        }
    }

    public static synchronized IMChatRoomMgr getInstance() {
        if (instance == null) {
            instance = new IMChatRoomMgr();
        }
        return instance;
    }

    private IMChatRoomMgr() {
    }

    public void setMessageListener(IMChatRoomListener listener) {
        this.listener = listener;
    }

    public void joinChatRoom(final String roomId) {
        // The id is stored before the join result arrives, so sends made in the meantime already
        // target this room.
        chatRoomId = roomId;
        // Success reports code 0 with a fixed message. A failure reports the SDK error code's
        // numeric value and its message.
        RongIMClient.getInstance().joinChatRoom(roomId, -1, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onJoinGroupCallback(0, "成功");
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (listener != null) {
                    listener.onJoinGroupCallback(errorCode.getValue(), errorCode.getMessage());
                }
            }
        });
    }

    public void quitChatRoom() {
        if (chatRoomId == null) {
            return;
        }
        // The quit result is ignored, and the local id is cleared right away whatever the outcome.
        RongIMClient.getInstance().quitChatRoom(chatRoomId, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        chatRoomId = null;
    }

    /**
     * 当前聊天室在线人数，失败时回调 -1
     */
    public void getChatRoomUserCount() {
        // Only one member is requested, because only the total member count from the result is
        // used.
        RongIMClient.getInstance().getChatRoomInfo(chatRoomId, 1, ChatRoomInfo.ChatRoomMemberOrder.RC_CHAT_ROOM_MEMBER_DESC,
                new RongIMClient.ResultCallback<ChatRoomInfo>() {
                    @Override
                    public void onSuccess(ChatRoomInfo chatRoomInfo) {
                        if (listener != null) {
                            listener.onGetLiveUserCount(chatRoomInfo.getTotalMemberCount());
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (listener != null) {
                            listener.onGetLiveUserCount(-1);
                        }
                    }
                });
    }

    /**
     * Incoming messages are forwarded unchanged, or dropped when no listener is registered.
     */
    public void parseIMMessage(ChatRoomMessage message) {
        if (listener != null) {
            listener.onReceiveMsg(message);
        }
    }

    private void send(ChatRoomBean bean) {
        // Every message goes to the CHATROOM conversation with the stored id. Success reports code
        // 0, and an error reports the SDK's error code value, both with the message.
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.CHATROOM, chatRoomId, ChatRoomMessage.obtain(bean), null, null,
                new IRongCallback.ISendMediaMessageCallback() {
                    @Override
                    public void onSuccess(Message message) {
                        if (listener != null) {
                            listener.onSendMsgCallback(0, message);
                        }
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        if (listener != null) {
                            listener.onSendMsgCallback(errorCode.getValue(), message);
                        }
                    }

                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onProgress(Message message, int progress) {
                    }

                    @Override
                    public void onCanceled(Message message) {
                    }
                });
    }

    /**
     * Builds messages that carry only a type and a sender type, so every other bean field keeps
     * its default. For example, sendEndReplyQuestion sends type 106 with sendType 0.
     */
    private void send(int type, int sendType) {
        ChatRoomBean bean = new ChatRoomBean();
        bean.type = type;
        bean.sendType = sendType;
        send(bean);
    }

    public void sendEnterMessage() {
        send(TYPE_ENTER, SEND_TYPE_AUDIENCE);
    }

    public void sendTextMessage(String text, int sendType) {
        ChatRoomBean bean = new ChatRoomBean();
        bean.type = TYPE_TEXT;
        bean.sendType = sendType;
        bean.content = text;
        send(bean);
    }

    public void sendExitMessage(int sendType) {
        send(TYPE_EXIT, sendType);
    }

    public void sendGiftMessage(Gift gift) {
        ChatRoomBean bean = new ChatRoomBean();
        bean.type = TYPE_GIFT;
        bean.sendType = SEND_TYPE_AUDIENCE;
        // The gift's giftIco value is what goes into the bean's giftUrl field.
        bean.giftId = gift.giftId;
        bean.giftName = gift.giftName;
        bean.giftUrl = gift.giftIco;
        send(bean);
    }

    public void sendQuestionMessage() {
        send(TYPE_QUESTION, SEND_TYPE_AUDIENCE);
    }

    /**
     * No sendType is set here, so the bean keeps its default value for that field.
     */
    public void sendStartReplyQuestion(String askerName, String askerPortrait, String askerQuestion) {
        ChatRoomBean bean = new ChatRoomBean();
        bean.type = TYPE_START_REPLY_QUESTION;
        bean.askerName = askerName;
        bean.askerPortrait = askerPortrait;
        bean.askerQuestion = askerQuestion;
        send(bean);
    }

    public void sendEndReplyQuestion() {
        send(TYPE_END_REPLY_QUESTION, 0);
    }

    public void sendStartSharePic() {
        send(TYPE_START_SHARE_PIC, 0);
    }

    public void sendEndSharePic() {
        send(TYPE_END_SHARE_PIC, 0);
    }

    public void sendStartShareScreen() {
        send(TYPE_START_SHARE_SCREEN, 0);
    }

    public void sendEndShareScreen() {
        send(TYPE_END_SHARE_SCREEN, 0);
    }
}
