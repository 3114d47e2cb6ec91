/*
 * Root of a label tree: a title, top-level StationMapLabelBean nodes in items and StationNameBean
 * entries in jobs. Each node can hold its own items, so the tree can go to any depth below this
 * root.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class StationMapDataBean implements Serializable {
    private String title;
    private ArrayList<StationMapLabelBean> items;
    private ArrayList<StationNameBean> jobs;

    public ArrayList<StationMapLabelBean> getItems() {
        return items;
    }

    public ArrayList<StationNameBean> getJobs() {
        return jobs;
    }

    public String getTitle() {
        return title;
    }

    public void setItems(ArrayList<StationMapLabelBean> items) {
        this.items = items;
    }

    public void setJobs(ArrayList<StationNameBean> jobs) {
        this.jobs = jobs;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
