/*
 * Holds one answer in a project discussion: its content parts, creation date, ids, author, like
 * state and count, and the comments under it. Getters and setters only move values; like_count,
 * comment_count and comments are stored independently, so nothing here keeps the counts equal to
 * the list size or changes like_count when _liked changes.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * 回答详细Bean
 */
public class ProjectAnswerBean implements Serializable {
    /**
     * Each answer is a list of parts, so text and image pieces keep the order in which they were
     * added.
     */
    private ArrayList<ProjectAnswerContentBean> content;//回答内容-整合分成文本text回答、图片image回答
    private String created_date;//创建时间
    private String id;//回答id标识
    private int is_teacher;
    private String project;//项目id标识
    private TeacherBean user;//用户信息-整合成user_id、user_logo、user_name
    /**
     * The leading underscore carries into the accessor names get_liked and set_liked.
     */
    private int _liked;//0未赞，1已赞
    private int like_count;//赞个数
    private int comment_count;//评论数量
    private ArrayList<ProjectAnswerCommentBean> comments;//回答下面评论

    public int getComment_count() {
        return comment_count;
    }

    public ArrayList<ProjectAnswerCommentBean> getComments() {
        return comments;
    }

    public ArrayList<ProjectAnswerContentBean> getContent() {
        return content;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getId() {
        return id;
    }

    public int getIs_teacher() {
        return is_teacher;
    }

    public int getLike_count() {
        return like_count;
    }

    public String getProject() {
        return project;
    }

    public TeacherBean getUser() {
        return user;
    }

    public int get_liked() {
        return _liked;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public void setComments(ArrayList<ProjectAnswerCommentBean> comments) {
        this.comments = comments;
    }

    public void setContent(ArrayList<ProjectAnswerContentBean> content) {
        this.content = content;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_teacher(int is_teacher) {
        this.is_teacher = is_teacher;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setUser(TeacherBean user) {
        this.user = user;
    }

    public void set_liked(int _liked) {
        this._liked = _liked;
    }
}
