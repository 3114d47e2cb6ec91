package com.callato.caibeitv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.MainApplication;

import java.net.HttpURLConnection;

/**
 * 使用协议
 */
public class UserAgreementActivity extends BaseActivity {
    private WebView webView;
    private TextView titleView;

    /**
     * Intent extra key for the address, read in onCreate.
     */
    public static String EXTRA_URL = "_url";

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        webView = (WebView) findViewById(R.id.webview);
        titleView = (TextView) findViewById(R.id.txt_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);

        String url = getIntent().getStringExtra(EXTRA_URL);
        setPageInfo("12000000", "click_ua");

        initViews();
        // initViews must run first so that configureWebView finds the WebView and the title view.
        loadAgreement(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears stored web data for all origins when the page is destroyed.
        WebStorage.getInstance().deleteAllData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView's processing while the activity is not in front; onResume starts it
        // again.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * 处理内容打开方式
     * 1.网页链接，使用应用内 WebView 打开。
     * 2.其他文件或协议
     */
    @SuppressLint("NewApi")
    private void loadAgreement(String agreement) {
        configureWebView();
        loadContent(agreement);
    }

    private void loadContent(String url) {
        // A null or empty address loads nothing, and the page stays blank.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Guesses a MIME type from the name's ending; for example, a name ending in .pdf gives
        // application/pdf, which the next branch sends out of the app.
        String type = HttpURLConnection.guessContentTypeFromName(url);

        if (!TextUtils.isEmpty(type) && type.contains("application")) {
            openExternal(url);
        } else if (url.contains("http://") || url.contains("https://")) {
            webView.loadUrl(url);
        } else {
            // Other schemes, such as mailto, go to whichever app handles ACTION_VIEW.
            openExternal(url);
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
     */
    private void dialPhone(String url) {
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
    }

    private void openExternal(String url) {
        // A failure, such as no app handling the URI, is swallowed, and the page stays as it was.
        try {
            Uri uri = Uri.parse(url);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception ignore) {
        }
    }

    public static void start(String agreement) {
        if (!agreement.contains("http://") && !agreement.contains("https://")) {
            agreement = "http://" + agreement;
        }

        Context context = MainApplication.getInstance();
        Intent intent = new Intent(context, UserAgreementActivity.class);
        // Starting an activity from the application context, which is not an activity, requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(
                EXTRA_URL,
                agreement
        );
        context.startActivity(intent);
    }

    private void configureWebView() {
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);

        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);

        // The app cache size limit is set only below API 18.
        if (Build.VERSION.SDK_INT < 18) {
            settings.setAppCacheMaxSize(32 * 1024 * 1024);
        }
        //设置缓存路径
        settings.setAppCachePath(getDir("cache", Context.MODE_PRIVATE).getPath());
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(getFilesDir().getPath());

        settings.setLoadWithOverviewMode(true);

        WebSettings.ZoomDensity zoomDensity =
                WebSettings.ZoomDensity.FAR;
        // Zoom follows screen density: high density and any density not listed keep FAR, medium
        // gives MEDIUM and low gives CLOSE.
        switch (getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
        }
        settings.setDefaultZoom(zoomDensity);

        // Puts the page's own title into the title bar once the WebView reports it.
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        };
        webView.setWebChromeClient(wvcc);
    }
}
