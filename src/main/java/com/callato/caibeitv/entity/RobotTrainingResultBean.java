/*
 * Serializable record of result strings and three flags; score, duration and surplus_num are text,
 * and every flag starts false.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class RobotTrainingResultBean implements Serializable {
    public String id;
    public String sceneId;
    public String user_name;
    public String user_image;
    public String score;
    public String duration;
    public String surplus_num;
    public boolean can_see_score;
    public boolean can_start_play;
    public boolean is_reader;
}
