/*
 * Serializable id and title pair with an int select value; it is the element type of the jobs
 * lists in StationMapDataBean and StationMapLabelBean.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class StationNameBean implements Serializable {
    private String id;
    private String title;
    private int select;

    public String getId() {
        return id;
    }

    public int getSelect() {
        return select;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
