// Stand-in for RongIM's RongIMClient and the IM cloud behind it, kept in this process. connect()
// succeeds on any non-empty token (the token is taken as the user id). A message sent to a target
// is kept with its send time (the sender hears of it through its send callback only, not through
// its own receive listener); history and the
// conversation list are made from the messages kept; chat rooms are joined, quit and counted
// (members = users who joined here). Callbacks and deliveries run on the main thread. A run or
// test may hand in a message from someone else with receiveForTest.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import io.rong.imlib.model.ChatRoomInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    /**
     * Only three codes are defined here, while the real enum has many more, so code that names any
     * other constant will not build against this stub.
     */
    public enum ErrorCode {
        IPC_DISCONNECT(-2, "not connected"),
        NOT_IN_CHATROOM(23406, "not in chat room"),
        PARAMETER_ERROR(33003, "parameter error");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, List<Message>> messages = new LinkedHashMap<>();
    private final Map<String, Integer> unread = new HashMap<>();
    private final Set<String> conversations = new HashSet<>();
    private final Map<String, Set<String>> chatRoomMembers = new HashMap<>();
    private OnReceiveMessageListener receiveListener;
    private String currentUserId;
    private int nextMessageId = 1;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing here, unlike the real SDK, where init must set up the client before connect;
     * this stub connects and sends without it.
     */
    public static void init(Context context) {
    }

    public static void init(Context context, String appKey) {
    }

    /**
     * Does nothing here. The real SDK needs each custom content type registered before it can
     * decode it, while this stub only keeps and hands back the content objects it is given.
     */
    public static void registerMessageType(Class<? extends MessageContent> messageContentClass) {
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        INSTANCE.receiveListener = listener;
    }

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = INSTANCE;
        client.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                    return;
                }
                synchronized (client) {
                    client.currentUserId = token;
                }
                if (callback != null) {
                    callback.onSuccess(token);
                }
            }
        });
        return client;
    }

    public synchronized void disconnect() {
        currentUserId = null;
    }

    /**
     * pushContent and pushData are ignored here, while the real SDK uses them for the offline push
     * notification; this stub never calls onProgress or onCanceled.
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData,
                            final IRongCallback.ISendMediaMessageCallback callback) {
        final Message message;
        final ErrorCode error;
        synchronized (this) {
            long now = System.currentTimeMillis();
            message = new Message(nextMessageId++, UUID.randomUUID().toString(), type, targetId, currentUserId,
                    Message.MessageDirection.SEND, now, now, content);
            if (currentUserId == null) {
                error = ErrorCode.IPC_DISCONNECT;
            } else if (type == Conversation.ConversationType.CHATROOM && !isMember(targetId)) {
                error = ErrorCode.NOT_IN_CHATROOM;
            } else {
                error = null;
                keep(message);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAttached(message);
                    if (error != null) {
                        callback.onError(message, error);
                    } else {
                        callback.onSuccess(message);
                    }
                }
            }
        });
    }

    /** A message from another user arrives (as the cloud would push it) and is kept unread. */
    public void receiveForTest(Conversation.ConversationType type, String targetId, String senderUserId,
                               MessageContent content) {
        final Message message;
        synchronized (this) {
            long now = System.currentTimeMillis();
            message = new Message(nextMessageId++, UUID.randomUUID().toString(), type, targetId, senderUserId,
                    Message.MessageDirection.RECEIVE, now, now, content);
            keep(message);
            String key = key(type, targetId);
            Integer count = unread.get(key);
            unread.put(key, count == null ? 1 : count + 1);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (receiveListener != null) {
                    receiveListener.onReceived(message, 0);
                }
            }
        });
    }

    public void getConversationList(final ResultCallback<List<Conversation>> callback,
                                    Conversation.ConversationType... types) {
        final List<Conversation> list = new ArrayList<>();
        synchronized (this) {
            for (String key : conversations) {
                List<Message> kept = messages.get(key);
                if (kept == null || kept.isEmpty()) {
                    continue;
                }
                Message latest = kept.get(kept.size() - 1);
                if (types.length > 0 && !Arrays.asList(types).contains(latest.getConversationType())) {
                    continue;
                }
                Integer count = unread.get(key);
                list.add(new Conversation(latest.getConversationType(), latest.getTargetId(), latest.getContent(),
                        latest.getSentTime(), latest.getReceivedTime(), count == null ? 0 : count));
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(list);
            }
        });
    }

    /** Messages older than oldestMessageId (-1: the latest ones), newest first, at most count. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId,
                                   int count, final ResultCallback<List<Message>> callback) {
        final List<Message> page = new ArrayList<>();
        synchronized (this) {
            List<Message> kept = messages.get(key(type, targetId));
            if (kept != null) {
                for (int i = kept.size() - 1; i >= 0 && page.size() < count; i--) {
                    Message m = kept.get(i);
                    if (oldestMessageId <= 0 || m.getMessageId() < oldestMessageId) {
                        page.add(m);
                    }
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(page);
            }
        });
    }

    /** The message(s) sent at sentTime with at most before older and after newer ones, newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, long sentTime, int before,
                                   int after, final ResultCallback<List<Message>> callback) {
        final List<Message> page = new ArrayList<>();
        synchronized (this) {
            List<Message> kept = messages.get(key(type, targetId));
            if (kept != null) {
                int older = 0;
                for (int i = kept.size() - 1; i >= 0; i--) {
                    Message m = kept.get(i);
                    if (m.getSentTime() == sentTime || (m.getSentTime() < sentTime && older++ < before)) {
                        page.add(m);
                    }
                }
                int newer = 0;
                for (Message m : kept) {
                    if (m.getSentTime() > sentTime && newer++ < after) {
                        page.add(0, m);
                    }
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(page);
            }
        });
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          final ResultCallback<Boolean> callback) {
        synchronized (this) {
            unread.remove(key(type, targetId));
        }
        succeed(callback);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   final ResultCallback<Boolean> callback) {
        synchronized (this) {
            conversations.remove(key(type, targetId));
            unread.remove(key(type, targetId));
        }
        succeed(callback);
    }

    public void deleteMessages(int[] messageIds, final ResultCallback<Boolean> callback) {
        synchronized (this) {
            for (List<Message> kept : messages.values()) {
                for (Iterator<Message> it = kept.iterator(); it.hasNext(); ) {
                    int id = it.next().getMessageId();
                    for (int messageId : messageIds) {
                        if (id == messageId) {
                            it.remove();
                            break;
                        }
                    }
                }
            }
        }
        succeed(callback);
    }

    /**
     * defMessageCount is ignored here, so joining brings no past chat room messages, whereas the
     * real SDK pulls that many recent ones on join.
     */
    public void joinChatRoom(String chatRoomId, int defMessageCount, final OperationCallback callback) {
        final boolean joined;
        synchronized (this) {
            joined = currentUserId != null;
            if (joined) {
                Set<String> members = chatRoomMembers.get(chatRoomId);
                if (members == null) {
                    members = new HashSet<>();
                    chatRoomMembers.put(chatRoomId, members);
                }
                members.add(currentUserId);
            }
        }
        operationDone(callback, joined ? null : ErrorCode.IPC_DISCONNECT);
    }

    public void quitChatRoom(String chatRoomId, final OperationCallback callback) {
        synchronized (this) {
            Set<String> members = chatRoomMembers.get(chatRoomId);
            if (members != null && currentUserId != null) {
                members.remove(currentUserId);
            }
        }
        operationDone(callback, null);
    }

    /**
     * defMemberCount and order are ignored here; the info holds only the id and total count, with
     * no member list as the real one gives.
     */
    public void getChatRoomInfo(String chatRoomId, int defMemberCount, ChatRoomInfo.ChatRoomMemberOrder order,
                                final ResultCallback<ChatRoomInfo> callback) {
        final ChatRoomInfo info;
        synchronized (this) {
            Set<String> members = chatRoomMembers.get(chatRoomId);
            info = isMember(chatRoomId) ? new ChatRoomInfo(chatRoomId, members.size()) : null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    callback.onSuccess(info);
                } else {
                    callback.onError(ErrorCode.NOT_IN_CHATROOM);
                }
            }
        });
    }

    private boolean isMember(String chatRoomId) {
        Set<String> members = chatRoomMembers.get(chatRoomId);
        return members != null && currentUserId != null && members.contains(currentUserId);
    }

    private void keep(Message message) {
        String key = key(message.getConversationType(), message.getTargetId());
        List<Message> kept = messages.get(key);
        if (kept == null) {
            kept = new ArrayList<>();
            messages.put(key, kept);
        }
        kept.add(message);
        conversations.add(key);
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + ":" + targetId;
    }

    private void succeed(final ResultCallback<Boolean> callback) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(true);
            }
        });
    }

    private void operationDone(final OperationCallback callback, final ErrorCode error) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess();
                } else {
                    callback.onError(error);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }
}
