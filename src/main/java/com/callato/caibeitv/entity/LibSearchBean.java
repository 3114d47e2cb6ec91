/*
 * Holds one search or collection row as eleven strings, three numbers and four flags. Every field
 * except isshowSearch has a plain getter and setter; isshowSearch is read and written directly.
 * None of the accessors checks or converts values, so related fields can disagree.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * A library in search results or collections.
 */
public class LibSearchBean implements Serializable {
    public String id;
    public String title;
    public String summary;
    public String icon_url;
    public String edit_name;
    public String action_title;
    public String desc_title;
    public String type_title;
    /**
     * update_str and update_time are independent, so the shown string can disagree with the stored
     * time.
     */
    public String update_str;
    /**
     * keywords is a single string; the class does not split it into parts.
     */
    public String keywords;
    /**
     * price is text, while showPrice and free are separate flags; nothing keeps the three
     * consistent, so a row can be free and still carry a non-empty price.
     */
    public String price;
    /**
     * num and show_num are separate ints, both 0 when unset; neither is derived from the other.
     */
    public int num;
    public int show_num;
    /**
     * update_time is a long and is 0 when unset.
     */
    public long update_time;
    /**
     * mustLearn, showPrice and free all default to false.
     */
    public boolean mustLearn;
    public boolean showPrice;
    public boolean free;

    /** True for the row that shows the search keywords instead of a library. */
    public boolean isshowSearch;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getEdit_name() {
        return edit_name;
    }

    public void setEdit_name(String edit_name) {
        this.edit_name = edit_name;
    }

    public String getAction_title() {
        return action_title;
    }

    public void setAction_title(String action_title) {
        this.action_title = action_title;
    }

    public String getDesc_title() {
        return desc_title;
    }

    public void setDesc_title(String desc_title) {
        this.desc_title = desc_title;
    }

    public String getType_title() {
        return type_title;
    }

    public void setType_title(String type_title) {
        this.type_title = type_title;
    }

    public String getUpdate_str() {
        return update_str;
    }

    public void setUpdate_str(String update_str) {
        this.update_str = update_str;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getShow_num() {
        return show_num;
    }

    public void setShow_num(int show_num) {
        this.show_num = show_num;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public boolean isMustLearn() {
        return mustLearn;
    }

    public void setMustLearn(boolean mustLearn) {
        this.mustLearn = mustLearn;
    }

    public boolean isShowPrice() {
        return showPrice;
    }

    public void setShowPrice(boolean showPrice) {
        this.showPrice = showPrice;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }
}
