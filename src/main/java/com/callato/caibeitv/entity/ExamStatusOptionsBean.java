/*
 * Holds one selectable option: a checked flag, a title and an int value, all public.
 */
package com.callato.caibeitv.entity;

public class ExamStatusOptionsBean {
	public boolean isCheck;
	public String title;
	public int value;
}
