/*
 * The constructor sets cover, videoId and title, while chapter and kb stay null until assigned
 * through their public fields, since there are no setters; cover has no getter and is read only as
 * a field.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * A video of a library chapter.
 */
public class VideoTypeItemBean implements Serializable {
    public String cover;
    public String videoId;
    public String title;
    public String chapter;
    public String kb;

    public VideoTypeItemBean(String cover, String videoId, String title) {
        this.cover = cover;
        this.videoId = videoId;
        this.title = title;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getChapter() {
        return chapter;
    }

    public String getKb() {
        return kb;
    }
}
