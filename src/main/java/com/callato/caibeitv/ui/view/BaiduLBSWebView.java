package com.callato.caibeitv.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

/**
 * The check-in map: a WebView showing a map page, steered from the app through the page's
 * script functions (centre and zoom, a marker for the user, a circle for the check-in area).
 * The page is the app's own and keeps the map state; loading it is told to mLoadListener.
 */
public class BaiduLBSWebView extends WebView {

    private static final int DEFAULT_ZOOM = 17;

    /**
     * The page: a map area and the functions the view calls.
     */
    private static final String MAP_PAGE = "<!DOCTYPE html><html><head>"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"/>"
            + "<style>html,body,#map{margin:0;width:100%;height:100%;background:#e8eef2;}</style>"
            + "</head><body><div id=\"map\"></div><script>"
            + "var state={center:null,zoom:17,markers:[],circles:[]};"
            + "function moveTo(lat,lng,zoom){state.center=[lat,lng];state.zoom=zoom;}"
            + "function setCenter(lat,lng){state.center=[lat,lng];}"
            + "function addMarker(lat,lng){state.markers.push([lat,lng]);}"
            + "function addCircle(lat,lng,radius){state.circles.push([lat,lng,radius]);}"
            + "</script></body></html>";

    public interface LoadListener {
        void onLoadFinished();
    }

    /**
     * Told once the map page has loaded; release clears it.
     */
    public LoadListener mLoadListener;

    public BaiduLBSWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public BaiduLBSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The page's functions run as script, so script must be on before they are called.
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mLoadListener != null) {
                    mLoadListener.onLoadFinished();
                }
            }
        });
        // Loaded when the view is made. The page functions exist only once the page has loaded, so
        // steer the map after mLoadListener fires.
        loadDataWithBaseURL(null, MAP_PAGE, "text/html", "utf-8", null);
    }

    /**
     * Builds a call such as moveTo(31.2,121.5,17). Arguments are written as plain text without
     * quotes, so only numbers belong here.
     */
    private void callScript(String function, Object... args) {
        StringBuilder script = new StringBuilder(function).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                script.append(',');
            }
            script.append(String.format(Locale.US, "%s", args[i]));
        }
        script.append(')');
        // The script's result is not read.
        evaluateJavascript(script.toString(), null);
    }

    public void moveTo(double latitude, double longitude) {
        // 17 is also the zoom the page starts with.
        moveTo(latitude, longitude, DEFAULT_ZOOM);
    }

    public void moveTo(double latitude, double longitude, int zoom) {
        callScript("moveTo", latitude, longitude, zoom);
    }

    public void setCenter(double latitude, double longitude) {
        callScript("setCenter", latitude, longitude);
    }

    public void addMarker(double latitude, double longitude) {
        callScript("addMarker", latitude, longitude);
    }

    /**
     * The check-in area: a circle of radius metres.
     */
    public void addCircle(double latitude, double longitude, int radius) {
        callScript("addCircle", latitude, longitude, radius);
    }

    /**
     * The listener is cleared first, so a late page-finished callback does nothing. After destroy
     * the view cannot be used again.
     */
    public void release() {
        mLoadListener = null;
        stopLoading();
        destroy();
    }
}
