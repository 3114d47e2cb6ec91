// Stand-in for Polyv's PolyvViewerInfo (who is watching, for the Polyv cloud's statistics).
package com.easefun.polyvsdk.po;

public class PolyvViewerInfo {

    private String viewerId;
    private String viewerExtraInfo1;

    public void setViewerId(String viewerId) {
        this.viewerId = viewerId;
    }

    public void setViewerExtraInfo1(String viewerExtraInfo1) {
        this.viewerExtraInfo1 = viewerExtraInfo1;
    }
}
