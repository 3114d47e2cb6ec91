/*
 * Wraps one page of task results: the overview counts, the list of entries and the page number.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

//任务结果
public class TaskResultBean implements Serializable {

    private TaskOverviewDataBean overview_data;
    private ArrayList<TaskDataListBean>list;
    /**
     * page is stored as given, and nothing checks it against the size of list or against zero.
     */
    private int page;

    public ArrayList<TaskDataListBean> getList() {
        return list;
    }

    public TaskOverviewDataBean getOverview_data() {
        return overview_data;
    }

    public int getPage() {
        return page;
    }

    public void setList(ArrayList<TaskDataListBean> list) {
        this.list = list;
    }

    public void setOverview_data(TaskOverviewDataBean overview_data) {
        this.overview_data = overview_data;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
