/*
 * Holds one message's details: where it came from, the target it concerns, two links, a title and
 * cover, a template number and an audit status. All fields are private and reached only through
 * paired getters and setters that do no checks, so any value, null included, is stored and
 * returned as given.
 */
package com.callato.caibeitv.entity;

/**
 * "content":"",
 * "from":"",
 * "href":"",
 * "id":"",
 * "link":"",
 * "username":"",
 * "usercover":"",
 * "target_type":"",
 * "target_name":"",
 * "target_type_text":"",
 */

public class MessageContentBean {

    private String content;
    private String from;
    /**
     * Kept apart from link, with its own accessor pair, so setting one leaves the other unchanged.
     */
    private String h5Link;
    private String id;
    private String link;
    private String username;// "",
    private String userCover;// "",
    /**
     * Separate from title below; the two are stored and returned independently.
     */
    private String messageTitle;// "",
    private String targetType;// "",
    private String targetName;// "",//帖子
    private String targetTypeText;// "",
    /**
     * Kept as a string, so no date parsing or format check happens here.
     */
    private String time;// "",
    /**
     * A string here, unlike the int-typed template and auditStatus.
     */
    private String messageType;
    private String title;
    private String messageCover;
    /**
     * An int, so an absent value reads as 0.
     */
    private int template; //模版
    /**
     * 0:审核中
     * 1:审核通过
     * 2:审核失败
     */
    private int auditStatus;

    public int getAuditStatus() {
        return auditStatus;
    }

    public String getContent() {
        return content;
    }

    public String getFrom() {
        return from;
    }

    public String getH5Link() {
        return h5Link;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getMessageCover() {
        return messageCover;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getTargetName() {
        return targetName;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTargetTypeText() {
        return targetTypeText;
    }

    public int getTemplate() {
        return template;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getUserCover() {
        return userCover;
    }

    public String getUsername() {
        return username;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setH5Link(String h5Link) {
        this.h5Link = h5Link;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMessageCover(String messageCover) {
        this.messageCover = messageCover;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public void setTargetTypeText(String targetTypeText) {
        this.targetTypeText = targetTypeText;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserCover(String userCover) {
        this.userCover = userCover;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
