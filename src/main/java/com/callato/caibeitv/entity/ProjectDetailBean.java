/*
 * Bundles everything for one project detail. It holds a project, a purchase, a schedule and the
 * top-level list of ProjectDetailAssetBean nodes, along with an apply code, a learn-auth switch
 * and a reload time. Every accessor only returns or assigns its field.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ProjectDetailBean implements Serializable {
    private ProjectBean           project;
    private PurchaseBean          purchase;
    private ProjectDetailScheduleBean schedule;
    private ArrayList<ProjectDetailAssetBean> assets;
    /**
     * Starts at 1, so an instance whose is_apply is never set reads 1, not int's default 0.
     */
    private int     is_apply = 1;
    /**
     * Java's default false leaves this switch off unless setEnable_learn_auth(true) is called.
     */
    private boolean enable_learn_auth; // 是否开始学习报名才能学习的逻辑, false不开启
    /**
     * A long that starts at 0 until set.
     */
    private long    reload_time;
    
    /**
     * Returns the stored list itself, which is null until setAssets runs. Each element may hold
     * its own nested items.
     */
    public ArrayList<ProjectDetailAssetBean> getAssets() {
        return assets;
    }
    
    
    public int getIs_apply() {
        return is_apply;
    }
    
    public ProjectBean getProject() {
        return project;
    }
    
    public PurchaseBean getPurchase() {
        return purchase;
    }
    
    public long getReload_time() {
        return reload_time;
    }
    
    public ProjectDetailScheduleBean getSchedule() {
        return schedule;
    }
    
    public boolean isEnable_learn_auth() {
        return enable_learn_auth;
    }
    
    public void setAssets(
            ArrayList<ProjectDetailAssetBean> assets) {
        this.assets = assets;
    }
    
    public void setEnable_learn_auth(boolean enable_learn_auth) {
        this.enable_learn_auth = enable_learn_auth;
    }
    
    
    public void setIs_apply(int is_apply) {
        this.is_apply = is_apply;
    }
    
    public void setProject(ProjectBean project) {
        this.project = project;
    }
    
    public void setPurchase(PurchaseBean purchase) {
        this.purchase = purchase;
    }
    
    public void setReload_time(long reload_time) {
        this.reload_time = reload_time;
    }
    
    public void setSchedule(ProjectDetailScheduleBean schedule) {
        this.schedule = schedule;
    }
    
}
