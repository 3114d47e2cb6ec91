package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of a practical exam: a material (cata_type 1), an item (2) or the image block (3).
 */
public class ArrangeBean implements Serializable {
    public int cata_type;
    public int type;
    public String id;
    public String title;
    public String score_standard;
    public float score;
    public float user_score;
    /**
     * Defaults to false.
     */
    public boolean isEdit;
    /**
     * Starts empty, not null, so images can be added without a check.
     */
    public ArrayList<String> imageList = new ArrayList<>();

    public void setTitle(String title) {
        this.title = title;
    }
}
