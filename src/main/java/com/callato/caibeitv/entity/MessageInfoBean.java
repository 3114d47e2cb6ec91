/*
 * Holds a single message's title and send date. The date is stored as a plain string, so the
 * stated format is not checked or parsed here.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * 渲染消息列表｢中的单条消息.
 * title: 消息标题
 * send_date: 消息发送时间(Format: yyyy-MM-dd HH:mm:ss)
 */

public class MessageInfoBean implements Serializable {
    private String send_date;
    private String title;

    public String getSend_date() {
        return send_date;
    }

    public String getTitle() {
        return title;
    }

    public void setSend_date(String send_date) {
        this.send_date = send_date;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
