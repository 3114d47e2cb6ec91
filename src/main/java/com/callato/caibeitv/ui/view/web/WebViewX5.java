/*
 * A subclass of the com.tencent.smtt.sdk WebView that adds only a context constructor and no
 * settings of its own.
 */
package com.callato.caibeitv.ui.view.web;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

public class WebViewX5 extends WebView {

    public WebViewX5(Context context) {
        super(context);
    }

}
