/*
 * Four public strings per row, id, duration, score and created_at, none of them parsed here.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class RobotTrainingResultListBean implements Serializable {
    public String id;
    public String duration;
    public String score;
    public String created_at;
}
