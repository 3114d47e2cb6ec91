/*
 * A WebView that configures itself in every constructor. It enables JavaScript and DOM storage,
 * turns off file access, sets up zoom, the app cache and the geolocation database path, and picks
 * a default zoom from the screen density. It also appends a product flag to the user agent and
 * exposes a JsInterface to pages as JSBridge. callJavascript calls back into the page by loading a
 * javascript: URL whose single string argument has first been escaped by escapeJsString.
 */
package com.callato.caibeitv.ui.view.web;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.utils.JsInterface;
import com.callato.caibeitv.utils.Utils;

public class WebViewCb extends WebView {

    public WebViewCb(Context context) {
        super(context);
        initSettings();
    }

    /**
     * Public, and every constructor calls it. Calling it again registers JSBridge again and
     * appends the product flag to the user agent a second time.
     */
    public void initSettings() {
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        String appCachePath = getContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(getContext().getFilesDir().getPath());
        webSettings.setLoadWithOverviewMode(true);

        //设置Web视图
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.FAR;
        // Only medium and low densities change the zoom; every other density, including high,
        // keeps FAR.
        final int densityDpi = getResources().getDisplayMetrics().densityDpi;
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
        }
        webSettings.setDefaultZoom(zoomDensity);

        // Appends ";sampleapp;" and the product flag to the existing agent string rather than
        // replacing it.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + ";sampleapp;" + EventTracker.getProductFlag());
        this.addJavascriptInterface(new JsInterface(getContext(), this), "JSBridge");
    }

    public WebViewCb(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public WebViewCb(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    public void callJavascript(String method, String data) {
        String command = String.format("javascript:%s('%s')", method, escapeJsString(String.valueOf(data)));
        Utils.logE("WebViewCb callback:" + command);
        loadUrl(command);
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 128 && (Character.isLetterOrDigit(c) || " _-.,:".indexOf(c) >= 0)) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
