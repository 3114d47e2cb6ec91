/*
 * Serializable content piece holding text and audio fields side by side, each with a plain getter
 * and setter and no checks, so nothing here ties the other fields to type.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * A piece of a comment: text (type 1) or a voice clip.
 */
public class MyCommentContentBean implements Serializable {
    public int type;
    /**
     * Reads 0 until set.
     */
    public int duration;
    public String text;
    public String url;
    /**
     * Kept separately from url; setting one never changes the other.
     */
    public String localUrl;
    /**
     * Mutable display state that starts false; it is not transient, so it is serialized along with
     * the data.
     */
    public boolean playing;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
