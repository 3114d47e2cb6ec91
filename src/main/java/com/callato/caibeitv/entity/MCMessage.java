/*
 * IMessage implementation for chat messages, holding type, text, media path, progress, duration,
 * timing and send status, plus an optional sender. Each instance gets a random long id at
 * construction; getMsgId exposes it as a decimal string and setMsgId parses it back. getFromUser
 * falls back to a default sender built from IMConstant when none was set.
 */
package com.callato.caibeitv.entity;

import com.callato.caibeitv.utils.IMConstant;

import java.util.UUID;

public class MCMessage implements IMessage {
    public IMessage.MessageType type;
    private IUser user;
    /**
     * A new message starts in SEND_GOING until setMessageStatus changes it.
     */
    private IMessage.MessageStatus messageStatus = IMessage.MessageStatus.SEND_GOING;
    /**
     * This public field is kept apart from id; nothing in this class links the two.
     */
    public String rong_msg_id;
    private String timeString;
    private long sendDate;
    public String text;
    private String mediaFilePath;//多媒体文件的路径
    private String progress;//发送或者接受多媒体文件的进度
    private long duration;
    private boolean isSendOutSuccess;
    private long id;
    private boolean isQuestion;

    public MCMessage() {
        // The id is the low 64 bits of a random UUID, so it can be negative, and clashes are
        // unlikely but not impossible.
        id = UUID.randomUUID().getLeastSignificantBits();
    }

    public MCMessage(String text, IMessage.MessageType type) {
        this.text = text;
        this.type = type;
        id = UUID.randomUUID().getLeastSignificantBits();
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public IUser getFromUser() {
        if (user == null) {
            // With no sender set, each call builds a new MCUser with a single-space id and
            // IMConstant's name and avatar URL, so repeated calls return different objects.
            return new MCUser(" ", IMConstant.IM_NAME, IMConstant.IM_HEAD_URL);
        }
        return user;
    }

    @Override
    public String getMediaFilePath() {
        return mediaFilePath;
    }

    @Override
    public MessageStatus getMessageStatus() {
        return messageStatus;
    }

    @Override
    public String getMsgId() {
        // The long id is turned into its decimal text. For example, -42 becomes "-42", and
        // setMsgId("-42") restores the same value.
        return String.valueOf(id);
    }

    @Override
    public String getProgress() {
        return progress;
    }

    @Override
    public long getSendDate() {
        return sendDate;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getTimeString() {
        return timeString;
    }

    @Override
    public IMessage.MessageType getType() {
        return type;
    }

    @Override
    public boolean isQuestion() {
        return isQuestion;
    }

    @Override
    public boolean isSendOutSuccess() {
        return isSendOutSuccess;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setIsQuestion(boolean isQuestion) {
        this.isQuestion = isQuestion;
    }

    public void setMediaFilePath(String mediaFilePath) {
        this.mediaFilePath = mediaFilePath;
    }

    public void setMessageStatus(MessageStatus messageStatus) {
        this.messageStatus = messageStatus;
    }

    public void setMsgId(String msgId) {
        // Long.parseLong throws NumberFormatException for null or non-numeric text, so only
        // strings in the form getMsgId produces are accepted.
        this.id = Long.parseLong(msgId);
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setSendDate(long sendDate) {
        this.sendDate = sendDate;
    }

    public void setSendOutSuccess(boolean sendOutSuccess) {
        isSendOutSuccess = sendOutSuccess;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    /**
     * Setting a non-null user here stops getFromUser from returning the default sender.
     */
    public void setUserInfo(IUser user) {
        this.user = user;
    }
}
