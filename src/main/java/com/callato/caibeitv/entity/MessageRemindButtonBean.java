/*
 * Describes a reminder's action button: icon, label, two colour strings, and a start and end time.
 * The button and frame colours start as the hex white string, so a button whose colours were never
 * set reads as white rather than null.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * @see MessageBean#remind_button
 */

public class MessageRemindButtonBean implements Serializable {

    private String button_icon;
    private String button_desc;
    private String button_color = "#ffffff";
    private String button_frame = "#ffffff";
    /**
     * Both times are plain longs with no unit or ordering check here; unset values read as 0.
     */
    private long   start_time;
    private long   end_time;

    public String getButton_color() {
        return button_color;
    }

    public String getButton_desc() {
        return button_desc;
    }

    public String getButton_frame() {
        return button_frame;
    }

    public String getButton_icon() {
        return button_icon;
    }

    public long getEnd_time() {
        return end_time;
    }

    public long getStart_time() {
        return start_time;
    }

    /**
     * Stores any string, null included, replacing the white default.
     */
    public void setButton_color(String button_color) {
        this.button_color = button_color;
    }

    public void setButton_desc(String button_desc) {
        this.button_desc = button_desc;
    }

    public void setButton_frame(String button_frame) {
        this.button_frame = button_frame;
    }

    public void setButton_icon(String button_icon) {
        this.button_icon = button_icon;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }
}
