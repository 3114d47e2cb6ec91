/*
 * Holds a score and its explanation as two strings.
 */
package com.callato.caibeitv.entity;

public class ToastIntegralBean {
    private String score;
    private String scoreExplain;

    /**
     * This is the only constructor, so Java provides no no-argument one. An instance can only be
     * made by passing both strings, and either may be null.
     */
    public ToastIntegralBean(String score, String scoreExplain) {
        this.score = score;
        this.scoreExplain = scoreExplain;
    }

    public String getScore() {
        return score;
    }

    public String getScoreExplain() {
        return scoreExplain;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setScoreExplain(String scoreExplain) {
        this.scoreExplain = scoreExplain;
    }
}
