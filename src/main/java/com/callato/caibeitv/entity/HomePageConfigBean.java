/*
 * Serializable holder for one home-page configuration entry: an int useblock value and a target
 * link, with plain accessors and a toString for logging.
 */
package com.callato.caibeitv.entity;

import com.callato.caibeitv.MainApplication;

import java.io.Serializable;

/**
 * description 首页配置项
 */
public class HomePageConfigBean implements Serializable {
    public static final String TAG = "HomePageConfigBean";
    /**
     * Picked once, when the class is first loaded, from
     * MainApplication.getInstance().isSpecialChannel(); a later change in the channel does not
     * update this static value.
     */
    public static String URL = MainApplication.getInstance().isSpecialChannel() ? "home_page_url_tag" : " home_page_url";
    private int useblock;
    private String link; // 跳转地址

    public String getLink() {
        return link;
    }

    public int getUseblock() {
        return useblock;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setUseblock(int useblock) {
        this.useblock = useblock;
    }

    @Override
    public String toString() {
        return "HomePageConfigBean{" +
                "useblock=" + useblock +
                ", link='" + link + '\'' +
                '}';
    }
}
