/*
 * Holds the asset shown in a reminder's content area: an icon, a title and a description, each a
 * plain string that is null until set. It backs MessageBean's remind_content, which the
 * MessageBean constructor fills with an empty instance.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * @see MessageBean#remind_content
 */

public class MessageRemindContentBean implements Serializable {

    private String asset_icon;
    private String asset_title;
    private String asset_desc;

    public String getAsset_desc() {
        return asset_desc;
    }

    public String getAsset_icon() {
        return asset_icon;
    }

    public String getAsset_title() {
        return asset_title;
    }

    public void setAsset_desc(String asset_desc) {
        this.asset_desc = asset_desc;
    }

    public void setAsset_icon(String asset_icon) {
        this.asset_icon = asset_icon;
    }

    public void setAsset_title(String asset_title) {
        this.asset_title = asset_title;
    }
}
