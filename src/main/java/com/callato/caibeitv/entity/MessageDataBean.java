/*
 * Wraps one message-list response: the request time, an unread total, and separate lists of notice
 * messages and study reminders.
 */
package com.callato.caibeitv.entity;

import java.util.List;

/**
 * 代表一条消息年月日的那种
 */
public class MessageDataBean {

    /**
     * The long holds millisecond values without int overflow.
     */
    private long request_time;// 消息请求时间(精确到毫秒)
    private int unread_total;//未读总数
    /**
     * Both lists are null until set, so callers must check for null before iterating.
     */
    private List<MessageBean> notice_list;//公告消息列表
    private List<MessageBean> remind_list;//学习提醒列表

    public List<MessageBean> getNotice_list() {
        return notice_list;
    }

    public List<MessageBean> getRemind_list() {
        return remind_list;
    }

    public long getRequest_time() {
        return request_time;
    }

    public int getUnread_total() {
        return unread_total;
    }

    public void setNotice_list(List<MessageBean> notice_list) {
        this.notice_list = notice_list;
    }

    public void setRemind_list(List<MessageBean> remind_list) {
        this.remind_list = remind_list;
    }

    public void setRequest_time(long request_time) {
        this.request_time = request_time;
    }

    public void setUnread_total(int unread_total) {
        this.unread_total = unread_total;
    }
}
