/*
 * Holds one ranking row: the string attarThumb, a group name, a name, an int rank and a score kept
 * as a String. Fields read back exactly as they were set; nothing is checked or derived.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class ExamRankListBean implements Serializable {
    private String attarThumb;
    private String groupsName;
    private String name;
    /**
     * rank is an int that reads 0 when never set, while score is a String, so ordering rows by
     * score needs parsing first.
     */
    private int rank;
    private String score;

    public String getAttarThumb() {
        return attarThumb;
    }

    public String getGroupsName() {
        return groupsName;
    }

    public String getName() {
        return name;
    }

    public int getRank() {
        return rank;
    }

    public String getScore() {
        return score;
    }

    public void setAttarThumb(String attarThumb) {
        this.attarThumb = attarThumb;
    }

    public void setGroupsName(String groupsName) {
        this.groupsName = groupsName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setScore(String score) {
        this.score = score;
    }

}
