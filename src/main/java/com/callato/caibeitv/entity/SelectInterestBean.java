/*
 * Holds one category with an id, parent id, title and a list of SelectInterestTagBean children,
 * through plain accessors.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectInterestBean implements Serializable {
    // id	分类的id
    // title	分类的名称
    // parent	如果是子分类，该值表示父分类的id
    // items	如果是父分类，该值不为空
    private ArrayList<SelectInterestTagBean> items;
    /**
     * The ids here are Strings, so they are compared as text.
     */
    private String id;
    private String parent;
    private String title;
    
    public String getId() {
        return id;
    }
    
    /**
     * Returns the stored list itself, null until setItems runs.
     */
    public ArrayList<SelectInterestTagBean> getItems() {
        return items;
    }
    
    public String getParent() {
        return parent;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public void setItems(
            ArrayList<SelectInterestTagBean> items) {
        this.items = items;
    }
    
    public void setParent(String parent) {
        this.parent = parent;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
}
