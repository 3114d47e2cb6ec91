/*
 * Six public strings with no accessors; finishNum is text, and ImageCover keeps its capital
 * letter.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class RobotTrainingListBean implements Serializable {
    public String id;
    public String title;
    public String ImageCover;
    public String introduction;
    public String finishNum;
    public String link;
}
