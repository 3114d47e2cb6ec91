/*
 * Holds one title, value and color, all strings that are null until assigned.
 */
package com.callato.caibeitv.entity;

public class ExamResultHeadContentBean {
    public String title;
    public String value;
    public String color;
}
