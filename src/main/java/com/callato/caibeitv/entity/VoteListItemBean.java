/*
 * Serializable vote list row: id, title, end date, int status and button type, and two can_ flags
 * that default to false.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class VoteListItemBean implements Serializable {
    public String id;
    public String title;
    public String end_date;
    public int status;
    public int vote_button_type;
    public boolean can_delete;
    public boolean can_read_data;
}
