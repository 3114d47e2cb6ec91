/*
 * A banner image with its link, both as strings.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class CommunityBannerBean implements Serializable {
    public String image;
    public String link;

    /**
     * The accessors simply mirror the public fields.
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
