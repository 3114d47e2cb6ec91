/*
 * Node in a category label tree: each label carries id, titles, icon, link and course count
 * strings, an int select value and a boolean unfold flag, and may hold child labels in items. The
 * structure is recursive, so a child's items can have items of their own. items is null until
 * setItems runs, so a leaf may have null rather than an empty list.
 */
package com.callato.caibeitv.entity;

import java.util.List;

public class CourseCategoryLabelBean {
    private int select;
    /**
     * Stored as a string, not a number.
     */
    private String course_count;
    private String icon_image;
    private String id;
    /**
     * Children of this label, of the same type; null by default.
     */
    private List<CourseCategoryLabelBean> items;
    private String link;
    private String show_title;
    private String title;
    /**
     * Defaults to false, and select defaults to 0.
     */
    private boolean unfold;


    public String getCourse_count() {
        return course_count;
    }

    public String getIcon_image() {
        return icon_image;
    }

    public String getId() {
        return id;
    }

    public List<CourseCategoryLabelBean> getItems() {
        return items;
    }

    public String getLink() {
        return link;
    }

    public int getSelect() {
        return select;
    }

    public String getShow_title() {
        return show_title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isUnfold() {
        return unfold;
    }

    public void setCourse_count(String course_count) {
        this.course_count = course_count;
    }

    public void setIcon_image(String icon_image) {
        this.icon_image = icon_image;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItems(List<CourseCategoryLabelBean> items) {
        this.items = items;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public void setShow_title(String show_title) {
        this.show_title = show_title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnfold(boolean unfold) {
        this.unfold = unfold;
    }
}
