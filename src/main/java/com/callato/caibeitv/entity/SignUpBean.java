/*
 * Holds a sign-up result: a message, an int status, an unlock flag, a list of SignUpCourseBean
 * entries, total and rule strings, a share object, a title, a punch int and a share flag. The only
 * logic is plain get and set.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SignUpBean implements Serializable {
    /**
     * Null until setMessage runs.
     */
    private String message;
    // status : 0 表示报名了，未解锁课程，显示报名卡片
    //          1 表示解锁了某个课程，
    //          2 表示是站内分享
    private int status;
    // has_unlocked : 学员是否解锁过课程
    private int has_unlocked;
    // list : 课程数据
    private ArrayList<SignUpCourseBean> list;
    /**
     * A String, so the total is kept as text and not counted from list.
     */
    private String total;
    /**
     * This, share and title are all null until set.
     */
    private String rule;
    private SignUpShareBean share;
    private String title;
    /**
     * An int that reads 0 until setPunch runs.
     */
    private int punch;
    // can_share  1:可分享  0：不可分享
    private int can_share;
    
    /**
     * An int returned as stored. Values other than 0 and 1 pass through unchanged.
     */
    public int getCan_share() {
        return can_share;
    }
    
    public int getHas_unlocked() {
        return has_unlocked;
    }
    
    /**
     * Returns the stored list itself, null until setList runs.
     */
    public ArrayList<SignUpCourseBean> getList() {
        return list;
    }
    
    public String getMessage() {
        return message;
    }
    
    public int getPunch() {
        return punch;
    }
    
    public String getRule() {
        return rule;
    }
    
    public SignUpShareBean getShare() {
        return share;
    }
    
    public int getStatus() {
        return status;
    }
    
    public String getTitle() {
        return title;
    }
    
    public String getTotal() {
        return total;
    }
    
    public void setCan_share(int can_share) {
        this.can_share = can_share;
    }
    
    public void setHas_unlocked(int has_unlocked) {
        this.has_unlocked = has_unlocked;
    }
    
    public void setList(
            ArrayList<SignUpCourseBean> list) {
        this.list = list;
    }
    
    public void setMessage(String message) {
        this.message = message;
    }
    
    public void setPunch(int punch) {
        this.punch = punch;
    }
    
    public void setRule(String rule) {
        this.rule = rule;
    }
    
    public void setShare(SignUpShareBean share) {
        this.share = share;
    }
    
    public void setStatus(int status) {
        this.status = status;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public void setTotal(String total) {
        this.total = total;
    }
}
