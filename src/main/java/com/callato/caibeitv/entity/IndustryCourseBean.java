/*
 * Holds a course card as seven strings, an int price and four show flags, each with a plain getter
 * and setter. The flags are stored independently of the values they seem to govern, so for example
 * showPrice can be true while price is 0, or showTeacher true while teacher_name is null.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class IndustryCourseBean implements Serializable {
    public String title;
    public String link;
    public String cover_url;
    public String teacher_name;
    public String teacher_avatar;
    /**
     * status_name is a display string; this class has no numeric status field beside it.
     */
    public String status_name;
    public String describe;
    /**
     * price is an int that is 0 when unset; the class neither formats it nor ties it to showPrice.
     */
    public int price;
    /**
     * All four show flags default to false, so an instance with nothing set has every flag off.
     */
    public boolean showCover;
    public boolean showPrice;
    public boolean showTeacher;
    public boolean showStatus;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getTeacher_avatar() {
        return teacher_avatar;
    }

    public void setTeacher_avatar(String teacher_avatar) {
        this.teacher_avatar = teacher_avatar;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isShowCover() {
        return showCover;
    }

    public void setShowCover(boolean showCover) {
        this.showCover = showCover;
    }

    public boolean isShowPrice() {
        return showPrice;
    }

    public void setShowPrice(boolean showPrice) {
        this.showPrice = showPrice;
    }

    public boolean isShowTeacher() {
        return showTeacher;
    }

    public void setShowTeacher(boolean showTeacher) {
        this.showTeacher = showTeacher;
    }

    public boolean isShowStatus() {
        return showStatus;
    }

    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
    }
}
