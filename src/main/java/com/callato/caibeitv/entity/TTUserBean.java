/*
 * Serializable user row: ids, name, head thumbnail, int status and rank, a float score and three
 * can_ flags that default to false.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class TTUserBean implements Serializable {
    public String id;
    public String user_id;
    public String user_name;
    public String user_head_thumb;
    public int status;
    public int rank;
    public float score;
    public boolean can_arrange;
    public boolean can_confirm;
    public boolean can_view;
}
