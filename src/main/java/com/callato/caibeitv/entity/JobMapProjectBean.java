/*
 * Holds a project as five strings, two ints and two flags, each a public field with a plain getter
 * and setter.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class JobMapProjectBean implements Serializable {
    public String id;
    public String title;
    public String introduction;
    public String image_cover;
    /**
     * created_date is kept as text; nothing here parses it.
     */
    public String created_date;
    public int status;
    /**
     * rlearn_day is a raw int that is 0 when unset; no range is enforced.
     */
    public int rlearn_day;
    /**
     * lock and on_guard default to false and are independent, so both can be true at once.
     */
    public boolean lock;
    public boolean on_guard;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getImage_cover() {
        return image_cover;
    }

    public void setImage_cover(String image_cover) {
        this.image_cover = image_cover;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRlearn_day() {
        return rlearn_day;
    }

    public void setRlearn_day(int rlearn_day) {
        this.rlearn_day = rlearn_day;
    }

    /**
     * lock is also public, so it can change without going through setLock.
     */
    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public boolean isOn_guard() {
        return on_guard;
    }

    public void setOn_guard(boolean on_guard) {
        this.on_guard = on_guard;
    }
}
