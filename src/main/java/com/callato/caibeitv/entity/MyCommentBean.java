/*
 * Models one posted comment with its author, creation date, counts, content parts, a cited source
 * and the latest replies as MyAnswerBean entries. Every field is private and changed only through
 * its setter. No field has a default, so each reads null until it is set.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * id: 评论id，用于实行回复与点赞操作。
 * user:发帖子的用户。
 * content:帖子内容。
 * like_count:点赞数量。
 * comment_count:回复数量。
 * is_uped：当前用户是否点过赞。
 * comments：最新回复，该字段仅存在于“最新消息”这个Tab里。每一条回复由“回复用户”和“被回复用户”组成，若是回复发帖，被回复用户是本人。
 * cited_from:引用的文本内容和作者。点击后要跳转到被引用者位置。
 */

public class MyCommentBean implements Serializable {
    private MyCommentCitedFromBean          cited_from;
    /**
     * The counts are kept as strings, so any arithmetic on them needs parsing first.
     */
    private String                          comment_count;
    /**
     * Null unless set. The getter returns the stored list itself, so edits through it change this
     * comment.
     */
    private ArrayList<MyAnswerBean>         comments;
    private ArrayList<MyCommentContentBean> content;
    /**
     * Stored as given, with no date parsing here.
     */
    private String                          created_date;
    private String                          id;
    private String                          like_count;
    private MyCommentUser                   user;

    public MyCommentCitedFromBean getCited_from() {
        return cited_from;
    }

    public String getComment_count() {
        return comment_count;
    }

    public ArrayList<MyAnswerBean> getComments() {
        return comments;
    }

    public ArrayList<MyCommentContentBean> getContent() {
        return content;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getId() {
        return id;
    }

    public String getLike_count() {
        return like_count;
    }

    public MyCommentUser getUser() {
        return user;
    }

    public void setCited_from(MyCommentCitedFromBean cited_from) {
        this.cited_from = cited_from;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public void setComments(ArrayList<MyAnswerBean> comments) {
        this.comments = comments;
    }

    public void setContent(ArrayList<MyCommentContentBean> content) {
        this.content = content;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public void setUser(MyCommentUser user) {
        this.user = user;
    }
}
