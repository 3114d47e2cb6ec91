/*
 * Holds the settings of one question collection as public fields with no accessors.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * 题库选集
 */
public class TgQuestionCollectionBean implements Serializable {
    public String id;
    public String title;
    /**
     * questionCount and totalScore are Strings while duration is a long, so only duration can be
     * used in arithmetic without parsing.
     */
    public String questionCount;
    public String totalScore;
    public long duration;
    public boolean isRandomQuestion;
    public boolean isRandomAnswer;
    public boolean isShowResult;
    public boolean isRetake;
    public boolean isShowTrueAnswer;
    public int combieMode;
    public String desc;
}
