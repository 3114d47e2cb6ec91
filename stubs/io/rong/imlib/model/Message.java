// Stand-in for RongIM's Message (a message kept by the IM cloud stand-in): ids, conversation,
// sender, direction, send/receive times and content.
package io.rong.imlib.model;

public class Message {

    public enum MessageDirection {
        SEND, RECEIVE
    }

    private final int messageId;
    private final String uId;
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String senderUserId;
    private final MessageDirection messageDirection;
    private final long sentTime;
    private final long receivedTime;
    private final MessageContent content;

    /**
     * All fields are final and set only here, while the real class is built through its static
     * obtain and changed through setters.
     */
    public Message(int messageId, String uId, Conversation.ConversationType conversationType, String targetId,
                   String senderUserId, MessageDirection messageDirection, long sentTime, long receivedTime,
                   MessageContent content) {
        this.messageId = messageId;
        this.uId = uId;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.messageDirection = messageDirection;
        this.sentTime = sentTime;
        this.receivedTime = receivedTime;
        this.content = content;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getUId() {
        return uId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public long getSentTime() {
        return sentTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public MessageContent getContent() {
        return content;
    }
}
