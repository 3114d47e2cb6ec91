/*
 * Tree node whose list of same-type children starts empty; count and level are strings and
 * isSelect starts false.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class StudyClassifyBean implements Serializable {
    public String id;
    public String parent;
    public String label;
    public String count;
    public String level;
    public ArrayList<StudyClassifyBean> list = new ArrayList<>();
    public boolean isSelect;
}
