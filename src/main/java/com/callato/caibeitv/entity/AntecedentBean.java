/*
 * Serializable description of a recommendation slot: its background colour, link and type value,
 * plus nested button, image and text beans, exposed through plain getters and setters.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class AntecedentBean implements Serializable {
    private AntecedentButtonBean button;// 按钮属性
    private String bcolor;// 公共部分背景颜色
    private AntecedentImageBean image;// 图片属性
    private int type;// 推荐位状态值
    private String link;// 跳转链接
    private AntecedentTextBean text;// 文字属性

    /**
     * No field has an initialiser, so each getter returns null (or 0 for type) until its setter
     * has run.
     */
    public String getBcolor() {
        return bcolor;
    }

    public AntecedentButtonBean getButton() {
        return button;
    }

    public AntecedentImageBean getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public AntecedentTextBean getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public void setBcolor(String bcolor) {
        this.bcolor = bcolor;
    }

    /**
     * Stores the reference as given, so later changes to that button object show through this
     * bean.
     */
    public void setButton(AntecedentButtonBean button) {
        this.button = button;
    }

    public void setImage(AntecedentImageBean image) {
        this.image = image;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setText(AntecedentTextBean text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }
}
