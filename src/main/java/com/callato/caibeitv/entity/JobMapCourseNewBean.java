/*
 * One page of job-map course data: a page number and title, an on_guard int, a
 * JobMapCourseProgressBean and the page's list of JobMapCourseInfoBean entries.
 */
package com.callato.caibeitv.entity;

import java.util.List;

public class JobMapCourseNewBean {
    private int on_guard;
    private int page; // 当前页
    private String page_title; // 页面标题
    /**
     * Progress object for the page; it is null until setProcess is called.
     */
    private JobMapCourseProgressBean process; // 当前进度
    /**
     * This stays null, not an empty list, until setList is called.
     */
    private List<JobMapCourseInfoBean> list; // 当前页数据列表

    public List<JobMapCourseInfoBean> getList() {
        return list;
    }

    public int getOn_guard() {
        return on_guard;
    }

    public int getPage() {
        return page;
    }

    public String getPage_title() {
        return page_title;
    }

    public JobMapCourseProgressBean getProcess() {
        return process;
    }

    public void setList(List<JobMapCourseInfoBean> list) {
        this.list = list;
    }

    public void setOn_guard(int on_guard) {
        this.on_guard = on_guard;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPage_title(String page_title) {
        this.page_title = page_title;
    }

    public void setProcess(JobMapCourseProgressBean process) {
        this.process = process;
    }
}
