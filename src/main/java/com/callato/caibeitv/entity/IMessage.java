/*
 * Declares read-only accessors a chat list uses for each message, with two nested enums that
 * classify a message's kind and its delivery state.
 */
package com.callato.caibeitv.entity;

/**
 * A message of a chat list.
 */
public interface IMessage {

    enum MessageType {
        SEND_TEXT,
        RECEIVE_TEXT,
        EVENT
    }

    /**
     * Four states; the interface itself sets no order or allowed transitions between them.
     */
    enum MessageStatus {
        SEND_GOING,
        SEND_SUCCEED,
        SEND_FAILED,
        RECEIVE_SUCCEED
    }

    String getMsgId();

    IUser getFromUser();

    String getTimeString();

    MessageType getType();

    MessageStatus getMessageStatus();

    String getText();

    String getMediaFilePath();

    long getDuration();

    String getProgress();

    /**
     * The send date is a long, while getTimeString supplies a separate display string.
     */
    long getSendDate();

    boolean isQuestion();

    boolean isSendOutSuccess();
}
