package com.callato.caibeitv.entity;

import com.callato.caibeitv.activity.PhoneClassActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A phone class: an audio track over a set of images, and the moments (actions) at which the
 * shown image changes.
 */
public class PhoneClassBean implements Serializable {
    public String classId;
    public String courseId;
    public String title;
    public String audioUrl;
    /** The recorded audio file, until it is uploaded. */
    public String audioLocalUrl;
    /** Length of the audio, in seconds. */
    public int duration;
    /** Size of the audio in bytes. */
    public int fileSize;
    /**
     * Null until set.
     */
    public ArrayList<PhoneClassActivity.CardImage> imageList;
    /** The actions in time order, by time. */
    public LinkedHashMap<Integer, Action> actionList;

    /**
     * At time (seconds into the audio) the image at position is shown.
     */
    public static class Action implements Serializable {
        public int time;
        public int position;

        public Action(int time, int position) {
            this.time = time;
            this.position = position;
        }
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Returns the list itself, so changes through it change this bean.
     */
    public ArrayList<PhoneClassActivity.CardImage> getImageList() {
        return imageList;
    }

    public LinkedHashMap<Integer, Action> getActionList() {
        return actionList;
    }
}
