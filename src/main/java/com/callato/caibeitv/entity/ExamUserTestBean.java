/*
 * Holds one question as answered by a user: text and image strings, an options list, the correct
 * and chosen answers as Integer lists, scores as strings, and several flags. The three lists start
 * empty, and is_rich_text starts false.
 */
package com.callato.caibeitv.entity;

import java.util.ArrayList;

public class ExamUserTestBean {
	//title为每题题目
	public String id, title, testTitle;
	//imgUrl为图片连接，answer_picture为答案图片连接
	public String imgUrl, answer_picture;
	public ArrayList<ExamTestOptionsBean> options = new ArrayList<ExamTestOptionsBean>();
	/**
	 * answers and userAnswers both hold Integers, so comparing them element by element depends on
	 * order: [1, 3] and [3, 1] have the same contents in a different order.
	 */
	public ArrayList<Integer> answers = new ArrayList<Integer>();
	public ArrayList<Integer> userAnswers = new ArrayList<Integer>();
	public String userQuestionAnswer;
	public int type;
	//解析
	public String parse;
	public String score;
	public String userScore;
	public boolean isRight;
	public boolean isRead;
	//是否是富文本
	public boolean is_rich_text=false;
	// true为可复核，false为不可复核
	public boolean canExamination;
	//复核描述
	public String examinationDesc;
	//复核描述的颜色
	public String examinationDescColor;

}
