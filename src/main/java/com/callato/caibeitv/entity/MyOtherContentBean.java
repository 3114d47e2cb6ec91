/*
 * Serializable record of icon, title and link strings with plain getters and setters; it is
 * MyContentBean without numLabel, and the two share no supertype beyond Serializable.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class MyOtherContentBean implements Serializable {
    public String icon;
    public String title;
    public String link;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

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
}
