/*
 * A classification with its id, title and list of catalogue entries.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassifyListBean implements Serializable {
    public String id;
    public String title;
    /**
     * Starts empty, but setList can replace it with null.
     */
    public ArrayList<DiscoverCatlogBean> list = new ArrayList<>();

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

    public ArrayList<DiscoverCatlogBean> getList() {
        return list;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setList(ArrayList<DiscoverCatlogBean> list) {
        this.list = list;
    }
}
