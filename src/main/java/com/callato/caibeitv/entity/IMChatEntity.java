/*
 * Chat line holding content, sender name, send type and message type. It overrides equals and
 * hashCode so that entries can be compared by value.
 */
package com.callato.caibeitv.entity;

public class IMChatEntity {
    private String content;
    private String sendName;
    private int sendType;
    private int type;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IMChatEntity)) return false;
        IMChatEntity entity = (IMChatEntity) o;
        if (getType() != entity.getType()) return false;
        if (sendName != null ? !sendName.equals(entity.sendName) : entity.sendName != null)
            return false;
        if (getContent() != null ? !getContent().equals(entity.getContent()) : entity.getContent() != null)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, using 31 as the multiplier and 0 for
        // null. For example, null name, null content and type 2 give 2.
        int result = sendName != null ? sendName.hashCode() : 0;
        result = 31 * result + (getContent() != null ? getContent().hashCode() : 0);
        result = 31 * result + getType();
        return result;
    }

    public String getContent() {
        return content;
    }

    public String getSendName() {
        return sendName;
    }

    public int getSendType() {
        return sendType;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public void setType(int type) {
        this.type = type;
    }
}
