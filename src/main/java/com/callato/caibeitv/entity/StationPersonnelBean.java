/*
 * Holder for a personnel listing: count arrives as a String, not a number, list holds
 * StationUserBean rows and job_hierarchy holds JobHierarchyBean entries. Nothing ties count to
 * list.size(), so the two can differ.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class StationPersonnelBean implements Serializable {
    private String count;
    private ArrayList<StationUserBean> list;
    private ArrayList<JobHierarchyBean> job_hierarchy;

    public String getCount() {
        return count;
    }

    public ArrayList<JobHierarchyBean> getJob_hierarchy() {
        return job_hierarchy;
    }

    public ArrayList<StationUserBean> getList() {
        return list;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setJob_hierarchy(ArrayList<JobHierarchyBean> job_hierarchy) {
        this.job_hierarchy = job_hierarchy;
    }

    public void setList(ArrayList<StationUserBean> list) {
        this.list = list;
    }
}
