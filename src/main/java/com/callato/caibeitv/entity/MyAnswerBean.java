/*
 * Holds one reply: its id and its content as a list of content parts, which stays null until
 * setContent is called. The getter returns the stored list itself, so edits through it change the
 * bean.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * AnswerBean:回复。
 * id：回复的id，用于实行点赞操作。user：包含（回复用户的头像、昵称、ID）。
 * content:回复内容。 created_date：回复的创建时间。like_count：回复的赞数量。
 * is_uped：当前用户是否点过赞。
 */

public class MyAnswerBean implements Serializable{
    private String                          id;
    private ArrayList<MyCommentContentBean> content;

    public ArrayList<MyCommentContentBean> getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public void setContent(ArrayList<MyCommentContentBean> content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }
}
