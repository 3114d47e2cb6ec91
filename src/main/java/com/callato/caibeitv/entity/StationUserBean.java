/*
 * Each row carries both a person's name and avatar and the header's countText, and only type tells
 * the two kinds apart; every field has a plain getter and setter.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * A row of the station personnel list: the count header (type 1) or a person.
 */
public class StationUserBean implements Serializable {
    /**
     * Starts at 0, so a new row needs setType called before it can be the type 1 header.
     */
    public int type;
    public String name;
    public String avatar;
    public String countText;
    /**
     * Defaults to false until set.
     */
    public boolean hasData;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCountText() {
        return countText;
    }

    public void setCountText(String countText) {
        this.countText = countText;
    }

    public boolean isHasData() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }
}
