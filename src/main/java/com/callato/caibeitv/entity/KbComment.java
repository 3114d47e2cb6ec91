/*
 * Holds one comment as fourteen strings, three ints and a like flag, each a public field with a
 * plain getter and setter. The accessors add no logic, so any field can also be changed directly
 * without a setter. Nothing here keeps likeTotal in step with like, or commentCount in step with
 * any actual comments.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * A comment on a library, chapter, course or class.
 */
public class KbComment implements Serializable {
    public String commentId;
    /**
     * kbId, class_id and class_material_id are independent strings; none is required, and any mix
     * of them may be set.
     */
    public String kbId;
    public String userId;
    public String nickName;
    public String avatar;
    /**
     * avatar and avatarThumb are stored separately; neither is derived from the other.
     */
    public String avatarThumb;
    public String companyId;
    public String content;
    /**
     * createDate is text, so ordering comments by date needs parsing first.
     */
    public String createDate;
    public String targetTitle;
    public String targetName;
    public String class_id;
    public String class_material_id;
    public String app_rule;
    /**
     * targetType is a raw int that is 0 when unset; this class names none of its values.
     */
    public int targetType;
    /**
     * likeTotal starts at 0 and is not adjusted when like changes: setting like from false to true
     * leaves likeTotal at its old value unless setLikeTotal is also called.
     */
    public int likeTotal;
    public int commentCount;
    public boolean like;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getKbId() {
        return kbId;
    }

    public void setKbId(String kbId) {
        this.kbId = kbId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatarThumb() {
        return avatarThumb;
    }

    public void setAvatarThumb(String avatarThumb) {
        this.avatarThumb = avatarThumb;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getTargetTitle() {
        return targetTitle;
    }

    public void setTargetTitle(String targetTitle) {
        this.targetTitle = targetTitle;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getClass_material_id() {
        return class_material_id;
    }

    public void setClass_material_id(String class_material_id) {
        this.class_material_id = class_material_id;
    }

    public String getApp_rule() {
        return app_rule;
    }

    public void setApp_rule(String app_rule) {
        this.app_rule = app_rule;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public int getLikeTotal() {
        return likeTotal;
    }

    public void setLikeTotal(int likeTotal) {
        this.likeTotal = likeTotal;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * The boolean getter is isLike, so bean-style tooling reads the property as like.
     */
    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }
}
