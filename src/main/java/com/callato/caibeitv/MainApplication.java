/*
 * Application entry point that keeps a static reference to itself, derives build switches from the
 * build flavour and application id, builds API, H5 and IP addresses from a stored host preference,
 * and creates the app's storage folders on demand. Third-party SDKs start only after the privacy
 * consent check in onCreate, or later when initThirdPartySdks is called directly, and a guard flag
 * makes that happen at most once per process. The IM part is split in two: initThirdPartySdks
 * registers the custom message types and the receiver, and bindAlias later connects with a
 * server-issued token.
 */
package com.callato.caibeitv;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.baidu.mapapi.SDKInitializer;
import com.callato.caibeitv.push.ChatRoomMessage;
import com.callato.caibeitv.push.ChatRoomMessageLowLevel;
import com.callato.caibeitv.push.ControlMessage;
import com.callato.caibeitv.push.IBeaconMessage;
import com.callato.caibeitv.push.InternalMessage;
import com.callato.caibeitv.push.MicroClassChartMessage;
import com.callato.caibeitv.push.MicroClassMessage;
import com.callato.caibeitv.push.PopupMessage;
import com.callato.caibeitv.push.PushNotificationMessage;
import com.callato.caibeitv.push.RecallMessage;
import com.callato.caibeitv.push.RemindMessage;
import com.callato.caibeitv.push.RongCustomMessage;
import com.callato.caibeitv.push.RongMessageReceiver;
import com.callato.caibeitv.push.TGChartMessage;
import com.callato.caibeitv.push.TipsMessage;
import com.callato.caibeitv.push.TrainingGroupMessage;
import com.callato.caibeitv.push.UpdateStatuMessage;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.PreferenceUtils;
import com.callato.caibeitv.utils.UserAccout;
import com.callato.caibeitv.utils.Utils;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.po.PolyvViewerInfo;
import com.gartaria.caibeitv.BuildConfig;
import com.umeng.message.PushAgent;

import io.rong.imlib.RongIMClient;

import java.io.File;

/**
 * 应用入口：单例、渠道/包开关、接口与 H5 地址、本地目录、同意隐私政策后初始化第三方 SDK
 */
public class MainApplication extends Application {

    private static final String TAG = "MainApplication";

    /**
     * 正式环境接口地址；设置 base_host_url 后以设置为准
     */
    public static final String RELEASE_API_BASE_URL = "https://api.service.example";

    /**
     * Compared with BuildConfig.FLAVOR; the channel and custom-edition switches below are true
     * only in the build flavour with exactly this name.
     */
    private static final String FLAVOR_ZHEJIANG = "zhejiang";
    private static final String HTTPDNS_ACCOUNT_ID = "YOUR_HTTPDNS_ACCOUNT_ID";

    /**
     * Set in onCreate, so getInstance() returns null only before the application object has been
     * created.
     */
    private static MainApplication instance;

    /**
     * 友盟推送已初始化（同意隐私政策之后才初始化）
     */
    public static boolean pushInitialized = false;

    /**
     * Instance-level guard for initThirdPartySdks; it is set before the SDK calls, so an SDK that
     * throws is not retried on a second call.
     */
    private boolean thirdPartySdksInitialized = false;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any SDK starts, so code run during the initialisation below can already
        // reach the application through getInstance().
        instance = this;
        // Constant is not touched here: its URLs are fixed from getApiBaseUrl() on first use.
        // Nothing else may be initialized before the user has agreed to the privacy policy.
        if (Utils.isUserAgreePrivatePolice()) {
            // Without consent nothing third-party starts in onCreate; initThirdPartySdks is public
            // so that it can be called once consent is given.
            initThirdPartySdks();
        }
    }

    /**
     * 同意隐私政策后初始化第三方 SDK（只初始化一次）
     */
    public void initThirdPartySdks() {
        // A second call, from whichever caller, returns here without touching any SDK.
        if (thirdPartySdksInitialized) {
            return;
        }
        thirdPartySdksInitialized = true;
        // The map SDK start has its own try block, as do the IM setup inside initRongIM and the
        // push agent, so a failure in one of them does not stop the others that follow.
        try {
            SDKInitializer.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initPolyvSdk();
        initRongIM();
        try {
            PushAgent.getInstance(this);
            // Only set once PushAgent.getInstance returned without throwing; it stays false while
            // consent is missing.
            pushInitialized = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点播 SDK：观看者为当前用户
     */
    public void initPolyvSdk() {
        PolyvViewerInfo viewerInfo = new PolyvViewerInfo();
        // Takes the user id at the moment of initialisation; the video SDK keeps that viewer until
        // this public method is called again.
        viewerInfo.setViewerId(UserAccout.getUserId());
        PolyvSDKClient.getInstance().setViewerInfo(viewerInfo);
    }

    private void initRongIM() {
        try {
            // The client is initialised before the custom message classes and the receive listener
            // are registered.
            RongIMClient.init(this);
            RongIMClient.registerMessageType(ChatRoomMessage.class);
            RongIMClient.registerMessageType(ChatRoomMessageLowLevel.class);
            RongIMClient.registerMessageType(ControlMessage.class);
            RongIMClient.registerMessageType(IBeaconMessage.class);
            RongIMClient.registerMessageType(InternalMessage.class);
            RongIMClient.registerMessageType(MicroClassChartMessage.class);
            RongIMClient.registerMessageType(MicroClassMessage.class);
            RongIMClient.registerMessageType(PopupMessage.class);
            RongIMClient.registerMessageType(PushNotificationMessage.class);
            RongIMClient.registerMessageType(RecallMessage.class);
            RongIMClient.registerMessageType(RemindMessage.class);
            RongIMClient.registerMessageType(RongCustomMessage.class);
            RongIMClient.registerMessageType(TGChartMessage.class);
            RongIMClient.registerMessageType(TipsMessage.class);
            RongIMClient.registerMessageType(TrainingGroupMessage.class);
            RongIMClient.registerMessageType(UpdateStatuMessage.class);
            // RongMessageReceiver takes incoming messages from here on; because all registrations
            // share one try block, one that throws skips the rest, including this listener.
            RongIMClient.setOnReceiveMessageListener(new RongMessageReceiver());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用接口返回的 IM 令牌连接即时通讯，别名用于推送
     */
    public void bindAlias(String token, String alias) {
        // An empty or null token returns without connecting and without logging.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        LogUtils.d(TAG, "bindAlias alias:" + alias);
        // The callbacks only log the outcome and nothing is passed back to the caller, so a failed
        // connection or a rejected token shows only in the log.
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                LogUtils.d(TAG, "IM connected:" + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.e(TAG, "IM connect failed:" + errorCode);
            }

            @Override
            public void onTokenIncorrect() {
                LogUtils.e(TAG, "IM token incorrect");
            }
        });
    }

    /********************** 渠道、包开关 **********************/

    public boolean isDevBuild() {
        return BuildConfig.DEBUG;
    }

    /**
     * 可以切换接口环境（登录页连点 5 次）
     */
    public boolean isDebugEnvironment() {
        // Same value as isDevBuild: true in every debug build, whatever the flavour.
        return BuildConfig.DEBUG;
    }

    /**
     * 浙江渠道：先登录，不支持微信支付，隐藏分享
     */
    public boolean isSpecialChannel() {
        return FLAVOR_ZHEJIANG.equals(BuildConfig.FLAVOR);
    }

    /**
     * True only for the flavour named zhejiang; the tab background, brand variant, single page and
     * secure login switches below all return this same value.
     */
    public boolean isCustomEdition() {
        return FLAVOR_ZHEJIANG.equals(BuildConfig.FLAVOR);
    }

    public boolean hasCustomTabBackground() {
        return isCustomEdition();
    }

    public boolean isBrandVariant() {
        return isCustomEdition();
    }

    public boolean isSinglePageMode() {
        return isCustomEdition();
    }

    public boolean isSecureLoginEnabled() {
        return isCustomEdition();
    }

    /**
     * isShareDisabled and isShareHidden both follow isSpecialChannel, which tests the same flavour
     * as isCustomEdition, so all these switches turn on and off together.
     */
    public boolean isShareDisabled() {
        return isSpecialChannel();
    }

    public boolean isShareHidden() {
        return isSpecialChannel();
    }

    /**
     * Substring match on the application id: any id containing nbxy counts, wherever it appears.
     * The scyd and zjgdxy checks work the same way.
     */
    public boolean isNbxyPackage() {
        return BuildConfig.APPLICATION_ID.contains("nbxy");
    }

    public boolean isScydPackage() {
        return BuildConfig.APPLICATION_ID.contains("scyd");
    }

    public boolean isZjgdxyPackage() {
        return BuildConfig.APPLICATION_ID.contains("zjgdxy");
    }

    /**
     * 定制包：nbxy
     */
    public boolean isFirstCustomBuild() {
        return isNbxyPackage();
    }

    /**
     * 定制包：zjgdjt
     */
    public boolean isSecondCustomBuild() {
        return isZjgdxyPackage();
    }

    public boolean isThirdCustomBuild() {
        return isScydPackage();
    }

    /********************** 地址 **********************/

    /**
     * 接口地址：设置里的 base_host_url，没有则为正式环境
     */
    public String getApiBaseUrl() {
        // Every call reads the preference again, so callers of this method see a changed host at
        // once; an empty or missing value gives RELEASE_API_BASE_URL.
        String host = PreferenceUtils.sharePreference().getString(Constant.BASE_HOST_URL, "");
        if (!TextUtils.isEmpty(host)) {
            return host;
        }
        return RELEASE_API_BASE_URL;
    }

    /**
     * 接口域名经 HttpDNS 解析出的 IP；解析到时同时记下域名（用作请求的 Host 头）
     */
    public String getHostIp() {
        String host = Uri.parse(getApiBaseUrl()).getHost();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        // When the lookup yields no IP, HOST_NAME keeps its previous value and the empty or null
        // result is returned to the caller.
        String ip = HttpDns.getService(this, HTTPDNS_ACCOUNT_ID).getIpByHostAsync(host);
        if (!TextUtils.isEmpty(ip)) {
            Constant.HOST_NAME = host;
        }
        return ip;
    }

    /**
     * H5 页面地址：接口地址的 api 子域换成 h5，如 https://h5.service.example/study?platform=android&version=…
     */
    public String getH5Url(String path) {
        String base = getApiBaseUrl();
        Uri uri = Uri.parse(base);
        String host = uri.getHost();
        if (host != null && host.startsWith("api.")) {
            base = base.replaceFirst("api\\.", "h5.");
        }
        // Only one trailing slash is stripped, so paths passed in, such as /agreement, supply the
        // separator themselves.
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        // The version and company id are read at call time, so URLs built while different accounts
        // are logged in differ in company_id.
        return base + path + "?platform=android&version=" + BuildConfig.VERSION_NAME
                + "&company_id=" + UserAccout.getCompanyId();
    }

    public String buildH5Url(String path) {
        return getH5Url(path);
    }

    /**
     * 用户协议
     */
    public String getAgreementUrl() {
        return getH5Url("/agreement");
    }

    /**
     * 隐私政策
     */
    public String getPrivacyUrl() {
        return getH5Url("/privacy");
    }

    /********************** 目录（应用自己的存储） **********************/

    private File getBaseDir() {
        // App-specific external storage is null when it is not available; the internal files
        // directory is used then.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        return dir;
    }

    private String dir(File parent, String name) {
        // Creates the folder and any missing parents on first use; a name containing separators,
        // such as download/image, gives nested folders.
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 语音缓存
     */
    public String getVoiceCacheDir() {
        return dir(getCacheDir(), "voice");
    }

    /**
     * 接口数据缓存
     */
    public String getDataCacheDir() {
        // Returns the base folder itself rather than a subfolder, so data cache files sit beside
        // the weex and download folders.
        return getBaseDir().getAbsolutePath();
    }

    /**
     * 拍照、分享等临时图片
     */
    public String getImageTempDir() {
        return dir(getCacheDir(), "image");
    }

    /**
     * 聊天图片、视频缓存
     */
    public String getImCacheDir() {
        return dir(getCacheDir(), "im");
    }

    /**
     * Weex 页面包下载目录
     */
    public String getDownloadPath() {
        return dir(getBaseDir(), "weex");
    }

    /**
     * 离线图文课件
     */
    public String getImageDownloadDir() {
        return dir(getBaseDir(), "download" + File.separator + "image");
    }

    /**
     * 离线视频
     */
    public File getVideoDownloadDir() {
        // Built by the same helper as the other folders but returned as a File rather than a path
        // string.
        return new File(dir(getBaseDir(), "download" + File.separator + "video"));
    }

    /**
     * 网页资源缓存，以分隔符结尾
     */
    public String getWebViewCacheDir() {
        // The appended separator lets callers add file names directly.
        return dir(getCacheDir(), "webview") + File.separator;
    }

    /**
     * 分享图片
     */
    public String getShareImgPath() {
        return dir(getCacheDir(), "share");
    }
}
