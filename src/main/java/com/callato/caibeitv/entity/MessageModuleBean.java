/*
 * Gathers a message page's layout: a list of top-module beans, a list of sub-module beans, a date
 * string, and int-valued indicators for unread state and history display.
 */
package com.callato.caibeitv.entity;

import java.util.List;

public class MessageModuleBean {

    /**
     * Stored as an int rather than a boolean, so readers compare against numbers; an absent value
     * reads as 0.
     */
    private int hasUnread;
    /**
     * Held as a string and not parsed here.
     */
    private String messageRefactorDate;
    private int showHistoryMessage;
    /**
     * Null until set; nothing here creates an empty list by default.
     */
    private List<NewMessageBean> subModuleList;
    private List<NewMessageHeaderBean> topModuleList;

    public int getHasUnread() {
        return hasUnread;
    }

    public String getMessageRefactorDate() {
        return messageRefactorDate;
    }

    public int getShowHistoryMessage() {
        return showHistoryMessage;
    }

    public List<NewMessageBean> getSubModuleList() {
        return subModuleList;
    }

    public List<NewMessageHeaderBean> getTopModuleList() {
        return topModuleList;
    }

    public void setHasUnread(int hasUnread) {
        this.hasUnread = hasUnread;
    }

    public void setMessageRefactorDate(String messageRefactorDate) {
        this.messageRefactorDate = messageRefactorDate;
    }

    public void setShowHistoryMessage(int showHistoryMessage) {
        this.showHistoryMessage = showHistoryMessage;
    }

    public void setSubModuleList(List<NewMessageBean> subModuleList) {
        this.subModuleList = subModuleList;
    }

    public void setTopModuleList(List<NewMessageHeaderBean> topModuleList) {
        this.topModuleList = topModuleList;
    }
}
