/*
 * Hosts an in-app WebView page that either loads a given URL or, when no URL extra is present,
 * fetches an article's HTML by id and shows it with share and collect actions. The static openUrl
 * and openArticle start it from the application context in a new task. onCreate picks the mode
 * from the intent, builds the WebView with its chrome and view clients, and registers with
 * EventBus. The article fields (title, link, image, intro, shareable, collected) are filled by the
 * article request or by updateArticleInfo, then read by the share dialog and the ShareSDK share
 * handlers. Share outcomes go back to page JavaScript through a callback name set by
 * setJsCallback, and a file chooser request from the page runs a permission check, an image source
 * sheet and onActivityResult to hand one Uri back to the waiting callback.
 */
package com.callato.caibeitv.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.cocosw.bottomsheet.BottomSheet;
import com.gartaria.caibeitv.R;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.entity.ArticleBean;
import com.callato.caibeitv.entity.PaySucEvent;
import com.callato.caibeitv.entity.UpdateUserInfoEvent;
import com.callato.caibeitv.entity.msg.MsgEvent;
import com.callato.caibeitv.extra.stats.LoginStateManager;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.ArticleHtmlRequest;
import com.callato.caibeitv.network.request.CancelCollection;
import com.callato.caibeitv.network.request.CollectionSubmitRequest;
import com.callato.caibeitv.ui.view.dialog.BottomPopupDialog;
import com.callato.caibeitv.utils.ActivityManage;
import com.callato.caibeitv.utils.Base64;
import com.callato.caibeitv.utils.BitmapUtil;
import com.callato.caibeitv.utils.FileUtils;
import com.callato.caibeitv.utils.JsInterface;
import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.UriUtils;
import com.callato.caibeitv.utils.Utils;
import com.callato.caibeitv.utils.webviewutils.CaibeiWebViewClient;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import org.jetbrains.annotations.NotNull;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 应用内的web浏览器
 * <p>
 * 使用示例：
 * WebBrowserActivity.openUrl("http://www.hao123.com");
 *
 */
public class WebBrowserActivity extends BaseOneActivity {

    /**
     * Intent extra keys. onCreate treats a missing or empty EXTRA_URL as article mode and then
     * reads EXTRA_ARTICLE_ID instead.
     */
    public static String EXTRA_URL = "_url";
    public static String EXTRA_ARTICLE_ID = "_article_id";

    /**
     * Holds the WebView that initViews creates in code; onDestroy empties it before the WebView is
     * destroyed.
     */
    private FrameLayout webviewContainer;
    /**
     * Receives the full-screen view passed to onShowCustomView and is visible only while that view
     * is attached.
     */
    private FrameLayout videoContainer;
    /**
     * Non-null exactly while a custom view is attached; isCustomViewShowing and handleBack use it
     * to decide whether back should leave full screen first.
     */
    private View customView;
    private TextView titleView;
    /**
     * Created in initViews and set to null in onDestroy; the article callback and
     * notifyShareResult check for null so they do nothing once the activity is destroyed.
     */
    private WebView webView;
    private ImageView closeButton;
    /**
     * Opens the share dialog. It is shown in article mode, hidden for plain URLs until
     * updateArticleInfo reveals it, and hidden on the special channel by both onCreate and
     * updateArticleInfo.
     */
    private ImageView moreButton; 
    private WebChromeClient chromeClient;
    private CaibeiWebViewClient webClient;
    private ProgressBar progressBar;
    /**
     * Stored by onShowCustomView and invoked in onHideCustomView so the WebView learns that its
     * full-screen view is gone.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Built lazily by initShareDialog, so it takes collected, shareable and shareFlag as they are
     * at that moment; later collect changes reach it through setCollected and setUnCollection.
     */
    private BottomPopupDialog shareDialog;
    private View titleBar;
    /**
     * Set in onCreate when no URL is given; onReceivedTitle then keeps the fixed article label
     * instead of the page title.
     */
    private boolean articleMode = false;
    private String articleId;

    /**
     * Share data read by the share dialog and the platform share handlers, filled by the article
     * request or by updateArticleInfo.
     */
    private boolean shareable;
    private String articleImage;
    private String articleTitle;
    private String articleLink;
    private String articleIntro;
    /**
     * Whether the article is in the user's collection; onCollectionClick uses it to choose between
     * collecting and cancelling, and each request flips it only on success.
     */
    private boolean collected;

    /**
     * Single-Uri callback stored by the openFileChooser overloads; onActivityResult answers it and
     * then clears it.
     */
    public ValueCallback<Uri> fileCallback;
    /**
     * Array callback stored by onShowFileChooser; onActivityResult answers and clears it together
     * with fileCallback.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Uri prepared each time an image source is chosen; it is returned to the page when the result
     * carries no picker selection.
     */
    private Uri cameraUri;
    /**
     * Shared by camera capture and the Matisse picker, so onActivityResult tells them apart only
     * by whether a selection extra is present.
     */
    private int pickImageRequestCode = 100;
    /**
     * Passed to the dialog through setIsOnlyShare; it becomes true once updateArticleInfo supplies
     * share data from the page.
     */
    private boolean shareFlag = false;

    /**
     * Name of the page JavaScript function that receives the share result; an empty value means
     * nothing is reported. It is cleared after each notify and whenever the share dialog is
     * dismissed.
     */
    private String jsCallbackName = "";

    /**
     * Dismisses the share dialog as well, so it is not left showing over an activity that is
     * finishing.
     */
    @Override
    public void finish() {
        super.finish();
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    /**
     * 打开特定URL
     *
     * @param url
     */
    public static void openUrl(String url) {
        if (!url.contains("http://") && !url.contains("https://")) {
            url = "http://" + url;
        }
        // The launch uses the application context rather than an activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK when starting an activity that way.
        Context context = MainApplication.getInstance();
        Intent i = new Intent(context, WebBrowserActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(EXTRA_URL, url);
        context.startActivity(i);
    }

    /**
     * 打开文章
     *
     * @param articleId
     */
    public static void openArticle(String articleId) {
        // Same launch path as openUrl, but it carries only the article id, which sends onCreate
        // into article mode.
        Context context = MainApplication.getInstance();
        Intent i = new Intent(context, WebBrowserActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(EXTRA_ARTICLE_ID, articleId);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_broser);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // initViews must run before initWebView, because it creates the WebView that initWebView
        // configures.
        initViews();
        initWebView();
        boolean specialChannel = MainApplication.getInstance().isSpecialChannel();
        // An empty or absent URL selects article mode: the more button is shown, the title is
        // fixed and the HTML is fetched by id.
        if (TextUtils.isEmpty(url)) {
            moreButton.setVisibility(View.VISIBLE);
            articleId = getIntent().getStringExtra(EXTRA_ARTICLE_ID);
            articleMode = true;
            titleView.setText(R.string.article);
            loadArticle();
        } else {
            moreButton.setVisibility(View.GONE);
            // When the title_bar value read from the URL is "0", the native title bar is hidden
            // and the status bar is made transparent with dark icons so the page draws beneath it;
            // any other value keeps the bar.
            String titleBarFlag = Utils.getParamsValue(url, "title_bar");
            if (!TextUtils.isEmpty(titleBarFlag) && "0".equals(titleBarFlag)) {
                titleBar.setVisibility(View.GONE);
                barHelper.reset().statusBarDarkFont(true).transparentStatusBar().fitsSystemWindows(false).init();
            }
            loadUrl(url);
        }

        // The special channel overrides both modes and hides the more button.
        if (specialChannel) {
            moreButton.setVisibility(View.GONE);
        }
        // Unregistered in onDestroy; this registration is what delivers MsgEvent and PaySucEvent
        // to the subscribers at the end of the class.
        EventBus.getDefault().register(this);
    }

    /**
     * 加载文章信息
     */
    private void loadArticle() {
        // Fetches the article HTML and metadata for articleId; the anonymous subclass receives the
        // outcome through its two callbacks.
        ArticleHtmlRequest articleHtmlRequest = new ArticleHtmlRequest(articleId) {
            @Override
            public void onArticleLoaded(String html, ArticleBean articleBean, boolean shareable) {
                // The response can arrive after onDestroy has set webView to null, and in that
                // case the result is dropped.
                if (webView == null) {
                    return;
                }
                // The charset is given in the MIME type; the null encoding means the data is not
                // treated as base64.
                webView.loadData(html, "text/html; charset=UTF-8", null);
                // The values stored here are read later, when the share dialog is first built and
                // when a platform share runs.
                WebBrowserActivity.this.shareable = shareable;
                articleImage = articleBean.articleImg;
                articleTitle = articleBean.articleTitle;
                articleLink = articleBean.link;
                articleIntro = articleBean.introduce;
                collected = articleBean.isCollection;
            }

            @Override
            public void onArticleFailed(String errorMessage) {
                // A failure only shows the message, and nothing is loaded into the WebView.
                ToastUtils.showLongToast(errorMessage);
            }
        };
        HttpManager.getInstance().get(articleHtmlRequest);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        webviewContainer = (FrameLayout) findViewById(R.id.layout_webview);
        closeButton = (ImageView) findViewById(R.id.img_close);
        // The close button finishes at once, while back first walks the web history.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The WebView is built in code with the activity context and added to the container, which
        // is why onDestroy removes and destroys it explicitly.
        webView = new WebView(this);
        webviewContainer.addView(webView);

        videoContainer = (FrameLayout) findViewById(R.id.layout_videoView);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // The range is 0 to 100, the same range WebChromeClient reports.
        progressBar.setMax(100);

        titleView = (TextView) findViewById(R.id.txt_title);
        moreButton = (ImageView) findViewById(R.id.img_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the first tap so it reflects whatever article data has
                // loaded by then.
                if (shareDialog == null) {
                    initShareDialog();
                }
                shareDialog.show();
            }
        });
        titleBar = findViewById(R.id.title);
    }

    /**
     * The title-bar back button and hardware back (onBackPressed) both go through handleBack, so
     * both follow the same order.
     */
    @Override
    public void onBackClick(View view) {
        handleBack();
    }

    /**
     * 处理后退事件
     */
    private void handleBack() {
        // Back first leaves full-screen video, then steps through web history, and finishes the
        // activity only when there is no history left.
        if (isCustomViewShowing()) {
            hideCustomView();
        } else if (webView.canGoBack()) {
            try {
                WebBackForwardList webBackForwardList = webView.copyBackForwardList();
                // A result of -1 from getBackNumber selects a plain one-step goBack; any other
                // value is passed to goBackOrForward as a step offset.
                int number = webClient.getBackNumber(webBackForwardList);
                if (number == -1) {
                    webView.goBack();
                } else {
                    webView.goBackOrForward(number);
                }

            } catch (Exception e) {
                // A failure while reading history is only logged, so that back press has no
                // effect.
                e.printStackTrace();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * 判断是否显示自定义View
     *
     * @return
     */
    public boolean isCustomViewShowing() {
        // True from onShowCustomView until onHideCustomView clears the field.
        return customView != null;
    }

    /**
     * 隐藏自定义View
     */
    public void hideCustomView() {
        // Goes through the chrome client so the same cleanup runs as when the page leaves full
        // screen on its own.
        chromeClient.onHideCustomView();
    }


    /**
     * 隐藏右上角的更多按钮
     */
    public void hideMoreButton() {
        // Posted to the UI thread because view changes are valid only there, which lets callers on
        // other threads use this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                moreButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        //启用js
        WebSettings settings = webView.getSettings();
        // JavaScript is needed for the JSBridge interface added at the end of this method.
        settings.setJavaScriptEnabled(true);
        // File URLs are blocked inside the WebView; picked files reach the page only through the
        // chooser callbacks.
        settings.setAllowFileAccess(false);
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//允许js打开窗口
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // The app cache size is set only below API 18, where the platform still honours it.
        if (Build.VERSION.SDK_INT < 18) {
            settings.setAppCacheMaxSize(1024 * 1024 * 32);
        }
        // The app cache is kept in the app-private "cache" directory, which getDir creates if it
        // does not exist.
        settings.setAppCachePath(getDir("cache", MODE_PRIVATE).getPath());
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        //启用地理定位
        settings.setGeolocationEnabled(true);
        //设置定位的数据库路径
        settings.setGeolocationDatabasePath(getFilesDir().getPath());

        settings.setLoadWithOverviewMode(true);
        // FAR is the default and stays in force for any density other than medium and low; for
        // example xhdpi (320) matches no case and keeps FAR.
        WebSettings.ZoomDensity mDensity = WebSettings.ZoomDensity.FAR;
        switch(getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                mDensity = WebSettings.ZoomDensity.FAR;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                mDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_LOW:
                mDensity = WebSettings.ZoomDensity.CLOSE;
                break;
        }
        settings.setDefaultZoom(mDensity);
        //设置UA
        String ua = settings.getUserAgentString() + ";caibei;" + EventTracker.getProductFlag();
        // Appends ";caibei;" and the product flag to the stock user agent so pages can detect that
        // they run inside this app.
        settings.setUserAgentString(ua);
        //设置Web视图
        chromeClient = new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                // Full-screen video forces landscape, hides the WebView and shows the video
                // container.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                webView.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);
                // 已经存在自定义视图时，直接通知隐藏新的视图并返回
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                // Only the first custom view is kept; its callback is stored so onHideCustomView
                // can release it later.
                videoContainer.addView(view);
                customView = view;
                customViewCallback = callback;
            }

            @Override
            public void onHideCustomView() {
                // With no custom view attached there is nothing to undo, so a repeated call
                // returns early.
                super.onHideCustomView();
                if (customView == null) {
                    return;
                }
                customView.setVisibility(View.GONE);
                videoContainer.removeView(customView);
                customView = null;
                videoContainer.setVisibility(View.GONE);
                customViewCallback.onCustomViewHidden();
                webView.setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // In article mode the page title is ignored and the fixed article label stays.
                if (articleMode) {
                    titleView.setText(R.string.article);
                } else {
                    titleView.setText(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Each reported value animates the bar; animateProgress ignores 0.
                animateProgress(progressBar, newProgress);
                // At 100 the close button appears only when the page has history, because
                // otherwise back already closes the activity.
                if (newProgress == 100) {
                    if (view.canGoBack()) {
                        closeButton.setVisibility(View.VISIBLE);
                    } else {
                        closeButton.setVisibility(View.GONE);
                    }
                } else {
                    // Any value below 100 makes the bar visible again; hiding is left to the end
                    // listener in animateProgress.
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }

            // These overloads carry no @Override because they are not in the public
            // WebChromeClient API; older WebView versions look them up by signature. Each one
            // stores the callback and starts the permission flow.
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType,
                                        String capture) {
                fileCallback = valueCallback;
                methodRequiresPermission();
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                fileCallback = valueCallback;
                methodRequiresPermission();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                fileCallback = valueCallback;
                methodRequiresPermission();
            }

            // Returning true tells the WebView that the chooser is handled and that
            // filePathCallback will be answered later; onActivityResult answers it, with null on
            // cancel.
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                WebBrowserActivity.this.filePathCallback = filePathCallback;
                methodRequiresPermission();
                return true;
            }
        };
        // Extends the page-start hook to push the bar to 10, so loading shows before the first
        // progress report.
        webClient = new CaibeiWebViewClient(this) {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                animateProgress(progressBar, 10);
            }
        };
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webClient);
        // Exposes a JsInterface, which receives this activity and the WebView, to page scripts as
        // the global JSBridge.
        webView.addJavascriptInterface(new JsInterface(this, webView), "JSBridge");

    }

    /**
     * Portrait restores a white status bar that the layout fits under; landscape, used for
     * full-screen video, switches to a transparent bar and a full-screen window.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int ori = newConfig.orientation;
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            // From API 23 (M) the bar is set plain white; below that, the same setup also sets a
            // 0.2 status bar alpha.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                barHelper.statusBarDarkFont(true).statusBarColor(R.color.white).fitsSystemWindows(true).keyboardEnable(true).init();
            } else {
                barHelper.statusBarDarkFont(true).statusBarColor(R.color.white).statusBarAlpha(0.2f).fitsSystemWindows(true).keyboardEnable(true).init();
            }
            // Clearing one flag and adding the other keeps exactly one of the two fullscreen flags
            // set; the landscape branch does the reverse.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                barHelper.statusBarDarkFont(true).statusBarColor(R.color.transparent).fitsSystemWindows(false).keyboardEnable(true).init();
            } else {
                barHelper.statusBarDarkFont(true).statusBarColor(R.color.transparent).statusBarAlpha(0.2f).fitsSystemWindows(false).keyboardEnable(true).init();
            }
        }
    }

    /**
     * Posts a collect request for articleId with the value 2; on success it marks the dialog, if
     * built, and sets collected.
     */
    private void collectArticle() {
        CollectionSubmitRequest request;
        request = new CollectionSubmitRequest(articleId, 2) {
            @Override
            public void onSubmitFailed(@NotNull String errorMessage) {
                ToastUtils.showToast(errorMessage);
            }

            @Override
            public void onSubmitSuc() {
                if (shareDialog != null) {
                    shareDialog.setCollected();
                }
                collected = true;
            }
        };
        HttpManager.getInstance().post(request);
    }

    /**
     * Mirror of collectArticle: on success it marks the dialog as not collected and clears the
     * flag.
     */
    private void cancelCollect() {
        CancelCollection cancelCollection = new CancelCollection(articleId,2) {
            @Override
            public void onSubmitFail(@NotNull String errorMessage) {
                ToastUtils.showToast(errorMessage);
            }

            @Override
            public void onSubmitSuc() {
                if (shareDialog != null) {
                    shareDialog.setUnCollection();
                }
                collected = false;
            }
        };
        HttpManager.getInstance().post(cancelCollection);
    }

    /**
     * Dismissing the dialog clears jsCallbackName, so a later share started from the native button
     * is not reported to an old page callback.
     */
    private void initShareDialog() {
        shareDialog = new BottomPopupDialog(this, collected,false, shareable);
        shareDialog.setListener(popupClickListener);
        shareDialog.setIsOnlyShare(shareFlag);
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                jsCallbackName = "";
            }
        });
    }

    /**
     * Handles the dialog actions. Each share builds ShareSDK params from the stored article
     * fields, tags the link with a per-target ADTAG value and reports the share through
     * LoginStateManager.
     */
    private BottomPopupDialog.OnBottomPopupClickListener popupClickListener = new BottomPopupDialog.OnBottomPopupClickListener() {
        @Override
        public void onShareQq() {
            Platform.ShareParams sp = new Platform.ShareParams();
            // 有网络图片
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setText(articleIntro);
            sp.setTitle(articleTitle);
            sp.setImageUrl(articleImage);
            // The URL and the title link both get the tag; a link without "?" gets
            // "?ADTAG=tx.qq.fd" and one with "?" gets "&ADTAG=tx.qq.fd".
            sp.setUrl(appendQueryParam(articleLink, "ADTAG=tx.qq.fd"));
            sp.setTitleUrl(appendQueryParam(articleLink, "ADTAG=tx.qq.fd"));

            Platform plat = ShareSDK.getPlatform(QQ.NAME);
            plat.setPlatformActionListener(platformListener);
            plat.share(sp);
            // Reported as soon as share is called, before platformListener learns the outcome.
            LoginStateManager.reportShareArticle(articleId, "qq");
        }

        @Override
        public void onShareWeixinCircle() {
            Platform.ShareParams sp = new Platform.ShareParams();
            // 有网络图片
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setText(articleIntro);
            // This target also puts the intro into the title, after a newline.
            sp.setTitle(articleTitle + "\n" + articleIntro);
            sp.setImageUrl(articleImage);
            sp.setUrl(appendQueryParam(articleLink, "ADTAG=tx.wx.tl"));

            Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
            plat.setPlatformActionListener(platformListener);
            plat.share(sp);
            LoginStateManager.reportShareArticle(articleId, "wechat_timeline");
        }

        @Override
        public void onShareSinaWeibo() {
            // This target is given a local image path, so the article image is first loaded as a
            // bitmap and written to a file.
            Glide.with(WebBrowserActivity.this).load(articleImage).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // The file gets a timestamp name in the IM cache directory. If saving fails
                    // the path is empty and a failure toast shows, and shareWeibo still runs with
                    // that empty path.
                    File file = new File(MainApplication.getInstance().getImCacheDir(), System.currentTimeMillis() + ".jpg");
                    String path;
                    if (FileUtils.saveBitmap(file.getPath(), resource)){
                        path = file.getPath();
                    }else{
                        path = "";
                    }
                    if (TextUtils.isEmpty(path)){
                        ToastUtils.showSingleLongToast(R.string.share_fail);
                    }
                    shareWeibo(path);
                }
            });

        }

        @Override
        public void onShareWeixin() {
            Platform.ShareParams sp = new Platform.ShareParams();
            // 有网络图片
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setText(articleIntro);
            sp.setTitle(articleTitle);
            sp.setImageUrl(articleImage);
            sp.setUrl(appendQueryParam(articleLink, "ADTAG=tx.wx.fd"));

            Platform plat = ShareSDK.getPlatform(Wechat.NAME);
            plat.setPlatformActionListener(platformListener);
            plat.share(sp);
            LoginStateManager.reportShareArticle(articleId, "wechat");
        }

        // The choice depends on collected, which changes only after the server call succeeds.
        @Override
        public void onCollectionClick() {
            if (collected) {
                cancelCollect();
            } else {
                collectArticle();
            }
        }

        @Override
        public void onDownloadClick() {
        }
    };


    /**
     * 文章分享结果
     */
    private PlatformActionListener platformListener = new PlatformActionListener() {
        // Each outcome maps the platform name to a number for notifyShareResult (SinaWeibo 1,
        // Wechat 2, WechatMoments 3, QQ 4), with status 1 here, 0 on completion and 2 on cancel.
        // The listener is detached from the platform after each outcome.
        @Override
        public void onError(Platform arg0, int action, Throwable t) {
            t.printStackTrace();
            LogUtils.e("SHARE", arg0.getName() + ":" + t.getMessage());
            ToastUtils.getToast(R.string.share_fail).show();
            arg0.setPlatformActionListener(null);
            String platName = arg0.getName();
            if (SinaWeibo.NAME.equals(platName)) {
                notifyShareResult(1, 1);
            } else if (Wechat.NAME.equals(platName)) {
                notifyShareResult(1, 2);
            } else if (WechatMoments.NAME.equals(platName)) {
                notifyShareResult(1, 3);
            } else if (QQ.NAME.equals(platName)) {
                notifyShareResult(1, 4);
            }
        }

        // Names that match none of the four platforms show the toast but send no result to the
        // page.
        @Override
        public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
            ToastUtils.getToast(R.string.share_suc).show();
            arg0.setPlatformActionListener(null);
            String platName = arg0.getName();
            if (SinaWeibo.NAME.equals(platName)) {
                notifyShareResult(0, 1);
            } else if (Wechat.NAME.equals(platName)) {
                notifyShareResult(0, 2);
            } else if (WechatMoments.NAME.equals(platName)) {
                notifyShareResult(0, 3);
            } else if (QQ.NAME.equals(platName)) {
                notifyShareResult(0, 4);
            }
        }

        @Override
        public void onCancel(Platform arg0, int arg1) {
            LogUtils.e("SHARE", arg0.getName() + ":取消分享");
            ToastUtils.getToast(R.string.cancel_share).show();
            arg0.setPlatformActionListener(null);
            String platName = arg0.getName();
            if (SinaWeibo.NAME.equals(platName)) {
                notifyShareResult(2, 1);
            } else if (Wechat.NAME.equals(platName)) {
                notifyShareResult(2, 2);
            } else if (WechatMoments.NAME.equals(platName)) {
                notifyShareResult(2, 3);
            } else if (QQ.NAME.equals(platName)) {
                notifyShareResult(2, 4);
            }
        }
    };

    /**
     * Builds {"func":"popupShare","message":"ok","status":code,"platform":platform} and, if the
     * page set a callback name, calls it as name('<base64 json>','base64'). A completed Wechat
     * share, for example, gives status 0 and platform 2.
     */
    private void notifyShareResult(int code, int platform) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("func", "popupShare");
            jsonObject.put("message", "ok");
            jsonObject.put("status", code);    //  0 分享成功  1 分享失败  2 取消分享
            jsonObject.put("platform", platform);  //  1 微博  2 微信  3 朋友圈  4 QQ
            String json = jsonObject.toString();
            // Skipped when the WebView is destroyed or no callback name is set; either way the
            // name is cleared afterwards, so each registration receives at most one result.
            if (webView != null && !TextUtils.isEmpty(jsCallbackName)) {
                try {
                    // Base64 keeps quotes in the JSON from breaking the single-quoted JavaScript
                    // string; if encoding throws, the raw JSON is sent instead.
                    json = Base64.encode(json.getBytes("UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String jsCall = String.format("javascript:%s('%s','base64')", jsCallbackName, json);
                // WebView.loadUrl must be called on the UI thread, so the call is posted to the
                // WebView.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(jsCall);
                    }
                });
            }
            jsCallbackName = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes the WebView's own processing, which onPause suspends.
     */
    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * Pauses the WebView's extra processing, such as animations, while the activity is not in
     * front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    /**
     * Shares with SSO turned off and the saved image path. The text is the formatted title string
     * followed by the link and a fixed "?ADTAG=wb" suffix, and the share is reported right after a
     * background-share toast.
     */
    private void shareWeibo(String thumb) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(getString(R.string.share_sina_article_text, articleTitle) + articleLink + "?ADTAG=wb");
        sp.setTitle(articleTitle);
        sp.setUrl(appendQueryParam(articleLink, "ADTAG=wb"));
        sp.setImagePath(thumb);
        Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
        plat.SSOSetting(false);
        plat.share(sp);
        ToastUtils.getToast(R.string.share_background).show();
        LoginStateManager.reportShareArticle(articleId, "weibo");
    }

    /**
     * The annotation uses the same request code 101 as requestPermissions, so EasyPermissions
     * calls this again once all three permissions are granted, which opens the image source sheet.
     */
    @AfterPermissionGranted(101)
    private void methodRequiresPermission() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Have permission, do the thing!
            showImageSourceDialog();
        } else {
            // Ask for the permissions
            EasyPermissions.requestPermissions(this, "使用相机、访问相册需要相机和存储权限",
                    101, perms);
        }
    }

    /**
     * 显示图片来源选择项
     */
    private void showImageSourceDialog() {
        // A fresh camera Uri is created on every choice, including the gallery, and stored in
        // cameraUri.
        new BottomSheet.Builder(this, R.style.BottomSheet_StyleDialog)
                .title(R.string.select_pic)
                .sheet(R.menu.pic_select_item)
                .listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri imageUri = UriUtils.getProviderUri(WebBrowserActivity.this,
                                System.currentTimeMillis() + ".jpg");
                        cameraUri = imageUri;
                        switch (which) {
                            case R.id.select_from_camera:
                                // The camera writes its output to imageUri; onActivityResult
                                // returns cameraUri when the result carries no picker selection.
                                Intent captureIntent = BitmapUtil.buildImageCaptureIntent(imageUri);
                                startActivityForResult(captureIntent, pickImageRequestCode);
                                break;
                            case R.id.select_from_photo:
                                openImagePicker();
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * Images only, at most one selection; the result returns under pickImageRequestCode and is
     * read with Matisse.obtainResult.
     */
    private void openImagePicker() {
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(false)
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Dracula)
                .forResult(pickImageRequestCode);
    }

    /**
     * Detaches the views, destroys the WebView and sets the field to null so late callbacks see
     * null, then clears web storage and unregisters from EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        webviewContainer.removeAllViews();
        webView.removeAllViews();
        webView.setVisibility(View.GONE);
        webView.destroy();
        webView = null;
        // Clears storage used by the JavaScript storage APIs for every origin, so page storage
        // does not carry over between visits.
        WebStorage.getInstance().deleteAllData();
        EventBus.getDefault().unregister(this);

    }

    /**
     * A successful result with no data or no selection extra is treated as a camera capture and
     * returns cameraUri; otherwise the first picked Uri is returned, and a cancelled result sends
     * null. Both callbacks are cleared in either branch, because each may be answered only once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pickImageRequestCode && resultCode == RESULT_OK) {
            if (data == null || !data.hasExtra("extra_result_selection_path")) {
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(cameraUri);
                }

                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(new Uri[]{cameraUri});
                }
            } else {
                List<Uri> uris = Matisse.obtainResult(data);
                // An empty selection list answers neither callback, but both are still cleared
                // below.
                if (uris != null && uris.size() > 0) {
                    if (fileCallback != null) {
                        fileCallback.onReceiveValue(uris.get(0));
                    }
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(new Uri[]{uris.get(0)});
                    }
                }
            }
            filePathCallback = null;
            fileCallback = null;
        } else if (requestCode == pickImageRequestCode) {
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = null;
            fileCallback = null;
        }

    }

    /**
     * 更新文章链接等信息
     *
     * @param imageUrl
     * @param title
     * @param link
     * @param intro
     */
    public void updateArticleInfo(final String imageUrl, final String title, final String link, final String intro, final boolean show) {
        // Runs on the UI thread. It marks the page shareable and share-only, stores the supplied
        // data, then either opens the dialog now (show is true) or reveals the more button, except
        // on the special channel.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareable = true;
                articleImage = imageUrl;
                articleTitle = title;
                articleLink = link;
                articleIntro = intro;
                shareFlag = true;
                if (show) {
                    // A dialog that was already built keeps the flags it was created with; the
                    // share handlers read the new fields when a share is clicked.
                    if (shareDialog == null) {
                        initShareDialog();
                    }
                    shareDialog.show();
                } else {
                    if (!MainApplication.getInstance().isSpecialChannel()) {
                        moreButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Stores the page function that the next notifyShareResult calls; an empty string turns
     * reporting off.
     */
    public void setJsCallback(String callbackName) {
        jsCallbackName = callbackName;
    }

    /**
     * Shared by every progress animation; it is true when the latest call cancelled an earlier
     * animator, which tells end listeners to delay hiding the bar.
     */
    boolean animationRestarted = false;

    /**
     * Animates the bar from its current value to newProgress at 20 ms per point and keeps the
     * running animator in the bar's tag so the next call can cancel it. Going from 10 to 60 runs
     * 50*20+1 = 1001 ms; a backward move (delta below 0) starts no animation.
     */
    private void animateProgress(final ProgressBar progressBar, int newProgress) {
        if (newProgress == 0) {
            return;
        }
        // Cancelling the running animator still fires its end listener, which now sees
        // animationRestarted as true and hides the bar after 1000 ms only if the bar has reached
        // 100.
        if (progressBar.getTag() != null && progressBar.getTag() instanceof Animator) {
            //已经存在动画,终止并重新开始
            animationRestarted = true;
            ((Animator) progressBar.getTag()).cancel();
            // An empty string marks that no animator is current until the new one starts and sets
            // the tag.
            progressBar.setTag("");
        } else {
            animationRestarted = false;
        }
        int duration = 20;// 动画时长
        final int delta = newProgress - progressBar.getProgress();
        if (delta >= 0) {
            ValueAnimator animator = ValueAnimator.ofInt(progressBar.getProgress(),
                    newProgress);
            // The +1 keeps the duration above zero when delta is 0, for example when 100 is
            // reported twice.
            animator.setDuration(delta * duration + 1);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int progress = (int) animation.getAnimatedValue();
                    progressBar.setProgress(progress);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The tag is set on start rather than at creation, so only a started animator
                    // can be cancelled by the next call.
                    progressBar.setTag(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A normal end hides the bar and resets it to 0 whatever value was reached;
                    // after a restart the check waits 1000 ms and hides only a bar that reads 100.
                    if (!animationRestarted) {
                        WebBrowserActivity.this.progressBar.setVisibility(View.GONE);
                        WebBrowserActivity.this.progressBar.setProgress(0);
                        //结束动画,隐藏进度条.
                    } else {
                        WebBrowserActivity.this.progressBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (WebBrowserActivity.this.progressBar.getProgress() == 100) {
                                    WebBrowserActivity.this.progressBar.setVisibility(View.GONE);
                                    WebBrowserActivity.this.progressBar.setProgress(0);
                                }
                            }
                        }, 1000);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }

    }

    /**
     * 加载网址
     *
     * @param url
     */
    private void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Appends params with "&" when initial already contains "?", otherwise with "?"; "/a" becomes
     * "/a?ADTAG=wb" and "/a?id=1" becomes "/a?id=1&ADTAG=wb". A null or empty initial returns "".
     */
    private String appendQueryParam(String initial, String params) {
        if (TextUtils.isEmpty(initial)) {
            return "";
        }
        if (initial.contains("?")) {
            return initial + "&" + params;
        } else {
            return initial + "?" + params;
        }
    }

    /**
     * Set only by a MsgEvent with code 101; 0 means onStart and onStop track nothing, and 1 and 2
     * select different tracker events.
     */
    int sourceType;

    /**
     * Starts a tracking event keyed by the class name plus sourceType; for type 1 the source is 2
     * when ActivityManage reports MsgListAct as present, otherwise 1.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (sourceType == 1) {
            int source = 1;
            if (ActivityManage.has(MsgListAct.class.getName())) {
                source = 2;//消息列表中消息
            }
            EventTracker.create("100800010001").setTargetSource(source)
                    .startEvent(WebBrowserActivity.class.getName() + sourceType);
        } else if (sourceType == 2) {
            EventTracker.create("101600010001")
                    .startEvent(WebBrowserActivity.class.getName() + sourceType);
        }
    }

    /**
     * Finishes the tracking event under the same key used in onStart, so start and finish pair up
     * for each sourceType.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (sourceType == 1) {
            int source = 1;
            if (ActivityManage.has(MsgListAct.class.getName())) {
                source = 2;//消息列表中消息
            }
            EventTracker.create("101600010001").setTargetSource(source)
                    .finishEvent(WebBrowserActivity.class.getName() + sourceType);
        } else if (sourceType == 2) {
            EventTracker.create("101600010001")
                    .finishEvent(WebBrowserActivity.class.getName() + sourceType);
        }
    }

    /**
     * Code 101 carries an Integer source type; onStart is called directly so tracking begins
     * without waiting for the next real start.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent ev) {
        if (ev.code == 101) {
            sourceType = (Integer) ev.data;
            onStart();
        }
    }

    /**
     * Re-posts a payment success as an UpdateUserInfoEvent on the default EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaySucEvent event) {
        EventBus.getDefault().post(new UpdateUserInfoEvent());
    }

}
