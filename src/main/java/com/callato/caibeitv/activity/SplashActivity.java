/*
 * Splash screen that, once privacy consent is stored, shows a cached splash ad with an optional
 * skip countdown, fires startup requests and then routes to the main screen, the login screen or a
 * token login. The token login is a chain of requests: LoginRequest, then loadUserHomepage, then
 * loadUserInfo, then either straight to MainActivity or through checkCompanyName. delayMillis is
 * shared state: initSplashAd may set it from the ad duration, and scheduleEnter reads it
 * afterwards, so onCreate must call them in that order. enterSubscription lets the skip button
 * cancel the pending delayed entry.
 */
package com.callato.caibeitv.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.database.model.UserInfo;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.entity.CompanyInfoBean;
import com.callato.caibeitv.entity.EventBusBean;
import com.callato.caibeitv.entity.SplashADBean;
import com.callato.caibeitv.entity.TagBean;
import com.callato.caibeitv.entity.UserOneBean;
import com.callato.caibeitv.extra.stats.ExtraCacheManager;
import com.callato.caibeitv.extra.stats.StatsReporter;
import com.callato.caibeitv.fragment.CompanyFragment4;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.JsonCallback;
import com.callato.caibeitv.network.request.CompanyInfoRequest;
import com.callato.caibeitv.network.request.FocusTagsRequest;
import com.callato.caibeitv.network.request.LoginRequest;
import com.callato.caibeitv.network.request.SplashAdRequest;
import com.callato.caibeitv.network.request.UserInfoRequest;
import com.callato.caibeitv.network.request.WeexConfigRequest;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.CacheData;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.QiniuUploadUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.UserAccout;
import com.callato.caibeitv.utils.Utils;
import com.gartaria.caibeitv.R;

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 启动页：展示缓存的开屏广告，随后进入首页/登录页，或处理第三方 token 登录。
 */
public class SplashActivity extends BaseOneActivity {
    /**
     * Delay before the automatic enterApp. initSplashAd replaces it with the ad duration in
     * milliseconds, and scheduleEnter then overrides that with 500 for auth_login links. It is
     * read only once, when scheduleEnter builds the delay.
     */
    private int delayMillis = 1500;
    private ImageView adImageView;
    private TextView countTimeView;
    private TextView adTagView;
    /**
     * Seconds left on the skip label. Each timer tick lowers it by one, and the timer is cancelled
     * once the value goes below zero.
     */
    private int countdownSeconds;
    /**
     * Pads the countdown to two digits, so 5 is shown as "05".
     */
    private DecimalFormat countFormat = new DecimalFormat("00");
    /**
     * onDestroy cancels this timer and then nulls it, and the tick checks for null so that ticks
     * already queued do nothing.
     */
    private Timer countdownTimer = new Timer();
    private Dialog progressDialog;
    /**
     * Set only by showCompanySelection and read back in onActivityResult after the company is
     * chosen.
     */
    private UserInfo userInfo;
    /**
     * Kept so that the skip button can unsubscribe and stop the delayed enterApp from running a
     * second time.
     */
    private Subscription enterSubscription;

    /**
     * Shared exit path, reached from the delayed timer, the skip button and privacy consent, so it
     * can run more than once. Apart from the deep-link token login, the special channel routes by
     * the stored login state.
     */
    private void enterApp() {
        String data = getIntent().getDataString();
        // Because of the prefix test, auth_login links fall through to the token path even on the
        // special channel.
        if (MainApplication.getInstance().isSpecialChannel() && (TextUtils.isEmpty(data) || !data.startsWith("scydcaibei://auth_login"))) {
            openMainOrLogin();
            return;
        }
        // Cached stats are uploaded only on this path, not when the special channel exits early
        // above.
        ExtraCacheManager.getInstance().uploadInBackground();
        if (TextUtils.isEmpty(data)) {
            MainActivity.launch(this);
            finish();
        } else if (data.startsWith("scydcaibei://auth_login")) {
            // Reads the "token" query parameter. loginWithToken shows a toast and stops if the
            // token is empty.
            String token = Utils.getParamsValue(data, "token");
            loginWithToken(token);
        } else {
            // Any other link is passed to MainActivity as a Uri and the splash closes.
            MainActivity.launchWithUri(this, Uri.parse(data));
            finish();
        }
    }

    /**
     * Without a link, the stored login state picks the main screen or the login screen. With a
     * link, the main screen opens regardless of login state. The splash always finishes
     * afterwards.
     */
    private void openMainOrLogin() {
        String data = getIntent().getDataString();
        if (TextUtils.isEmpty(data)) {
            if (UserAccout.isLogin())
                MainActivity.launch(this);
            else
                LoginActivity.start(this);
        } else {
            MainActivity.launchWithUri(this, Uri.parse(data));
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        statusBar
                .statusBarDarkFont(false)
                .statusBarColor(R.color.transparent)
                .fitsSystemWindows(false)
                .init();
        HttpManager.getInstance().dialogShowing = false;
        // The listener initialises the SDKs and calls enterApp directly, so the consent path shows
        // no ad and waits for no delay.
        Utils.checkPrivatePolice(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainApplication.getInstance().initThirdPartySdks();
                QiniuUploadUtils.get();
                enterApp();
            }
        });
        // When consent is already stored, the ad setup must run before scheduleEnter, because it
        // can change delayMillis.
        if (Utils.isUserAgreePrivatePolice()) {
            QiniuUploadUtils.get();
            initSplashAd();
            scheduleEnter();
        }
        // Debug builds only. The message secret is logged only as a present or absent flag, and
        // the Huawei app id is read as an int and turned into a string.
        if (MainApplication.getInstance().isDevBuild()) {
            try {
                ApplicationInfo appInfo = getPackageManager().getApplicationInfo
                        (getPackageName(), PackageManager.GET_META_DATA);
                String baiduMapKey = appInfo.metaData.getString("com.baidu.lbsapi.API_KEY");
                String huaweiPushKey = appInfo.metaData.getInt("com.huawei.hms.client.appid") + "";
                String umengKey = appInfo.metaData.getString("UMENG_APPKEY");
                String umengMessageSecret = appInfo.metaData.getString("UMENG_MESSAGE_SECRET");
                Utils.logE("baidu_id:" + baiduMapKey);
                Utils.logE("UMENG_APPKEY:" + umengKey);
                Utils.logE("UMENG_MESSAGE_SECRET set:" + !TextUtils.isEmpty(umengMessageSecret));
                Utils.logE("huawei_id:" + huaweiPushKey);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled before it is nulled so that no further ticks are scheduled.
        countdownTimer.cancel();
        if (adImageView != null)
            adImageView.setImageBitmap(null);
        adImageView = null;
        countTimeView = null;
        countdownTimer = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 延迟跳转至首页或者登录页
     */
    public void scheduleEnter() {
        //第三方登录
        String data = getIntent().getDataString();
        if (!TextUtils.isEmpty(data) && data.startsWith("scydcaibei://auth_login")) {
            // Token-login links wait only 500 ms, overriding any ad duration set earlier.
            delayMillis = 500;
        }
        // just("") emits once. doOnNext starts the launch stats, config and tag requests at
        // subscribe time, delay holds the value back for delayMillis, and observeOn brings
        // enterApp back to the main thread.
        enterSubscription = Observable.just("")
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        StatsReporter.onAppLaunch();
                        loadConfig();
                        loadTags();
                    }
                })
                .delay(delayMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        enterApp();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only RESULT_OK from company selection. It relies on showCompanySelection having
        // stored userInfo, stamps the chosen company id on it, saves it and then verifies the
        // company.
        if (resultCode == RESULT_OK) {
            final String companyid = data.getStringExtra("COMPANY_ID");
            userInfo.setCompanyid(companyid);
            DatabaseHelper.save(userInfo);
            checkCompanyName(companyid);
        }
    }

    private void loginWithToken(String token) {
        // Clears the previous login first, so an empty token or a failed request leaves the user
        // logged out.
        UserAccout.clearLogInfo();
        if (TextUtils.isEmpty(token)) {
            ToastUtils.showSingletonToast(R.string.token_error);
            return;
        }
        // Created lazily and reused by every step of the token-login chain.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this);
        }
        progressDialog.show();
        // On success, the company id from the login response is carried through loadUserHomepage
        // and loadUserInfo. Every failure callback in the chain dismisses the dialog, shows the
        // message and finishes when it is clicked.
        LoginRequest request = new LoginRequest(token) {
            @Override
            public void onLoginSuccess(String userId, String userName, String companyid) {
                loadUserHomepage(companyid);
            }

            @Override
            public void onLoginFaild(String msg) {
                progressDialog.dismiss();
                DialogUtils.showMessageWithListener(SplashActivity.this, msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }
        };
        HttpManager.getInstance().postWithContext(this, request);
    }

    /**
     * 获取用户详情/个人/企业
     */
    private void loadUserHomepage(final String companyId) {
        // Fetches the user homepage data, caches the parsed UserOneBean under its TAG, and only
        // then moves on to loadUserInfo.
        String url = Constant.URL_GET_USER_HOMEPAGE_INFO;
        JsonCallback userOneCallback = new JsonCallback(url, null) {

            @Override
            protected void onFailure(int failureCode, String msg) {
                progressDialog.dismiss();
                // Clears the login that the token request just stored, so a partial login is not
                // kept.
                UserAccout.clearLogInfo();
                DialogUtils.showMessageWithListener(SplashActivity.this, msg, new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }

            @Override
            protected void onSucceed(String body) {
                UserOneBean userOneBean = JSON.parseObject(body, UserOneBean.class);
                CacheData.saveSerializableObject(UserOneBean.TAG, userOneBean);
                loadUserInfo(companyId);
            }
        };
        HttpManager.getInstance().get(userOneCallback);

    }

    /**
     * 获取个人信息
     */
    private void loadUserInfo(final String companyId) {
        // Saves the user id, stamps the company id from the login response onto the returned user
        // and saves the user. UserAccout.isCompany then decides whether the login finishes here or
        // needs company verification.
        UserInfoRequest request = new UserInfoRequest() {
            @Override
            public void getUserInfoFaild(String msg) {
                progressDialog.dismiss();
                UserAccout.clearLogInfo();
                DialogUtils.showMessageWithListener(SplashActivity.this, msg, new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }

            @Override
            public void getUserInfoSuc(UserInfo userInfo, ArrayList<CompanyInfoBean> companyList) {
                UserAccout.saveUserId(userInfo.getUserId());
                userInfo.setCompanyid(companyId);
                DatabaseHelper.save(userInfo);
                // Personal account: it sets the refresh flags, posts a login EventBus event and
                // opens the main screen. Company account: it verifies the id just stamped through
                // checkCompanyName.
                if (!UserAccout.isCompany()) {
                    progressDialog.dismiss();
                    Constant.isLoginSuccessBack = true;//页面返回刷新
                    Constant.isNeedRefreshMyCourse = true;//页面返回刷新
                    StatsReporter.onLoginSuccess();
                    CompanyFragment4.shouldRefresh = true;
                    EventBusBean eventBusBean = new EventBusBean();
                    eventBusBean.setLoginSuccess(true);
                    EventBus.getDefault().post(eventBusBean);
                    MainActivity.launch(SplashActivity.this);
                    finish();
                } else {
                    checkCompanyName(userInfo.getCompanyId());
                }
            }
        };
        HttpManager.getInstance().getWithContext(this, request);
    }

    /**
     * Stores the user for onActivityResult and opens the company picker with the given list.
     */
    public void showCompanySelection(UserInfo userInfo, ArrayList<CompanyInfoBean>
            companyList) {
        this.userInfo = userInfo;
        SelectCompanyActivity.start(this, companyList, true);
    }

    /**
     * The null checks on progressDialog are needed because this is also reached from
     * onActivityResult, where the dialog is not known to exist.
     */
    private void checkCompanyName(String companyid) {
        CompanyInfoRequest request = new CompanyInfoRequest(companyid) {
            @Override
            public void onGetCompanyNameFailed(String msg) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                UserAccout.clearLogInfo();
                DialogUtils.showMessageWithListener(SplashActivity.this, msg, new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }

            @Override
            public void onGetCompanyNameSuc() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Repeats the login-success steps of the personal path in loadUserInfo before
                // opening the main screen.
                Constant.isNeedRefreshMyCourse = true;//页面返回刷新
                Constant.isLoginSuccessBack = true;//页面返回刷新
                StatsReporter.onLoginSuccess();
                CompanyFragment4.shouldRefresh = true;
                EventBusBean eventBusBean = new EventBusBean();
                eventBusBean.setLoginSuccess(true);
                EventBus.getDefault().post(eventBusBean);
                MainActivity.launch(SplashActivity.this);
                finish();
            }
        };
        HttpManager.getInstance().getWithContext(this, request);
    }

    /**
     * Sent with no callback, so nothing here waits for the config.
     */
    private void loadConfig() {
        WeexConfigRequest request = new WeexConfigRequest();
        HttpManager.getInstance().get(request);
    }

    private void loadTags() {
        // Both callbacks are empty, so this screen does not react to the tag result.
        FocusTagsRequest request = new FocusTagsRequest() {
            @Override
            public void onTagsLoaded(List<TagBean> tags) {
            }

            @Override
            public void onTagsFailed(String what) {
            }
        };
        HttpManager.getInstance().get(request);
    }

    private void initSplashAd() {
        final View rootView = findViewById(R.id.root_view);
        // post waits until layout is done, so getHeight returns the measured height. The global
        // screen height is only raised, never lowered.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.e("HEIGHT","HEIGHT"+Constant.SCREEN_HEIGHT_WITHOUT_BAR);
                int height = rootView.getHeight();
                LogUtils.e("HEIGHT","HEIGHT1"+height);
                if (height > Constant.SCREEN_HEIGHT_WITHOUT_BAR) {
                    Constant.SCREEN_HEIGHT_WITHOUT_BAR = height;
                }
                LogUtils.e("HEIGHT","HEIGHT"+Constant.SCREEN_HEIGHT_WITHOUT_BAR);
            }
        });
        countTimeView = (TextView) findViewById(R.id.tv_count_time);
        adImageView = (ImageView) findViewById(R.id.splash_ad);
        adTagView = (TextView) findViewById(R.id.tv_ad_tag);
        SplashADBean cachedSplashAd = SplashAdRequest.getCachedSplashAd();
        // The ad is shown only when it has an image and has not expired. end_time is in seconds,
        // and 1000L makes the conversion to milliseconds use long arithmetic.
        if (cachedSplashAd != null && !TextUtils.isEmpty(cachedSplashAd.image)
                && cachedSplashAd.end_time * 1000L > System.currentTimeMillis()) {
            Glide.with(getApplicationContext()).load(cachedSplashAd.image).into(adImageView);
            if (cachedSplashAd.show_ad_tag) adTagView.setVisibility(View.VISIBLE);
            // duration is cut to whole seconds: 5 gives a countdown of 5 and a 5000 ms delay.
            // Without can_skip, the ad stays for that delay and shows no label.
            countdownSeconds = (int) cachedSplashAd.duration;
            delayMillis = countdownSeconds * 1000;
            if (cachedSplashAd.can_skip) {
                // 显示跳过按钮,并设置定时器
                countTimeView.setVisibility(View.VISIBLE);
                countTimeView.setText(getString(R.string.splash_ad_count, countFormat.format(countdownSeconds)));
                // Tick work runs on the UI thread. For 3 the label starts at "03", then ticks show
                // "02", "01" and "00", and the fourth tick reaches -1 and cancels the timer, while
                // entry happens at 3000 ms.
                TimerTask countdown = new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (countTimeView == null || countdownTimer == null)
                                    return;
                                countdownSeconds--;
                                if (countdownSeconds >= 0)
                                    countTimeView.setText(getString(R.string.splash_ad_count, countFormat.format(countdownSeconds)));
                                else
                                    countdownTimer.cancel();
                            }
                        });
                    }
                };
                try {
                    // The first tick comes after one second, then one every second. A timer that
                    // is already cancelled throws here, and the exception is only logged.
                    countdownTimer.schedule(countdown, 1000, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Skip enters at once and cancels the delayed enterApp from scheduleEnter.
                countTimeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (enterSubscription != null)
                            enterSubscription.unsubscribe();
                        enterApp();
                    }
                });
            }
        }
        // The ad request runs on every launch, whether or not a cached ad was shown. Only the
        // cached copy is displayed on this screen.
        SplashAdRequest request = new SplashAdRequest();
        HttpManager.getInstance().get(request);
    }
}
