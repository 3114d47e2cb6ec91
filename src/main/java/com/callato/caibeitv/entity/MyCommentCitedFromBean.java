/*
 * Serializable record of icon, title and link strings with an optional nested
 * MyCommentSubCitedFromBean; icon, title and the nested bean have getter and setter pairs.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class MyCommentCitedFromBean implements Serializable {
    public String icon;
    public String title;
    public String link;
    /**
     * Null until set; the getter hands back this same instance, so edits made through it change
     * what this bean holds.
     */
    public MyCommentSubCitedFromBean sub_cited_from;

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

    public MyCommentSubCitedFromBean getSub_cited_from() {
        return sub_cited_from;
    }

    public void setSub_cited_from(MyCommentSubCitedFromBean sub_cited_from) {
        this.sub_cited_from = sub_cited_from;
    }
}
