/*
 * Three int counters, complete, count and show, each defaulting to 0. JobMapCourseNewBean holds
 * one as its process field.
 */
package com.callato.caibeitv.entity;

public class JobMapCourseProgressBean {
    private int complete;
    private int count;
    private int show;

    public int getComplete() {
        return complete;
    }

    public int getCount() {
        return count;
    }

    public int getShow() {
        return show;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setShow(int show) {
        this.show = show;
    }
}
