/*
 * Holds one comment under an answer: its content parts, the author as a TeacherBean and an
 * is_teacher int, with plain accessors. It reuses the answer's content part type, so comment text
 * is read the same way as answer text.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Describe:回答下面的评论集合
 */
public class ProjectAnswerCommentBean implements Serializable{
    private ArrayList<ProjectAnswerContentBean> content;//回答下面的评论内容-text回答
    private int is_teacher;
    private TeacherBean user;

    public ArrayList<ProjectAnswerContentBean> getContent() {
        return content;
    }

    public int getIs_teacher() {
        return is_teacher;
    }

    public TeacherBean getUser() {
        return user;
    }

    public void setContent(ArrayList<ProjectAnswerContentBean> content) {
        this.content = content;
    }

    public void setIs_teacher(int is_teacher) {
        this.is_teacher = is_teacher;
    }

    public void setUser(TeacherBean user) {
        this.user = user;
    }
}
