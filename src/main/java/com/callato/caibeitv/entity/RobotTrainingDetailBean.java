/*
 * Serializable record of strings plus three boolean flags that all read false until set;
 * surplus_num is kept as text.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class RobotTrainingDetailBean implements Serializable {
    public String id;
    public String name;
    public String thumb;
    public String introduce;
    public String surplus_num;
    public boolean can_see_score;
    public boolean can_start_play;
    public boolean can_check_num;
}
