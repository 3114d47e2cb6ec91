/*
 * Holds the data for a skill model page: a position object, a list of SkillContentBean entries, a
 * page title and an int max score.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 能力模型团队、团员都是这个bean
 */
public class SkillModelDataBean implements Serializable {
    /**
     * Null until setJob runs.
     */
    private SkillPositionBean           job;       //岗位信息
    /**
     * Stored by reference, so getList returns the same list that was set.
     */
    private ArrayList<SkillContentBean> list;      // list内容
    private String                      page_title;//标题
    /**
     * An int that reads 0 until setMax_score runs.
     */
    private int                         max_score; // 图中最高分如100
    
    public SkillPositionBean getJob() {
        return job;
    }
    
    public ArrayList<SkillContentBean> getList() {
        return list;
    }
    
    public int getMax_score() {
        return max_score;
    }
    
    public String getPage_title() {
        return page_title;
    }
    
    public void setJob(SkillPositionBean job) {
        this.job = job;
    }
    
    public void setList(
            ArrayList<SkillContentBean> list) {
        this.list = list;
    }
    
    public void setMax_score(int max_score) {
        this.max_score = max_score;
    }
    
    public void setPage_title(String page_title) {
        this.page_title = page_title;
    }
}
