/*
 * Serializable user reference: id, nickname and avatar thumbnail. nickname and avatar_thumb have
 * plain getters and setters; id is reached only through its public field.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class TaskUserBean implements Serializable {
    public String id;
    public String nickname;
    public String avatar_thumb;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_thumb() {
        return avatar_thumb;
    }

    public void setAvatar_thumb(String avatar_thumb) {
        this.avatar_thumb = avatar_thumb;
    }
}
