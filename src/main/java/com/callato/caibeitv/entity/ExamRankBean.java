/*
 * Holds a ranking page: a list of ExamRankListBean rows plus showScore, a total count and an
 * update time, each read and written through plain accessors. It can be serialized with its rows,
 * since ExamRankListBean is Serializable.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.List;

public class ExamRankBean implements Serializable {
    private List<ExamRankListBean> rankList;
    private int showScore;
    private String totalCount;
    private String updateTime;

    public List<ExamRankListBean> getRankList() {
        return rankList;
    }

    public int getShowScore() {
        return showScore;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Stores the caller's list reference unchanged, so getRankList returns null until this is
     * called and shows any later edits to that list.
     */
    public void setRankList(List<ExamRankListBean> rankList) {
        this.rankList = rankList;
    }

    public void setShowScore(int showScore) {
        this.showScore = showScore;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

}
