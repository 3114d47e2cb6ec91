/*
 * Pairs one company with a single message from it and a count of how many messages that company
 * sent, for the company-headed section.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * 标题为公司的，第二项数据bean
 */

public class MessageOtherCompanyBean implements Serializable {

    private MessageInfoBean       message;//单条消息的详情
    private CompanyBean           company;//消息通知来自哪家公司
    /**
     * An int, so an unset count reads as 0 rather than null.
     */
    private int                   message_count;//同一公司通知多少条

    public CompanyBean getCompany() {
        return company;
    }

    public MessageInfoBean getMessage() {
        return message;
    }

    public int getMessage_count() {
        return message_count;
    }

    public void setCompany(CompanyBean company) {
        this.company = company;
    }

    public void setMessage(MessageInfoBean message) {
        this.message = message;
    }

    public void setMessage_count(int message_count) {
        this.message_count = message_count;
    }
}
