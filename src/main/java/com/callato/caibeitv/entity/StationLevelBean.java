/*
 * Getter/setter holder for one level: a String id, a title, an int on_guard value and a list of
 * StationDemandBean items. It does not implement Serializable, and items stays null until setItems
 * is called.
 */
package com.callato.caibeitv.entity;

import java.util.ArrayList;

public class StationLevelBean {
    private String id;
    private String title;
    private int on_guard;
    private ArrayList<StationDemandBean> items;

    public String getId() {
        return id;
    }

    public ArrayList<StationDemandBean> getItems() {
        return items;
    }

    public int getOn_guard() {
        return on_guard;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItems(ArrayList<StationDemandBean> items) {
        this.items = items;
    }

    public void setOn_guard(int on_guard) {
        this.on_guard = on_guard;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
