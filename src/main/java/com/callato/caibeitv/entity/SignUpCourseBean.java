/*
 * Holds one course in a sign-up list: link, title, and int fields for completion, punch counts,
 * punch permission, reminder and lowest-price marks.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class SignUpCourseBean implements Serializable {
    /**
     * link and title are null until set.
     */
    private String link;
    private String title;
    // is_complete : 是否已学完
    private int is_complete;
    // punched : 已打卡次数
    // total_punch : 总打卡数
    private int punched;
    /**
     * Kept apart from punched. The class does not enforce punched ≤ total_punch. For example,
     * punched 3 with total_punch 7 and punched 9 with total_punch 7 are both stored as given.
     */
    private int total_punch;
    // can_punch 1:可以打卡   0：不可以打卡
    private int can_punch;
     // is_remind :  0： 未提醒 ，1： 已提醒
    private int is_remind;
    // is_lower ： 0，不是最低价课程，1 ，最低价课程
    private int is_lower;
    
    /**
     * Each int getter here returns the raw stored value, 0 when never set.
     */
    public int getCan_punch() {
        return can_punch;
    }
    
    public int getIs_complete() {
        return is_complete;
    }

    public int getIs_lower() {
        return is_lower;
    }

    public int getIs_remind() {
        return is_remind;
    }
    
    public String getLink() {
        return link;
    }
    
    public int getPunched() {
        return punched;
    }
    
    public String getTitle() {
        return title;
    }
    
    public int getTotal_punch() {
        return total_punch;
    }
    
    public void setCan_punch(int can_punch) {
        this.can_punch = can_punch;
    }
    
    public void setIs_complete(int is_complete) {
        this.is_complete = is_complete;
    }

    public void setIs_lower(int is_lower) {
        this.is_lower = is_lower;
    }

    /**
     * Stores any int, not only the 0 and 1 documented above.
     */
    public void setIs_remind(int is_remind) {
        this.is_remind = is_remind;
    }
    
    public void setLink(String link) {
        this.link = link;
    }
    
    public void setPunched(int punched) {
        this.punched = punched;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public void setTotal_punch(int total_punch) {
        this.total_punch = total_punch;
    }
}
