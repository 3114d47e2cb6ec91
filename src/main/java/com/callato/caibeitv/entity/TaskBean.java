/*
 * Getter/setter holder for one task row: an int id, title, icon and its label, the end date as
 * text, and several int flags. Flags such as can_delete and can_read_data are ints, not booleans,
 * so callers compare them against numbers. max_str and max_img are limits stored here; nothing in
 * this class enforces them.
 */
package com.callato.caibeitv.entity;

public class TaskBean {
    /**
     * An int, whereas the Station beans use String ids.
     */
    private int id;
    private String title;
    private String icon;
    /**
     * Kept as the raw string; no parsing or date check happens here.
     */
    private String end_date;
    //状态
    private int status;
    //可进入提交
    private int show_status_icon;
    private String icon_label;
    private int can_delete;
    private int can_read_data;
    /**
     * Setters accept any int, including zero or negative values.
     */
    private int max_str;
    private int max_img;

    public int getCan_delete() {
        return can_delete;
    }

    public int getCan_read_data() {
        return can_read_data;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getIcon() {
        return icon;
    }

    public String getIcon_label() {
        return icon_label;
    }

    public int getId() {
        return id;
    }

    public int getShow_status_icon() {
        return show_status_icon;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setCan_delete(int can_delete) {
        this.can_delete = can_delete;
    }

    public void setCan_read_data(int can_read_data) {
        this.can_read_data = can_read_data;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIcon_label(String icon_label) {
        this.icon_label = icon_label;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setShow_status_icon(int show_status_icon) {
        this.show_status_icon = show_status_icon;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMax_str() {
        return max_str;
    }

    public int getMax_img() {
        return max_img;
    }

    public void setMax_str(int max_str) {
        this.max_str = max_str;
    }

    public void setMax_img(int max_img) {
        this.max_img = max_img;
    }
}
