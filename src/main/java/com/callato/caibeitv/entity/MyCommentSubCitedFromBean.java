/*
 * Holds only a title string and is nested in MyCommentCitedFromBean as its sub_cited_from.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class MyCommentSubCitedFromBean implements Serializable {
    public String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
