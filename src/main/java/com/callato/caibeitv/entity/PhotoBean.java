package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * A photo of a task answer: its local file until uploaded, then its url.
 */
public class PhotoBean implements Serializable {
    /**
     * Both fields are null until set. The class comment uses the local path until url is filled
     * in.
     */
    public String localPath;
    public String url;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
