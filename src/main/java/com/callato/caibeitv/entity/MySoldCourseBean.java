/*
 * Carries one sold-course record: a link, an order string, nested trade data and the trade time,
 * with accessors that only read and write fields.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class MySoldCourseBean implements Serializable {
    private String link;
    private String order;
    private SoldCourseTradeBean trade_data;
    /**
     * The time stays raw text; no parsing or format check happens here.
     */
    private String trade_time;

    public String getLink() {
        return link;
    }

    public String getOrder() {
        return order;
    }

    public SoldCourseTradeBean getTrade_data() {
        return trade_data;
    }

    public String getTrade_time() {
        return trade_time;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setTrade_data(SoldCourseTradeBean trade_data) {
        this.trade_data = trade_data;
    }

    public void setTrade_time(String trade_time) {
        this.trade_time = trade_time;
    }
}
