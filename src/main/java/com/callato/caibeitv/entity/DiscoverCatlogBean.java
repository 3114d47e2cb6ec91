/*
 * Carries one catalogue entry as eight strings and an int type. Each is a public field and also
 * has a plain getter and setter, and the accessors neither validate nor transform values, so
 * writing the field directly and calling the setter have the same effect.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class DiscoverCatlogBean implements Serializable {
    public String id;
    public String title;
    public String color;
    public String catlogId;
    /**
     * Nothing in this class links an entry to its parent; parentCatlogId is only stored as given.
     */
    public String parentCatlogId;
    public String image_url;
    /**
     * watch_count is a String, not a number, so counting or sorting by it needs parsing first.
     */
    public String watch_count;
    public String url;
    /**
     * type is the only non-String field and is 0 when never set.
     */
    public int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCatlogId() {
        return catlogId;
    }

    public void setCatlogId(String catlogId) {
        this.catlogId = catlogId;
    }

    public String getParentCatlogId() {
        return parentCatlogId;
    }

    public void setParentCatlogId(String parentCatlogId) {
        this.parentCatlogId = parentCatlogId;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getWatch_count() {
        return watch_count;
    }

    public void setWatch_count(String watch_count) {
        this.watch_count = watch_count;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
