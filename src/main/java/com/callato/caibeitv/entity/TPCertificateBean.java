/*
 * Serializable holder for a project card and its certificate: cover, title, progress and status
 * text, and the certificate's title, description, link, button text, status text and colour, plus
 * the completed and cer_enable flags. Every field is public and also has a getter and setter that
 * read or write it directly, with no checks or conversion, so both ways of access always see the
 * same value.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class TPCertificateBean implements Serializable {
    public String cover;
    public String title;
    /**
     * Progress is kept as text, so any arithmetic on it needs parsing first.
     */
    public String project_progress;
    public String status_des;
    public String cer_title;
    public String cer_des;
    public String link;
    public String button_text;
    public String cer_status_des;
    /**
     * The colour is kept as a string; this class sets no format for it.
     */
    public String cer_status_color;
    /**
     * Both flags default to false, so a bean that was never filled reads as not completed and with
     * the certificate disabled.
     */
    public boolean completed;
    public boolean cer_enable;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProject_progress() {
        return project_progress;
    }

    public void setProject_progress(String project_progress) {
        this.project_progress = project_progress;
    }

    public String getStatus_des() {
        return status_des;
    }

    public void setStatus_des(String status_des) {
        this.status_des = status_des;
    }

    public String getCer_title() {
        return cer_title;
    }

    public void setCer_title(String cer_title) {
        this.cer_title = cer_title;
    }

    public String getCer_des() {
        return cer_des;
    }

    public void setCer_des(String cer_des) {
        this.cer_des = cer_des;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getButton_text() {
        return button_text;
    }

    public void setButton_text(String button_text) {
        this.button_text = button_text;
    }

    public String getCer_status_des() {
        return cer_status_des;
    }

    public void setCer_status_des(String cer_status_des) {
        this.cer_status_des = cer_status_des;
    }

    public String getCer_status_color() {
        return cer_status_color;
    }

    public void setCer_status_color(String cer_status_color) {
        this.cer_status_color = cer_status_color;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isCer_enable() {
        return cer_enable;
    }

    public void setCer_enable(boolean cer_enable) {
        this.cer_enable = cer_enable;
    }
}
