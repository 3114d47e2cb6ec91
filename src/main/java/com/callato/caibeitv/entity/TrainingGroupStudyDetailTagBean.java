/*
 * Holds one tab entry (a key, a title and a select flag) with plain getters and setters that store
 * and return values without checks.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class TrainingGroupStudyDetailTagBean implements Serializable {

    private String key;
    private String title;
    /**
     * Starts false on a new instance and changes only through setSelect.
     */
    private boolean select;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
