/*
 * Serializable exam record: id, score kept as text, start, end and commit times, title, an int
 * number and qualifyStatus.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class TTExamRecordBean implements Serializable {
    public String id;
    public String score;
    public String start_date;
    public String end_date;
    public String commit_time;
    public String title;
    public int number;
    public int qualifyStatus;
}
