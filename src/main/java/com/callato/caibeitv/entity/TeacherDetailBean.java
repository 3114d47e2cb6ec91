/*
 * Holds the details of one teacher as public fields with no accessors, so any caller can read or
 * change them directly.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeacherDetailBean implements Serializable {
    public String teacherId;
    public String teacherName;
    public String teacherCover;
    public String priceListTitle;
    public String priceDetailTitle;
    public String introduce;
    public String playTitle;
    /**
     * price is an int while count is a String, so only price can be used in arithmetic without
     * parsing.
     */
    public int price;
    public String unit;
    public String count;
    public boolean isSubscribed;//是否已订阅
    public String comment;
    public String shareUrl;
    public String remind;
    public String subscribeId;
    public String updateArticleTime;
    public boolean canShare;
    public boolean isCollection;
    public String avatarThumb;
    public String avatar;
    /**
     * Starts as an empty list, so a new instance can be iterated or added to without a null check.
     */
    public List<ArticleBean> articleList = new ArrayList<>();
}
