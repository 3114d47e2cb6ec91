/*
 * Models one notice or study-reminder message with its read state, type, change type and two
 * nested parts for a reminder's button and content. The constructor pre-creates the time list and
 * both nested beans, so after construction these getters return non-null objects until a setter
 * replaces them with null.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageBean implements Serializable {

    //非学习提醒的公告消息
    private String id;
    private int read_status;//未读状态（未读0、已读1）
    private int message_type;//消息类型(notice-通知 remind-学习提醒)
    /**
     * The field has no null state as an int, so a missing value reads as the constructor default,
     * 0, no change.
     */
    public int change_type;//消息变更(0-无变更 1-内容变更 2-动作变更，null/other-无变更)
    private String title;
    private String content;
    private String icon;//图标
    private String icon_desc;//图标描述
    private String link;//跳转链接
    /**
     * The field is an ArrayList, but getMessage_time returns it typed as a List. The getter hands
     * back this same instance, so changes made through it alter the bean.
     */
    private ArrayList<String>    message_time;//消息显示时间( 格式：yyyy-mm-dd )

    private MessageRemindButtonBean remind_button;//动作按钮内容
    private MessageRemindContentBean remind_content;//内容信息

    /**
     * This field is public with no accessor, so code reads and writes it directly.
     */
    public String company_id;

    public MessageBean() {
        // Capacity 2 only sizes the backing array. The list still starts empty and can grow past
        // two entries.
        this.message_time = new ArrayList<>(2);
        // The default is 0, no change, so a missing value means no change.
        this.change_type = 0;
        this.remind_button = new MessageRemindButtonBean();
        this.remind_content = new MessageRemindContentBean();
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getIcon_desc() {
        return icon_desc;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public List<String> getMessage_time() {
        return message_time;
    }

    public int getMessage_type() {
        return message_type;
    }

    public int getRead_status() {
        return read_status;
    }

    public MessageRemindButtonBean getRemind_button() {
        return remind_button;
    }

    public MessageRemindContentBean getRemind_content() {
        return remind_content;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIcon_desc(String icon_desc) {
        this.icon_desc = icon_desc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Stores the given list itself, replacing the one made in the constructor; passing null makes
     * getMessage_time return null.
     */
    public void setMessage_time(ArrayList<String> message_time) {
        this.message_time = message_time;
    }

    public void setMessage_type(int message_type) {
        this.message_type = message_type;
    }

    public void setRead_status(int read_status) {
        this.read_status = read_status;
    }

    public void setRemind_button(MessageRemindButtonBean remind_button) {
        this.remind_button = remind_button;
    }

    public void setRemind_content(MessageRemindContentBean remind_content) {
        this.remind_content = remind_content;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
