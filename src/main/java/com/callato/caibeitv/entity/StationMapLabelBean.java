/*
 * One node of the label tree: its own id, a parent string, a title, an int selected value, child
 * nodes of the same type in items, and StationNameBean entries in jobs. Because items holds
 * StationMapLabelBean, nesting has no fixed limit, and a leaf has null or empty items.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class StationMapLabelBean implements Serializable {
    private String id;
    private String parent;
    private String title;
    private int selected;
    /**
     * Self-typed child list; Java serialization writes the whole subtree along with this node, so
     * deep trees serialize recursively.
     */
    private ArrayList<StationMapLabelBean> items;
    private ArrayList<StationNameBean> jobs;

    public String getId() {
        return id;
    }

    public ArrayList<StationMapLabelBean> getItems() {
        return items;
    }

    public ArrayList<StationNameBean> getJobs() {
        return jobs;
    }

    public String getParent() {
        return parent;
    }

    public int getSelected() {
        return selected;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItems(ArrayList<StationMapLabelBean> items) {
        this.items = items;
    }

    public void setJobs(ArrayList<StationNameBean> jobs) {
        this.jobs = jobs;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
