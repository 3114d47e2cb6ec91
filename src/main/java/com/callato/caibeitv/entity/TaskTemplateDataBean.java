/*
 * Wraps one page of task templates as a list plus its page number.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 任务模板
 */

public class TaskTemplateDataBean implements Serializable {

    /**
     * The list reference is returned and replaced as is, so callers share it with this bean.
     */
    private ArrayList<TaskTemplateBean> list;
    private int page;

    public ArrayList<TaskTemplateBean> getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public void setList(ArrayList<TaskTemplateBean> list) {
        this.list = list;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
