package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * Serializable teacher profile: id, name, avatar thumbnail, introduction and level title, three
 * int counters for likes, plays and duration, and the show_ability flag. Each field is public and
 * mirrored by a plain getter and setter with no checks or conversion, so callers may use either
 * path.
 */
public class TeacherInfoBean implements Serializable {
    public String id;
    public String name;
    public String avatar_thumb;
    public String introduce;
    public String level_title;
    /**
     * The counters are int, so they hold at most 2,147,483,647; duration_count carries no unit in
     * this class.
     */
    public int like_count;
    public int play_count;
    public int duration_count;
    /**
     * Defaults to false when never set.
     */
    public boolean show_ability;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar_thumb() {
        return avatar_thumb;
    }

    public void setAvatar_thumb(String avatar_thumb) {
        this.avatar_thumb = avatar_thumb;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getLevel_title() {
        return level_title;
    }

    public void setLevel_title(String level_title) {
        this.level_title = level_title;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public int getDuration_count() {
        return duration_count;
    }

    public void setDuration_count(int duration_count) {
        this.duration_count = duration_count;
    }

    public boolean isShow_ability() {
        return show_ability;
    }

    public void setShow_ability(boolean show_ability) {
        this.show_ability = show_ability;
    }
}
