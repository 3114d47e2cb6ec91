/*
 * Holds one selectable tag: id, parent id, title and an int chosen flag.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class SelectInterestTagBean implements Serializable {
    private String id;
    private String parent;
    private String title;
    /**
     * An int that defaults to 0. Any value set is stored unchanged.
     */
    private int is_chosen;
    public String getId() {
        return id;
    }
    
    public int getIs_chosen() {
        return is_chosen;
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
    
    public void setIs_chosen(int is_chosen) {
        this.is_chosen = is_chosen;
    }
    
    public void setParent(String parent) {
        this.parent = parent;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
}
