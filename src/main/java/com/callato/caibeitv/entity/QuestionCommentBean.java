/*
 * Serializable record of one comment, with ids, dates and counts as strings, content fields for
 * text or a clip, and two boolean flags, each behind a plain getter and setter.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class QuestionCommentBean implements Serializable {
    public String id;
    public String created_date;
    /**
     * Counts are strings; changing one means parsing it, adjusting the number and writing the new
     * text back through the setter.
     */
    public String comment_count;
    public String like_count;
    public String user_name;
    public String user_avatar_thumb;
    public String content_text;
    public String content_url;
    /**
     * Both ints read 0 until set, and nothing here links them to content_text or content_url.
     */
    public int content_type;
    public int content_duration;
    public boolean is_like;
    public boolean can_delete;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_avatar_thumb() {
        return user_avatar_thumb;
    }

    public void setUser_avatar_thumb(String user_avatar_thumb) {
        this.user_avatar_thumb = user_avatar_thumb;
    }

    public String getContent_text() {
        return content_text;
    }

    public void setContent_text(String content_text) {
        this.content_text = content_text;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public int getContent_type() {
        return content_type;
    }

    public void setContent_type(int content_type) {
        this.content_type = content_type;
    }

    public int getContent_duration() {
        return content_duration;
    }

    public void setContent_duration(int content_duration) {
        this.content_duration = content_duration;
    }

    /**
     * This flag is read and written through is_like() and set_like(), which touch only this field.
     */
    public boolean is_like() {
        return is_like;
    }

    public void set_like(boolean is_like) {
        this.is_like = is_like;
    }

    /**
     * Defaults to false, so a bean that never had this flag set reports false here.
     */
    public boolean isCan_delete() {
        return can_delete;
    }

    public void setCan_delete(boolean can_delete) {
        this.can_delete = can_delete;
    }
}
