/*
 * Groups a page of study tasks with a title, a page number and a list of tab entries; it only
 * stores and returns these values.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TrainingGroupStudyTaskDataBean implements Serializable {

    private String title;
    /**
     * Zero on a new instance; nothing here bounds it or advances it.
     */
    private int page;
    private ArrayList<TrainingGroupStudyDetailTagBean> tabs;
    /**
     * Both lists are null on a fresh instance, so readers must check for null before iterating.
     */
    private ArrayList<TrainingGroupStudyTaskBean> list;


    public ArrayList<TrainingGroupStudyTaskBean> getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public ArrayList<TrainingGroupStudyDetailTagBean> getTabs() {
        return tabs;
    }

    public String getTitle() {
        return title;
    }

    public void setList(ArrayList<TrainingGroupStudyTaskBean> list) {
        this.list = list;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTabs(ArrayList<TrainingGroupStudyDetailTagBean> tabs) {
        this.tabs = tabs;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
