/*
 * Serializable pair of a title and a link string, each with a plain getter and setter that do no
 * checks.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class StationDemandBean implements Serializable {
    public String title;
    public String link;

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
