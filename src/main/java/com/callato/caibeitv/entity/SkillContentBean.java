/*
 * Serializable record of a title, an introduce text and a float score, each with a plain getter
 * and setter.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class SkillContentBean implements Serializable {
    public String title;
    public String introduce;
    /**
     * A float, so it defaults to 0.0f and holds a fractional value such as 4.5 exactly.
     */
    public float score;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
