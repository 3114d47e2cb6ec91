/*
 * Groups one exam-result section: a head flag, a title, and two lists of pie-chart and
 * head-content entries that start empty rather than null.
 */
package com.callato.caibeitv.entity;

import java.util.ArrayList;

public class ExamResultBean {
    public ArrayList<PieChartBean> pieChartBeans=new ArrayList<PieChartBean>();
    public ArrayList<ExamResultHeadContentBean> headContentBeans=new ArrayList<ExamResultHeadContentBean>();
    public boolean isHead;
    public String title;
}
