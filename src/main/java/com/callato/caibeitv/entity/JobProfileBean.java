/*
 * Serializable entry with an icon, a link, a title and an is_image int, with plain getters and
 * setters.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class JobProfileBean implements Serializable{
    private String icon; // 展示的icon图标
    /**
     * The flag is an int, not a boolean; this class gives no meaning to its values.
     */
    private int is_image;
    private String link; // 链接
    private String title; // 标题
    public String getIcon() {
        return icon;
    }

    public int getIs_image() {
        return is_image;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIs_image(int is_image) {
        this.is_image = is_image;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
