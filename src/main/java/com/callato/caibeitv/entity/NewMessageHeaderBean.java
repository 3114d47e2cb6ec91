/*
 * Holds one message-category header: icon, type code, its display text and an unread indicator,
 * with plain getters and setters.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * Describe:消息
 */

public class NewMessageHeaderBean implements Serializable {
    private String icon;
    private int messageType;//0-全部消息;1-智能推荐；2-立即预约；3-立即签到；4-创建消息;5-资讯公告
    private String messageTypeText;//消息类型文字（我的消息，通知公告，其他类型直接展示类型文字）
    /**
     * The noted meaning is a 0/1 indicator rather than a count; the setter stores any int
     * unchanged, so values above 1 are not clamped.
     */
    private int unreadNum;//0未读，1表示有未读消息

    public String getIcon() {
        return icon;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getMessageTypeText() {
        return messageTypeText;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setMessageTypeText(String messageTypeText) {
        this.messageTypeText = messageTypeText;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }
}
