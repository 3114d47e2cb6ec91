/*
 * Carries the result of one exam: its identity, its scores as strings, rank and retake data,
 * visibility and display codes as ints, and a list of ExamRecordBean attempts. Every getter and
 * setter stores and returns its value unchanged. Any meaning of the int codes and any parsing of
 * the number-like strings is therefore left to callers. It can be serialized together with its
 * record list, since ExamRecordBean is Serializable.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ExamResultNewBean implements Serializable {
    /**
     * allowRetake, isQualify, isRankVisible, isRankingListVisible and isRead are int codes, not
     * booleans. Any that are never set read 0, so code should compare them against explicit
     * values.
     */
    private int allowRetake;
    private String examId;
    private String examName;
    private int exceptionType;
    private int isQualify;
    private int isRankVisible;
    private int isRankingListVisible;
    private int isRead;
    /**
     * myRank is a String while ExamRankListBean.rank is an int, so matching this result against a
     * rank row needs a conversion.
     */
    private String myRank;
    /**
     * objectiveScore, subjectiveScore, score and totalScore are separate Strings, and nothing here
     * checks that they agree. For example, "60" and "25" fit a score of "85" only if whoever
     * filled them made it so.
     */
    private String objectiveScore;
    private int passType;
    private String questionCount;
    /**
     * Null until setRecordList is called, so callers see a missing list and an empty list as
     * different states.
     */
    private ArrayList<ExamRecordBean> recordList;
    private int retakeCount;
    private String score;
    //考试分数类型
    private String scoreDisPlayTypeTitle;
    //考试分数类型
    private int scoreDisplayType;
    private int showScore;
    private String subjectiveScore;
    private String totalScore;
    private String updateTime;

    public int getAllowRetake() {
        return allowRetake;
    }

    public String getExamId() {
        return examId;
    }

    public String getExamName() {
        return examName;
    }

    public int getExceptionType() {
        return exceptionType;
    }

    public int getIsQualify() {
        return isQualify;
    }

    public int getIsRankVisible() {
        return isRankVisible;
    }

    public int getIsRankingListVisible() {
        return isRankingListVisible;
    }

    public int getIsRead() {
        return isRead;
    }

    public String getMyRank() {
        return myRank;
    }

    public String getObjectiveScore() {
        return objectiveScore;
    }

    public int getPassType() {
        return passType;
    }

    public String getQuestionCount() {
        return questionCount;
    }

    public ArrayList<ExamRecordBean> getRecordList() {
        return recordList;
    }

    public int getRetakeCount() {
        return retakeCount;
    }

    public String getScore() {
        return score;
    }

    /**
     * The accessor keeps the capital P of the field scoreDisPlayTypeTitle, unlike
     * scoreDisplayType; any name-based mapping must use each spelling exactly as written.
     */
    public String getScoreDisPlayTypeTitle() {
        return scoreDisPlayTypeTitle;
    }

    public int getScoreDisplayType() {
        return scoreDisplayType;
    }

    public int getShowScore() {
        return showScore;
    }

    public String getSubjectiveScore() {
        return subjectiveScore;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setAllowRetake(int allowRetake) {
        this.allowRetake = allowRetake;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public void setExceptionType(int exceptionType) {
        this.exceptionType = exceptionType;
    }

    public void setIsQualify(int isQualify) {
        this.isQualify = isQualify;
    }

    public void setIsRankVisible(int isRankVisible) {
        this.isRankVisible = isRankVisible;
    }

    public void setIsRankingListVisible(int isRankingListVisible) {
        this.isRankingListVisible = isRankingListVisible;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setMyRank(String myRank) {
        this.myRank = myRank;
    }

    public void setObjectiveScore(String objectiveScore) {
        this.objectiveScore = objectiveScore;
    }

    public void setPassType(int passType) {
        this.passType = passType;
    }

    public void setQuestionCount(String questionCount) {
        this.questionCount = questionCount;
    }

    /**
     * Stores the caller's list reference without copying it, so later edits to that list show
     * through getRecordList.
     */
    public void setRecordList(ArrayList<ExamRecordBean> recordList) {
        this.recordList = recordList;
    }

    public void setRetakeCount(int retakeCount) {
        this.retakeCount = retakeCount;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setScoreDisPlayTypeTitle(String scoreDisPlayTypeTitle) {
        this.scoreDisPlayTypeTitle = scoreDisPlayTypeTitle;
    }

    public void setScoreDisplayType(int scoreDisplayType) {
        this.scoreDisplayType = scoreDisplayType;
    }

    public void setShowScore(int showScore) {
        this.showScore = showScore;
    }

    public void setSubjectiveScore(String subjectiveScore) {
        this.subjectiveScore = subjectiveScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

}
