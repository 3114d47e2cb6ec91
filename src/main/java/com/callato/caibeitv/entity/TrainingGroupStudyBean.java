/*
 * Holds one tab of a training group: a title, an app_rule string, an icon and an int that says
 * whether the tab has unfinished items.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class TrainingGroupStudyBean implements Serializable {
    private String title;
    /**
     * The same kind of app_rule string that TeacherSearchDataBean carries, stored without any
     * check.
     */
    private String app_rule;
    private String icon;
    private int has_uncompleted_asset;//0 已处理 ， 1 未处理

    public String getApp_rule() {
        return app_rule;
    }

    /**
     * An int rather than a boolean. Values other than 0 and 1 are not rejected, and a value that
     * was never set reads as 0.
     */
    public int getHas_uncompleted_asset() {
        return has_uncompleted_asset;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setApp_rule(String app_rule) {
        this.app_rule = app_rule;
    }

    public void setHas_uncompleted_asset(int has_uncompleted_asset) {
        this.has_uncompleted_asset = has_uncompleted_asset;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
