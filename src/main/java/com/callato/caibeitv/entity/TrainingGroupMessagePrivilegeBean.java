package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * A kind of message a training group member may send: its type, icon (a drawable id) and name.
 */
public class TrainingGroupMessagePrivilegeBean implements Serializable {
    private int type;
    /**
     * Despite its name, this is an int: the icon's drawable id, not a link.
     */
    private int url;
    private String name;

    /**
     * Fields are set only here. There are no setters, so an instance never changes.
     */
    public TrainingGroupMessagePrivilegeBean(int type, int url, String name) {
        this.type = type;
        this.url = url;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public int getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
