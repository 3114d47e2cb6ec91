/*
 * Holds one project card for sign-up: link, title, description, template string, and cover,
 * teacher, price and status objects of the CommunityRecommendCourse types.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class SignUpProjectBean implements Serializable {
    private String link;
    private String title;
    private String describe;
    /**
     * These four objects are null until their setters run, so each must be checked before use.
     */
    private CommunityRecommendCourseCoverBean         cover;
    private CommunityRecommendCourseTeacherBean       teacher;
    private CommunityRecommendCoursePriceBean         price;
    private CommunityRecommendCourseStatusBean        status;
    // template :	class为集课；product直接购买
    private String template;
    
    public CommunityRecommendCourseCoverBean getCover() {
        return cover;
    }
    
    public String getDescribe() {
        return describe;
    }
    
    public String getLink() {
        return link;
    }
    
    public CommunityRecommendCoursePriceBean getPrice() {
        return price;
    }
    
    public CommunityRecommendCourseStatusBean getStatus() {
        return status;
    }
    
    public CommunityRecommendCourseTeacherBean getTeacher() {
        return teacher;
    }
    
    /**
     * Returned as stored. Matching it against the documented values is left to the caller, and it
     * is null when never set.
     */
    public String getTemplate() {
        return template;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setCover(
            CommunityRecommendCourseCoverBean cover) {
        this.cover = cover;
    }
    
    public void setDescribe(String describe) {
        this.describe = describe;
    }
    
    public void setLink(String link) {
        this.link = link;
    }
    
    public void setPrice(
            CommunityRecommendCoursePriceBean price) {
        this.price = price;
    }
    
    public void setStatus(
            CommunityRecommendCourseStatusBean status) {
        this.status = status;
    }
    
    public void setTeacher(
            CommunityRecommendCourseTeacherBean teacher) {
        this.teacher = teacher;
    }
    
    public void setTemplate(String template) {
        this.template = template;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
}
