/*
 * A serializable holder for one image url, read and written through its get/set pair.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class AntecedentImageBean implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
