/*
 * Holds one recording: a local path, a URL, a duration and a playing flag, behind plain accessors.
 */
package com.callato.caibeitv.entity;

/**
 * 录音Bean
 */
public class RecordBean {
    private String  localUrl; //本地文件
    private String  url;
    /**
     * An int that reads 0 until setDuration runs.
     */
    private int     duration;
    /**
     * The field is isPlaying, with isPlaying() and setPlaying, so bean tools see a property called
     * playing.
     */
    private boolean isPlaying;

    public int getDuration() {
        return duration;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
