/*
 * Describes one answer option with an int id, a title, and three public flags that are false until
 * set.
 */
package com.callato.caibeitv.entity;

public class ExamTestOptionsBean {
	public int id;
	public String title;
	// isAnswer 表示正确答案
	public boolean isAnswer;
	public boolean isRight;
	public boolean isError;
}
