/*
 * Holds one group member as seven strings and the can_delete flag, each with a plain getter and
 * setter, plus two view-state flags, isShowLetter and isChecked, that have no accessors and are
 * read and written directly. No accessor checks or converts a value. The two view-state flags sit
 * beside the stored data, so changing one only marks this instance and touches no other member.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class GroupMemberInfo implements Serializable {
    public String user_id;
    public String avatar;
    public String avatar_thumb;
    public String nickname;
    /**
     * first_letter is stored as given; nothing here derives it from nickname, so the two can
     * disagree.
     */
    public String first_letter;
    public String icon_title;
    public String icon_color;
    /**
     * can_delete is false when never set.
     */
    public boolean can_delete;

    /** Whether the letter header is shown above this member in the list. */
    public boolean isShowLetter;
    /** Whether the member is ticked for removal. */
    public boolean isChecked;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar_thumb() {
        return avatar_thumb;
    }

    public void setAvatar_thumb(String avatar_thumb) {
        this.avatar_thumb = avatar_thumb;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFirst_letter() {
        return first_letter;
    }

    public void setFirst_letter(String first_letter) {
        this.first_letter = first_letter;
    }

    public String getIcon_title() {
        return icon_title;
    }

    public void setIcon_title(String icon_title) {
        this.icon_title = icon_title;
    }

    public String getIcon_color() {
        return icon_color;
    }

    public void setIcon_color(String icon_color) {
        this.icon_color = icon_color;
    }

    /**
     * The boolean getter uses the is- prefix on the underscore name, so bean-style tooling reads
     * the property as can_delete.
     */
    public boolean isCan_delete() {
        return can_delete;
    }

    public void setCan_delete(boolean can_delete) {
        this.can_delete = can_delete;
    }
}
