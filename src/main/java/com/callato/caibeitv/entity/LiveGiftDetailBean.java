/*
 * Public-field record for one gift detail row: date, gift image URL, title and count.
 */
package com.callato.caibeitv.entity;

public class LiveGiftDetailBean {
    public String date;
    public String giftUrl;
    public String title;
    public int count;
}
