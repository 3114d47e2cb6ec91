/*
 * Holds pre-job training data for one user: antecedents, an int exists_user_job, progress,
 * purchase and user sub-objects, and lists for job hierarchy and job profile. Every accessor only
 * reads or writes its field, so null sub-objects and null or empty lists pass through unchanged
 * and callers must check them. Java serialization of the whole object needs each nested bean type
 * to be serializable too.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 岗前培训数据
 */

public class MyStationBean implements Serializable{
    private ArrayList<AntecedentBean> antecedents;
    /**
     * Kept as an int rather than a boolean, and no range is enforced, so any value set is stored
     * as is.
     */
    private int exists_user_job;
    private StationProgressBean progress;
    private PurchaseBean purchase;
    private UserStationBean user;
    private ArrayList<JobHierarchyBean> user_job_hierarchy;
    private ArrayList<JobProfileBean> user_job_profile;

    public ArrayList<AntecedentBean> getAntecedents() {
        return antecedents;
    }

    public int getExists_user_job() {
        return exists_user_job;
    }

    public StationProgressBean getProgress() {
        return progress;
    }

    public PurchaseBean getPurchase() {
        return purchase;
    }

    public UserStationBean getUser() {
        return user;
    }

    public ArrayList<JobHierarchyBean> getUser_job_hierarchy() {
        return user_job_hierarchy;
    }

    public ArrayList<JobProfileBean> getUser_job_profile() {
        return user_job_profile;
    }

    public void setAntecedents(ArrayList<AntecedentBean> antecedents) {
        this.antecedents = antecedents;
    }

    public void setExists_user_job(int exists_user_job) {
        this.exists_user_job = exists_user_job;
    }

    public void setProgress(StationProgressBean progress) {
        this.progress = progress;
    }

    public void setPurchase(PurchaseBean purchase) {
        this.purchase = purchase;
    }

    public void setUser(UserStationBean user) {
        this.user = user;
    }

    public void setUser_job_hierarchy(ArrayList<JobHierarchyBean> user_job_hierarchy) {
        this.user_job_hierarchy = user_job_hierarchy;
    }

    public void setUser_job_profile(ArrayList<JobProfileBean> user_job_profile) {
        this.user_job_profile = user_job_profile;
    }
}
