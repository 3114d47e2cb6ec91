/*
 * Column entry extending DiscoverBean with subscription, price, teacher and latest-article fields,
 * all public and set directly.
 */
package com.callato.caibeitv.entity;

public class ColumnBean extends DiscoverBean {

    public String count;

    public String unit;

    /**
     * An int like companyId, while count and teacherId are strings.
     */
    public int price;

    public boolean isSubscribed;

    public String subscribeId;

    public String teacherName;

    public String avatar;

    public String priceListTitle;

    public String priceDetailTitle;

    public String updateArticleName;

    public String updateArticleTime;

    public String avatarThumb;

    public String teacherId;

    public String playTitle;

    public String comment;

    public int companyId;
}
