/*
 * Serializable row of group strings plus member and task counts as ints; the last-message time is
 * a long that reads 0 until set.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class TGListBean implements Serializable {
    public String id;
    public String title;
    public String cover;
    public String cover_thumb;
    public String link;
    public String im_group_last_message;
    public String created_date;
    public String im_group;
    public String teacher_name;
    public int member_count;
    public int unfinished_task_count;
    public long im_group_last_message_sent_at;
}
