package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * Serializable label with a colour string and a title.
 */
public class TrainingGroupMemberIconBean implements Serializable {
    public String color;
    public String title;
}
