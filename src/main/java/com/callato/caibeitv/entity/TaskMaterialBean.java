package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * A part of a teacher's review of a task: text (type 1), voice (3) or star score (4).
 */
public class TaskMaterialBean implements Serializable {
    public int type;
    public String text;
    public String voice;
    /**
     * This is an Integer, not an int, so a duration that was never set stays null rather than 0.
     */
    public Integer duration;
    public float score;
}
