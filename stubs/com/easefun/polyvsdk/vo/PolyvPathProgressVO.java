// Stand-in for Polyv's PolyvPathProgressVO (play progress saved for a local video path).
package com.easefun.polyvsdk.vo;

public class PolyvPathProgressVO {

    private final String path;
    private final int progress;
    private final long saveDate;

    public PolyvPathProgressVO(String path, int progress, long saveDate) {
        this.path = path;
        this.progress = progress;
        this.saveDate = saveDate;
    }

    public String getPath() {
        return path;
    }

    public int getProgress() {
        return progress;
    }
}
