// Stand-in for Tencent TBS's X5 WebView: without the X5 core the system WebView is used, as X5
// itself falls back to it.
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }
}
