/*
 * Two public strings, an id and a title.
 */
package com.callato.caibeitv.entity;

public class ReportBean {
    public String id;
    public String title;
}
