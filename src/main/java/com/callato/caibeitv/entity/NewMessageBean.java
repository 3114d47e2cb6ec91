/*
 * Holds one message-list entry: icon, type code and its text, time string, unread count and the
 * nested message content, with accessors that only read and write fields. Unlike
 * NewMessageHeaderBean it does not implement Serializable, so Java serialization of it throws
 * NotSerializableException.
 */
package com.callato.caibeitv.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class NewMessageBean {
    private String icon;
    /**
     * fastjson fills this field from the JSON key "messageVo", not "message".
     */
    @JSONField(name = "messageVo")
    private MessageContentBean message;
    private int messageType;//消息类型
    private String messageTypeText;//消息类型文字
    private String time;//时间
    private int unreadNum;

    public String getIcon() {
        return icon;
    }

    public MessageContentBean getMessage() {
        return message;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getMessageTypeText() {
        return messageTypeText;
    }

    public String getTime() {
        return time;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMessage(MessageContentBean message) {
        this.message = message;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setMessageTypeText(String messageTypeText) {
        this.messageTypeText = messageTypeText;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }
}
