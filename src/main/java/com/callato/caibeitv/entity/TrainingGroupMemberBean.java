/*
 * Holds one member of a training group: the user string, nickname with its first pinyin value,
 * role, avatar images, a nested icon bean and an edit flag. TrainingGroupDetailDataBean keeps a
 * list of these, and each accessor only stores or returns its value.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class TrainingGroupMemberBean implements Serializable {
    private String avatar;
    private String user;
    private String avatar_thumb;
    /**
     * Stored as given. Nothing here computes it from nickname, so the two can disagree.
     */
    private String nickname_first_pinyin;

    /**
     * role is free text, unlike the int flags, and its values are never checked here.
     */
    private String role;
    private String nickname;
    /**
     * Null until setIcon is called, and the getter returns that same object.
     */
    private TrainingGroupMemberIconBean icon;
    /**
     * An int rather than a boolean, so a value that was never set reads as 0, the same as a 0 that
     * was sent.
     */
    private int can_delete;//表示是否可编辑

    public String getAvatar() {
        return avatar;
    }

    public String getAvatar_thumb() {
        return avatar_thumb;
    }

    public int getCan_delete() {
        return can_delete;
    }

    public TrainingGroupMemberIconBean getIcon() {
        return icon;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNickname_first_pinyin() {
        return nickname_first_pinyin;
    }

    public String getRole() {
        return role;
    }

    public String getUser() {
        return user;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatar_thumb(String avatar_thumb) {
        this.avatar_thumb = avatar_thumb;
    }

    public void setCan_delete(int can_delete) {
        this.can_delete = can_delete;
    }

    public void setIcon(TrainingGroupMemberIconBean icon) {
        this.icon = icon;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNickname_first_pinyin(String nickname_first_pinyin) {
        this.nickname_first_pinyin = nickname_first_pinyin;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
