/*
 * Holds one job sequence for pre-job training: its id, title, on-duty flag and the list of job
 * names under it.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/***
 *
 * Describe:岗前培训-岗位对象
 *
 */
public class PositionSequenceBean implements Serializable {
    private String id;//岗位id
    /**
     * The getter returns the same list the setter received, so changes through either reference
     * show in both.
     */
    private ArrayList<StationNameBean> jobs;// 岗位名称数据集合
    private int on_guard;//当前是否为值岗状态，1为是，0为否
    private String title;//岗位序列名称

    public String getId() {
        return id;
    }

    public ArrayList<StationNameBean> getJobs() {
        return jobs;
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

    public void setJobs(ArrayList<StationNameBean> jobs) {
        this.jobs = jobs;
    }

    public void setOn_guard(int on_guard) {
        this.on_guard = on_guard;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
