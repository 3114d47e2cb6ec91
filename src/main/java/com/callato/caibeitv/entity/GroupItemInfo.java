/*
 * Holds four strings and an int icon_id, each readable directly as a public field or through a
 * plain getter and setter that adds no logic.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * An icon of a training group's tool panel: a local icon (icon_id) or a remote one (icon_url).
 */
public class GroupItemInfo implements Serializable {
    public String id;
    public String title;
    public String icon_url;
    /**
     * link is stored as given; this class neither parses nor checks it.
     */
    public String link;
    /**
     * icon_id is a primitive int, so an item with no local icon carries 0 rather than null, while
     * icon_url stays null when unset.
     */
    public int icon_id;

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

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getIcon_id() {
        return icon_id;
    }

    public void setIcon_id(int icon_id) {
        this.icon_id = icon_id;
    }
}
