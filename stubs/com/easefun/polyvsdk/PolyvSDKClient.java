// Stand-in for Polyv's PolyvSDKClient (the Polyv cloud SDK's settings): keeps the viewer info.
package com.easefun.polyvsdk;

import com.easefun.polyvsdk.po.PolyvViewerInfo;

public class PolyvSDKClient {

    private static final PolyvSDKClient INSTANCE = new PolyvSDKClient();

    private PolyvViewerInfo viewerInfo;

    public static PolyvSDKClient getInstance() {
        return INSTANCE;
    }

    public void setViewerInfo(PolyvViewerInfo viewerInfo) {
        this.viewerInfo = viewerInfo;
    }
}
