/*
 * Holds one exam attempt record: creation time, duration and score as strings, a string id, and
 * int codes for exception type, effectiveness, read state, answer viewing and score display. Each
 * field has a plain getter and setter with no checks, and the int fields read 0 when never set.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class ExamRecordBean implements Serializable {
    private String createdAt;
    private String duration;
    private int exceptionType;
    private String id;
    /**
     * isEffective, isRead and lookAnswer are ints, not booleans, so callers compare them against
     * explicit codes rather than testing them as true or false.
     */
    private int isEffective;
    private int isRead;
    private int lookAnswer;
    /**
     * score and duration are Strings, so a score of "85.5" must be parsed before any arithmetic.
     */
    private String score;
    //是否显示分数
    private int showScore;

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDuration() {
        return duration;
    }

    public int getExceptionType() {
        return exceptionType;
    }

    public String getId() {
        return id;
    }

    public int getIsEffective() {
        return isEffective;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getLookAnswer() {
        return lookAnswer;
    }

    public String getScore() {
        return score;
    }

    public int getShowScore() {
        return showScore;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setExceptionType(int exceptionType) {
        this.exceptionType = exceptionType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsEffective(int isEffective) {
        this.isEffective = isEffective;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setLookAnswer(int lookAnswer) {
        this.lookAnswer = lookAnswer;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setShowScore(int showScore) {
        this.showScore = showScore;
    }

}
