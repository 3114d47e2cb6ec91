/*
 * Holds one sold course item as five Strings: content, current price, image URL, title and type
 * description, all behind plain accessors.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class SoldCourseTradeBean implements Serializable {
    
    // 内容
    private String content;
    // current_price	现价
    private String current_price;
    // img_url	宣传图片
    private String img_url;
    // 标题
    private String title;
    // type_desc	课程类型
    private String type_desc;
    
    /**
     * Every getter here returns its String as stored, null until set.
     */
    public String getContent() {
        return content;
    }
    
    /**
     * The price is kept as text and never parsed, so callers that need a number must convert it
     * and handle text that does not parse.
     */
    public String getCurrent_price() {
        return current_price;
    }
    
    public String getImg_url() {
        return img_url;
    }
    
    public String getTitle() {
        return title;
    }
    
    public String getType_desc() {
        return type_desc;
    }
    
    public void setContent(String content) {
        this.content = content;
    }
    
    public void setCurrent_price(String current_price) {
        this.current_price = current_price;
    }
    
    /**
     * Stores the URL string without checking its form.
     */
    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public void setType_desc(String type_desc) {
        this.type_desc = type_desc;
    }
}
