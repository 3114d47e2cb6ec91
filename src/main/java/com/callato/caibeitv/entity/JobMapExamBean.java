/*
 * Six public fields with no accessors; start_date is text and status is a raw int.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class JobMapExamBean implements Serializable {
    public String id;
    public String title;
    public String introduction;
    public String start_date;
    public String cover;
    public int status;
}
