/*
 * Result-page data for one question. Its pie-chart list, question list and comment object are
 * created up front, so none of them starts null.
 */
package com.callato.caibeitv.entity;

import java.util.ArrayList;

public class BaseQuestionResultBean {
	public int type;//题型
    public String title;//题目
    public boolean is_rich_text;//是否是富文本
    public ArrayList<PieChartBean> pieChartBeans = new ArrayList<PieChartBean>();//饼状图
    public ArrayList<String> questions = new ArrayList<String>();//试题的内容
    public QuestionResultComment questionResultComment = new QuestionResultComment();//试卷回顾按钮
    public String material;//素材
    public boolean isQuestionMore;
}
