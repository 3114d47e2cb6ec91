// Stand-in for RongIM's Conversation (one chat in the conversation list): its type and target,
// latest message content and time, and unread count.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Conversation implements Parcelable {

    public enum ConversationType {
        PRIVATE, GROUP, CHATROOM
    }

    private final ConversationType conversationType;
    private final String targetId;
    private String conversationTitle;
    private MessageContent latestMessage;
    private long receivedTime;
    private long sentTime;
    private int unreadMessageCount;

    private Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public Conversation(ConversationType conversationType, String targetId, MessageContent latestMessage,
                        long sentTime, long receivedTime, int unreadMessageCount) {
        this(conversationType, targetId);
        this.latestMessage = latestMessage;
        this.sentTime = sentTime;
        this.receivedTime = receivedTime;
        this.unreadMessageCount = unreadMessageCount;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /**
     * Always null in this stub, since neither constructor nor any setter sets it; the real class
     * lets the title be set.
     */
    public String getConversationTitle() {
        return conversationTitle;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public long getSentTime() {
        return sentTime;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(conversationType.ordinal());
        dest.writeString(targetId);
        dest.writeString(conversationTitle);
        dest.writeParcelable(latestMessage, flags);
        dest.writeLong(receivedTime);
        dest.writeLong(sentTime);
        dest.writeInt(unreadMessageCount);
    }

    public static final Creator<Conversation> CREATOR = new Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel source) {
            Conversation c = new Conversation(ConversationType.values()[source.readInt()], source.readString());
            c.conversationTitle = source.readString();
            c.latestMessage = source.readParcelable(Conversation.class.getClassLoader());
            c.receivedTime = source.readLong();
            c.sentTime = source.readLong();
            c.unreadMessageCount = source.readInt();
            return c;
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };
}
