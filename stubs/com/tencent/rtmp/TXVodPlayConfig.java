// Stand-in for Tencent LiteAV's TXVodPlayConfig (on-demand player cache settings): keeps them.
package com.tencent.rtmp;

public class TXVodPlayConfig {

    private String cacheFolderPath;
    private int maxCacheItems;

    public void setCacheFolderPath(String path) {
        this.cacheFolderPath = path;
    }

    public void setMaxCacheItems(int maxCacheItems) {
        this.maxCacheItems = maxCacheItems;
    }
}
