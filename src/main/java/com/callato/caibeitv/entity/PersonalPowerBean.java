/*
 * Describes one personal-center entry: icon, link, title and a need_login int, with plain getters
 * and setters and no validation.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

/***
 *
 * Describe:个人中心权限授予数据
 *
 */
public class PersonalPowerBean implements Serializable {
    private String icon;
    private String link;
    /**
     * Stored as any int; only the noted 0 and 1 have a stated meaning.
     */
    private int need_login;//是否需要为登录状态，0不需要，1为需要
    private String title;

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }

    public int getNeed_login() {
        return need_login;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setNeed_login(int need_login) {
        this.need_login = need_login;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
