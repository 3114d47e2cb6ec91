/*
 * Runs the app's main screen: a bottom bar of tab buttons matched index for index with a list of
 * fragments shown in a non-swiping pager, plus background iBeacon check-in. rebuildTabs picks the
 * tabs from the login state, whether the account is a company one, and an optional navigation
 * config from the server, then rebuilds both the bar and the pager adapter. Beacon check-in goes
 * from a server beacon list, through a permission check, into a scan whose ranged UUIDs are
 * matched against that list. A match stops the scan, posts a sign-up request and, on success,
 * shows a dialog on whichever activity is on top. Lifecycle callbacks handle EventBus
 * registration, the analytics start and finish events for the current tab, and a notice dialog
 * requested once per login.
 */
package com.callato.caibeitv.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;
import com.minew.beaconset.MinewBeacon;
import com.gartaria.caibeitv.R;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.database.model.UserInfo;
import com.callato.caibeitv.entity.CompanyInfoBean;
import com.callato.caibeitv.entity.EventBusBean;
import com.callato.caibeitv.entity.IbeaconBean;
import com.callato.caibeitv.entity.IbeaconSignUpBean;
import com.callato.caibeitv.entity.msg.MsgEvent;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.extra.stats.EventStatistics;
import com.callato.caibeitv.extra.stats.ExtraCacheManager;
import com.callato.caibeitv.model.NavigationConfig;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.JsonCallback;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.network.ToastRequest;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.callato.caibeitv.network.request.ImTokenRequest;
import com.callato.caibeitv.fragment.BaseTwoFragment;
import com.callato.caibeitv.fragment.CompanyFragment5;
import com.callato.caibeitv.fragment.NewCommunityFragment;
import com.callato.caibeitv.fragment.NewMessageFragment;
import com.callato.caibeitv.fragment.StudyFragment;
import com.callato.caibeitv.fragment.UserOneFragment;
import com.callato.caibeitv.fragment.WebFragment;
import com.callato.caibeitv.push.PushNotifier;
import com.callato.caibeitv.ui.view.NoScrollViewPager;
import com.callato.caibeitv.ui.view.dialog.SignUpDialog;
import com.callato.caibeitv.utils.ActivityManage;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.IBeaconUtils;
import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.UserAccout;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseTwoActivity {
    /**
     * Bottom tab bar. Child i is the button for fragments.get(i); the click handlers and
     * setMessageDotVisible both index into it that way.
     */
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    /**
     * Pager that holds the pages in fragments; tab buttons move it with setCurrentItem.
     */
    @BindView(R.id.vp_content)
    NoScrollViewPager vp_content;

    private StudyFragment studyFragment;
    private UserOneFragment userFragment;
    private NewCommunityFragment communityFragment;
    private CompanyFragment5 companyFragment;
    /**
     * Pages in tab order. rebuildTabs clears and refills it, and the pager adapter reads from it.
     */
    private List<BaseTwoFragment> fragments = new ArrayList<>();

    /**
     * Time of the last back press that showed the exit toast; a second press within 1500 ms
     * finishes the activity.
     */
    private long lastBackPressTime = 0;
    /**
     * Beacons the user can still check in to. Entries are compared by live id through
     * containsBeacon, and an entry is removed once its sign-up succeeds or fails with code 220001.
     */
    private List<IbeaconBean> beacons = new ArrayList<>();
    /**
     * Beacons already signed up, which ranging skips; cleared together with beacons on login.
     */
    private List<IbeaconBean> signedBeacons = new ArrayList<>();
    /**
     * Set while a sign-up request is in flight so beacon ranging starts no second request; it is
     * cleared when the request succeeds or fails.
     */
    private boolean signingUp = false;
    /**
     * Current check-in dialog, kept so that an open one can be dismissed before a new one is
     * shown.
     */
    private SignUpDialog signUpDialog;
    /**
     * True between onSaveInstanceState and the next restore or resume; while set no permission
     * request or scan is started.
     */
    private boolean savedState = false;
    /**
     * Server tab layout. It is null until loadTabConfig succeeds; while it is null or has no
     * buttons, rebuildTabs uses the built-in tabs.
     */
    NavigationConfig tabConfig;
    /**
     * Index of the selected tab. rebuildTabs resets it to 0, the tab click handler updates it, and
     * onStart and onStop read it to pick the analytics event.
     */
    int currentTab;
    /**
     * Set when the notice request is sent so that later resumes don't repeat it; onLogout clears
     * it.
     */
    boolean notifyRequested;

    /**
     * Only for logged-in company accounts: posts to the tab config endpoint, stores the parsed
     * config, then rebuilds the tabs so they follow it. It runs on create, on login, and on a
     * MsgEvent with code 105.
     */
    private void loadTabConfig() {
        if (UserAccout.isLogin() && UserAccout.isCompany()) {
            String url = Constant.MAIN_TAB;
            RequestParams params = new RequestParams();
            ToastRequest request = new ToastRequest(url, params) {
                @Override
                protected void onSucceed(String result) {
                    tabConfig = new Gson().fromJson(result, NavigationConfig.class);
                    rebuildTabs();
                }
            };
            HttpManager.getInstance().post(request);
        }
    }

    /**
     * Registers the scan listener. When Bluetooth turns on it repeats the permission check, which
     * starts a scan if beacons are pending.
     */
    private void setupIBeacon() {
        IBeaconUtils.getInstance().with(this).setOnIBeaconListener(new IBeaconUtils.OnIBeaconListener() {
            @Override
            public void onBluetooth(boolean state) {
                if (state) {
                    methodRequiresBluetoothPermission();
                }
            }

            @Override
            public void onRangeBeacons(List<MinewBeacon> rangeBeacons) {
                // For each ranged beacon, the first pending entry whose UUID list contains its
                // UUID and that is not yet signed gets a sign-up, but only while the user is
                // logged in and no sign-up is in flight.
                if (rangeBeacons != null && rangeBeacons.size() > 0) {
                    if (beacons != null && beacons.size() > 0) {
                        for (MinewBeacon minewBeacon : rangeBeacons) {
                            // Walks from the last entry, so if two pending beacons list the same
                            // UUID, the later one is signed first.
                            for (int i = beacons.size() - 1; i >= 0; i--) {
                                IbeaconBean bean = beacons.get(i);
                                List<String> list = bean.getUuid();
                                if (list != null && list.size() > 0 && list.contains(minewBeacon.getUuid())) {
                                    if (!containsBeacon(signedBeacons, bean)) {
                                        if (UserAccout.isLogin() && !signingUp) {
                                            LogUtils.e("@@@", "@@@@@@@@@@@@@@@@@@@@@@11111111111\u7b7e\u5230");
                                            LogUtils.e("@@@", "@@::" + beacons);
                                            // Stops scanning before posting. Scanning starts again
                                            // through methodRequiresBluetoothPermission when the
                                            // request fails, when the dialog's listener fires, or
                                            // on the next resume.
                                            IBeaconUtils.getInstance().with(MainActivity.this).stopScan();
                                            signUpBeacon(bean, minewBeacon.getUuid());
                                            // Leaves only the inner loop. The remaining ranged
                                            // beacons in this callback still run the outer loop,
                                            // but signingUp is now true, so they start no second
                                            // request.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        });
    }

    /**
     * Only for the custom edition with a custom tab background: swaps in the image background and
     * sets each tab icon to wrap its content. It styles only the buttons present when called;
     * rebuildTabs replaces them with newly inflated views.
     */
    private void styleBottomTabs() {
        if (MainApplication.getInstance().isCustomEdition() && MainApplication.getInstance().hasCustomTabBackground()) {
            ll_bottom.setBackgroundResource(R.mipmap.zj_bg);
            for (int i = 0; i < ll_bottom.getChildCount(); i++) {
                // WRAP_CONTENT for both sides, so the icons take their natural size on the custom
                // background.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                ((ViewGroup) ll_bottom.getChildAt(i)).findViewById(R.id.iv_icon).setLayoutParams(params);
            }
        }
    }

    @AfterPermissionGranted(107)
    private void methodRequiresBluetoothPermission() {
        LogUtils.e("@@@", "@#@::" + savedState);
        // Skipped after onSaveInstanceState so that no permission dialog or scan starts while the
        // state is saved; onResume clears the flag and calls this again.
        if (beacons.size() > 0 && !savedState) {
            String[] perms = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            if (EasyPermissions.hasPermissions(this, perms)) {
                IBeaconUtils.getInstance().with(MainActivity.this).startScan();
            } else {
                // Do not have permissions, request them now
                EasyPermissions.requestPermissions(this, "\u57f9\u8bad\u7b7e\u5230\u9700\u8981\u83b7\u53d6\u84dd\u7259\u548c\u5b9a\u4f4d\u6743\u9650", 107, perms);
            }
        }
    }

    /**
     * Asks for storage read and write permission with request code 102 when either one is missing.
     */
    private void methodRequiresPermission() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.apply_read_write), 102, perms);
        }
    }

    /**
     * Does nothing once ZIMFacadeActivity.verified is set. Otherwise it asks the server on every
     * resume and opens the identity screen when needIdentity in the response is true.
     */
    private void checkNeedIdentity() {
        if (ZIMFacadeActivity.verified) {
            return;
        }
        ToastRequest request = new ToastRequest(Constant.IS_NEEDIDENTITY) {
            @Override
            public void onSucceed(String result) {
                // A response without a boolean needIdentity field makes this line throw inside the
                // callback.
                if (JsonParser.parseString(result).getAsJsonObject().get("needIdentity").getAsBoolean()) {
                    ZIMFacadeActivity.start(self);
                }
            }
        };
        HttpManager.getInstance().get(request);
    }

    /**
     * Fetches the beacons for the current user. A non-empty result replaces the pending list; a
     * null or empty one leaves the list as it was.
     */
    private void loadIbeaconList() {
        JsonCallback jsonCallback = new JsonCallback(Constant.URL_GET_IBEACON_LIST, null) {
            @Override
            protected void onSucceed(String result) {
                LogUtils.e("@@@", "@#::" + result);
                List<IbeaconBean> list = JSON.parseArray(result, IbeaconBean.class);
                if (list != null && list.size() > 0) {
                    beacons.clear();
                    beacons.addAll(list);
                }
                // If anything is pending after the update, the beacon service is started and the
                // permission check may begin scanning.
                if (beacons.size() > 0) {
                    IBeaconUtils.getInstance().with(MainActivity.this).startService();
                    methodRequiresBluetoothPermission();
                }
            }

            // Failures are ignored; the pending list stays as it was.
            @Override
            protected void onFailure(int errorCode, String message) {

            }
        };
        HttpManager.getInstance().get(jsonCallback);
    }

    /**
     * Requests the notice at most once until onLogout clears notifyRequested. The flag is set
     * before the request, so a resume while it is in flight doesn't send it again.
     */
    private void showMainNotify() {
        if (notifyRequested) return;
        if (UserAccout.isLogin() && UserAccout.isCompany()) {
            notifyRequested = true;
            String url = Constant.MAIN_NOTIFY;
            RequestParams params = new RequestParams();
            MainNotifyCallback request = new MainNotifyCallback(this, url, params);
            HttpManager.getInstance().post(request);
        }
    }

    /**
     * Double press to exit. For example, a press at time t shows the toast and records t; a press
     * at t+1000 ms finishes, while one at t+2000 ms shows the toast again and starts a new window.
     */
    @Override
    public void onBackPressed() {
        if ((System.currentTimeMillis() - lastBackPressTime) > 1500L) {
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(this, R.string.double_click_exit, Toast.LENGTH_SHORT).show();
        } else {
            finish();
        }
    }

    /**
     * Views are bound before rebuildTabs touches ll_bottom and vp_content. Then come the IM token
     * request, deep-link handling, the storage permission request and, if logged in, the beacon
     * list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        rebuildTabs();
        setupIBeacon();
        ImTokenRequest imTokenRequest = new ImTokenRequest();
        HttpManager.getInstance().get(imTokenRequest);
        handleIntentUrl(getIntent());
        methodRequiresPermission();
        if (UserAccout.isLogin()) {
            loadIbeaconList();
        }
        EventStatistics.getInstance().start();
        userFragment = new UserOneFragment();
        communityFragment = new NewCommunityFragment();
        companyFragment = new CompanyFragment5();
        // The four tab fragments are created here, after the first rebuildTabs, so the second call
        // is the one that puts these instances into the pager.
        studyFragment = new StudyFragment();

        rebuildTabs();
        loadTabConfig();
        // Runs after the last rebuildTabs so that it styles the final buttons.
        styleBottomTabs();
    }

    /**
     * Undoes what resume and create set up: EventBus registration, the IM connection and the
     * beacon helper.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        RongIMClient.getInstance().disconnect();
        IBeaconUtils.getInstance().with(this).destroy();
    }

    /**
     * EventBus events from elsewhere in the app, delivered on the main thread while registered,
     * that is from the first onResume until onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusBean eventBusBean) {
        if (eventBusBean != null) {
            // On login, clears both beacon lists so beacons signed under an earlier account can be
            // signed again. It then reloads the beacons, rebuilds the tabs for the new account and
            // fetches its tab config, which rebuilds them once more when it arrives.
            if (eventBusBean.isLoginSuccess()) {
                beacons.clear();
                signedBeacons.clear();
                loadIbeaconList();
                rebuildTabs();
                loadTabConfig();
            }
            if (eventBusBean.isApplyTeacherMessage()) {
                vp_content.setCurrentItem(0);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles a URI delivered to an already running instance, the same way onCreate handles
        // the first one.
        handleIntentUrl(intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Clears the flag before super so that restore callbacks are free to start scans again.
        savedState = false;
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Registers with EventBus here and unregisters only in onDestroy, so the check stops a second
     * registration on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A failed cache refresh is only logged, so it can't stop the rest of onResume.
        try {
            ExtraCacheManager.getInstance().refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
        PushNotifier.init();
        // Clears savedState and then retries the beacon scan, the notice request and the identity
        // check.
        savedState = false;
        methodRequiresBluetoothPermission();
        showMainNotify();
        checkNeedIdentity();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Makes methodRequiresBluetoothPermission do nothing until the state is restored or the
        // activity resumes.
        savedState = true;
        super.onSaveInstanceState(outState);
    }

    /**
     * Starts the analytics event for the tab shown, chosen by index: tabs 0, 2 and 3 have events
     * and other indexes have none. The key suffix ("", "2" or "3") matches the one that onStop
     * uses to finish the same event.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (currentTab == 0) {
            // Only tab 0 sets both scene fields; tab 2 sets projectScene only.
            EventTracker.sceneCode = 4;
            EventTracker.projectScene = 2;
            EventTracker.create("100200010001").startEvent(MainActivity.class.getName());
        } else if (currentTab == 2) {
            EventTracker.projectScene = 4;
            EventTracker.create("101300010001").setMaterialId(EventTracker.businessType).startEvent(MainActivity.class.getName() + "2");
        } else if (currentTab == 3) {
            EventTracker.create("101500010001").startEvent(MainActivity.class.getName() + "3");
        }
    }

    /**
     * Finishes the event that onStart began for the same index, with the same key.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (currentTab == 0) {
            EventTracker.create("100200010001").finishEvent(MainActivity.class.getName());
        } else if (currentTab == 2) {
            EventTracker.create("101300010001").setMaterialId(EventTracker.businessType).finishEvent(MainActivity.class.getName() + "2");
        } else if (currentTab == 3) {
            EventTracker.create("101500010001").finishEvent(MainActivity.class.getName() + "3");
        }
    }

    public void goHome() {
        vp_content.setCurrentItem(0);
    }

    /**
     * Rebuilds the tabs for the logged-out state and lets the user tab reset before opening login.
     * Clearing notifyRequested lets the notice be fetched again on a later resume by a logged-in
     * company account.
     */
    public void onLogout() {
        rebuildTabs();
        userFragment.onLogout();
        LoginActivity.start(this);
        notifyRequested = false;
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Rebuilds the tabs from scratch and resets the selection to the first tab. A logged-in
     * company account gets either the built-in home, task and mine tabs, or one entry per
     * configured button. Other users get an explore tab (left out in the custom edition) followed
     * by the mine tab. Titles and icons go into parallel lists; each icon entry is a {normal,
     * selected} pair.
     */
    public void rebuildTabs() {
        currentTab = 0;
        fragments.clear();
        final List<String> titles = new ArrayList<>();
        List<Integer[]> iconFonts = new ArrayList<>();
        // Icon URL pairs from the config. When it is non-empty, drawing uses it and the config
        // font colours; when it is empty, drawing uses the resource pairs in iconFonts and fixed
        // colours.
        List<String[]> iconFontIcons = new ArrayList<>();
        if (UserAccout.isLogin() && UserAccout.isCompany()) {
            Integer[] myIcons = new Integer[]{R.mipmap.ic_tab_my, R.mipmap.ic_tab_my_f};
            // Built-in layout, used when the config is missing or has no buttons.
            if (tabConfig == null || tabConfig.button == null || tabConfig.button.size() == 0) {
                fragments.add(companyFragment);
                titles.add("\u9996\u9875");
                iconFonts.add(new Integer[]{R.mipmap.ic_tab_home, R.mipmap.ic_tab_home_f});
                fragments.add(studyFragment);
                titles.add("\u4efb\u52a1");
                iconFonts.add(new Integer[]{R.mipmap.ic_tab_study, R.mipmap.ic_tab_study_f});
                fragments.add(userFragment);
                titles.add("\u6211\u7684");
                iconFonts.add(myIcons);
            } else {
                //  tabConfig != null
                List<NavigationConfig.NavigationButton> list = tabConfig.button;
                // Config colours go through Color.parseColor, which throws
                // IllegalArgumentException on a malformed string. The background image replaces
                // the colour once it loads.
                ll_bottom.setBackgroundColor(Color.parseColor(tabConfig.background.color));
                Glide.with(self).load(tabConfig.background.image).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super GlideDrawable> glideAnimation) {
                        if (resource != null) {
                            ll_bottom.setBackground(resource);
                        }
                    }
                });
                for (int i = 0; i < list.size(); i++) {
                    NavigationConfig.NavigationButton config = list.get(i);
                    String url = config.h5Link;
                    // Only H5 links and the known tab types get a tab button
                    if (!TextUtils.isEmpty(url) || config.type <= 4 || config.type == 100) {
                        titles.add(config.title);
                        iconFontIcons.add(new String[]{config.icon, config.iconSelected});
                    }
                    // The type chooses the page: 0 is the company fragment, 1 the study fragment,
                    // 3 the community fragment, 4 a new NewMessageFragment, 100 the user fragment
                    // and 2 a web page. Any other type falls back to the entry's H5 link.
                    switch (config.type) {
                        case 0:
                            fragments.add(companyFragment);
                            break;
                        case 1:
                            fragments.add(studyFragment);
                            break;
                        case 3:
                            fragments.add(communityFragment);
                            break;
                        case 4:
                            fragments.add(new NewMessageFragment());
                            break;
                        case 100:
                            fragments.add(userFragment);
                            break;
                        case 2:
                            // Builds the question-center H5 URL and appends app_type and
                            // hide_back=1. The suffix begins with '&', so it adds further query
                            // parameters to the URL that buildH5Url returns.
                            String newUrl = "/question_center";
                            newUrl = MainApplication.getInstance().buildH5Url(newUrl);

                            String suffix = String.format("&app_type=%s&hide_back=1", EventTracker.getProductFlag());
                            newUrl += suffix;
                            fragments.add(new WebFragment().setUrl(newUrl));
                            break;
                        default:
                            if (!TextUtils.isEmpty(url)) {
                                fragments.add(new WebFragment().setUrl(url));
                            }
                            break;
                    }
                }
            }
            // Company layouts use a white status bar with dark text and fit system windows; below
            // Android M the bar also gets alpha 0.2.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(self).statusBarDarkFont(true).statusBarColor(R.color.white).fitsSystemWindows(true).init();
            } else {
                ImmersionBar.with(self).statusBarDarkFont(true).statusBarColor(R.color.white).statusBarAlpha(0.2f).fitsSystemWindows(true).init();
            }
        } else {
            if (!MainApplication.getInstance().isCustomEdition()) {
                fragments.add(communityFragment);
                titles.add("\u63a2\u7d22");
                iconFonts.add(new Integer[]{R.mipmap.ic_tab_more, R.mipmap.ic_tab_more_f});
            }
            fragments.add(userFragment);
            titles.add("\u6211\u7684");
            iconFonts.add(new Integer[]{R.mipmap.ic_tab_my, R.mipmap.ic_tab_my_f});
            // Non-company layouts use a transparent status bar that does not fit system windows.
            ImmersionBar.with(self).statusBarDarkFont(true).statusBarColor(R.color.transparent).fitsSystemWindows(false).init();
        }

        // Recreates the buttons. The listener of button i keeps index i and shares titles, the
        // icon lists and the currentTab field.
        ll_bottom.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            View view = LayoutInflater.from(self).inflate(R.layout.view_tab, ll_bottom, false);
            ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_text);
            tvTitle.setText(titles.get(index));
            if (iconFontIcons.size() > 0) {
                // The selected tab (currentTab, which is 0 here) shows element 1 of its pair and
                // the selected colour; the other tabs show element 0.
                Glide.with(self).load(iconFontIcons.get(index)[i == currentTab ? 1 : 0]).into(ivIcon);
                tvTitle.setTextColor(Color.parseColor(i == currentTab ? tabConfig.font.selectColor : tabConfig.font.color));
            } else {
                Glide.with(self).load(iconFonts.get(index)[i == currentTab ? 1 : 0]).into(ivIcon);
                tvTitle.setTextColor(Utils.color(i == currentTab ? R.color.app_1 : R.color.color_777));
            }
            ll_bottom.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In both built-in layouts the last tab is the user tab; a logged-out user who
                    // taps it is sent to login instead of switching.
                    if (index == titles.size() - 1 && !UserAccout.isLogin()) {
                        LoginActivity.start(self);
                        return;
                    }
                    // Unhighlights the button at currentTab and highlights the tapped one, drawing
                    // from the same source (config URLs or resources) that was used to build the
                    // buttons.
                    ViewGroup group = (ViewGroup) ll_bottom.getChildAt(currentTab);
                    TextView currentTv = (TextView) group.findViewById(R.id.tv_text);
                    ImageView currentIv = (ImageView) group.findViewById(R.id.iv_icon);
                    ViewGroup newGroup = (ViewGroup) ll_bottom.getChildAt(index);
                    TextView newTv = (TextView) newGroup.findViewById(R.id.tv_text);
                    ImageView newIv = (ImageView) newGroup.findViewById(R.id.iv_icon);
                    if (iconFontIcons.size() > 0) {
                        Glide.with(self)
                                .load(iconFontIcons.get(currentTab)[0]).into(currentIv);
                        Glide.with(self)
                                .load(iconFontIcons.get(index)[1]).into(newIv);
                        currentTv.setTextColor(Color.parseColor(tabConfig.font.color));
                        newTv.setTextColor(Color.parseColor(tabConfig.font.selectColor));
                    } else {
                        Glide.with(self)
                                .load(iconFonts.get(currentTab)[0]).into(currentIv);
                        Glide.with(self)
                                .load(iconFonts.get(index)[1]).into(newIv);
                        currentTv.setTextColor(Utils.color(R.color.color_777));
                        newTv.setTextColor(Utils.color(R.color.app_1));
                    }
                    BaseTwoFragment fragment = fragments.get(index);
                    // Tapping the selected tab calls onTabReselected on its fragment instead of
                    // switching.
                    if (currentTab == index) {
                        fragment.onTabReselected();
                    } else {
                        BaseTwoFragment baseFragment = fragments.get(currentTab);
                        BaseTwoFragment current = fragments.get(index);
                        // Finishes the analytics event of the page being left and starts the one
                        // of the page being entered. Pages are matched by fragment identity, and
                        // only the company, community and user pages have events.
                        if (baseFragment == companyFragment) {
                            EventTracker.create("100200010001").finishEvent(self.getClass().getName());
                        } else if (baseFragment == communityFragment) {
                            EventTracker.create("101300010001").setMaterialId(EventTracker.businessType).finishEvent(self.getClass().getName() + "2");
                        } else if (baseFragment == userFragment) {
                            EventTracker.create("101500010001").finishEvent(self.getClass().getName() + "3");
                        }
                        if (current == companyFragment) {
                            EventTracker.projectScene = 2;
                            EventTracker.sceneCode = 4;
                            EventTracker.create("100200010001").setMaterialId(EventTracker.businessType).startEvent(self.getClass().getName());
                        } else if (current == communityFragment) {
                            EventTracker.projectScene = 4;
                            EventTracker.create("101300010001").setMaterialId(EventTracker.businessType).startEvent(self.getClass().getName() + "2");
                        } else if (current == userFragment) {
                            EventTracker.create("101500010001").startEvent(self.getClass().getName() + "3");
                        }
                        // Updated last so that the lookups above still see the old tab.
                        currentTab = index;
                    }
                    vp_content.setCurrentItem(index);
                    // The study and company pages get an opaque status bar that fits system
                    // windows, R.color.color_f0 for study and white for company, and study also
                    // refreshes its web data. All other pages get a transparent bar.
                    if (fragment == studyFragment || fragment == companyFragment) {
                        int color = R.color.white;
                        if (fragment == studyFragment) {
                            color = R.color.color_f0;
                            studyFragment.updateWebData();
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            ImmersionBar.with(self).statusBarDarkFont(true).statusBarColor(color).fitsSystemWindows(true).init();
                        } else {
                            ImmersionBar.with(self).statusBarDarkFont(true).statusBarColor(color).statusBarAlpha(0.2f).fitsSystemWindows(true).init();
                        }
                    } else {
                        ImmersionBar.with(self).statusBarDarkFont(true).statusBarColor(R.color.transparent).fitsSystemWindows(false).init();
                    }
                }
            });
        }
        // A new adapter on each rebuild, so the pager rereads the page list; getItem returns the
        // shared instances stored in fragments.
        vp_content.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // Keeps up to five pages on each side of the current one alive, so switching tabs doesn't
        // recreate them.
        vp_content.setOffscreenPageLimit(5);
    }

    /**
     * The URI becomes the intent data, which handleIntentUrl passes to Utils.processUrlJump in
     * onCreate, or in onNewIntent when an existing instance receives the intent.
     */
    public static void launchWithUri(Context context, Uri uri) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Adds a beacon posted on the bus unless one with the same live id is already pending. If any
     * are pending, it then starts the service and the scan check. Exceptions are caught and only
     * printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IbeaconBean bean) {
        if (bean != null) {
            try {
                if (!containsBeacon(beacons, bean)) {
                    beacons.add(bean);
                }
                if (beacons.size() > 0) {
                    IBeaconUtils.getInstance().with(this).startService();
                    methodRequiresBluetoothPermission();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the dot only on buttons whose page is a NewMessageFragment and hides it on all the
     * others. This depends on button i matching fragments.get(i).
     */
    public void setMessageDotVisible(boolean visible) {
        for (int i = 0; i < fragments.size(); i++) {
            View view = ll_bottom.getChildAt(i).findViewById(R.id.view_lite);
            if (fragments.get(i) instanceof NewMessageFragment) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            } else {
                view.setVisibility(View.GONE);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MsgEvent event) {
        // Code 105 refetches the tab config, and the tabs are rebuilt when it arrives.
        if (event.code == 105) {
            loadTabConfig();
        }
    }

    /**
     * Matches by live id with equals, so two entries with the same live id but different UUID
     * lists count as the same beacon. Each listed beacon's live id must be non-null, or equals
     * throws.
     */
    private boolean containsBeacon(List<IbeaconBean> beaconList, IbeaconBean bean) {
        for (IbeaconBean beacon : beaconList) {
            if (beacon.getLive_id().equals(bean.getLive_id())) {
                return true;
            }
        }
        return false;
    }

    private void handleIntentUrl(Intent intent) {
        // getDataString is null when the intent carries no URI; the null is passed to the router
        // as it is.
        Utils.processUrlJump(this, intent.getDataString());
    }

    /**
     * Passes profile data to the user tab; does nothing while the fragment is null.
     */
    public void updateUserInfo(UserInfo userInfo, ArrayList<CompanyInfoBean> positions) {
        if (userFragment != null) {
            userFragment.setUserInfo(userInfo, positions);
        }
    }

    /**
     * Posts a check-in with the beacon's live id and the ranged UUID. signingUp blocks further
     * sign-ups until one of the callbacks clears it.
     */
    private void signUpBeacon(final IbeaconBean ibeacon, final String uuid) {
        signingUp = true;
        RequestParams params = new UrlParamsRequest();
        params.put("live_id", ibeacon.getLive_id());
        params.put("uuid", uuid);
        JsonCallback call = new JsonCallback(Constant.URL_POST_SIGN_UP, params) {
            @Override
            protected void onFailure(int errorCode, String message) {
                LogUtils.e("@@@", "@@@\u5931\u8d25" + errorCode);
                signingUp = false;
                // Codes other than 401 and 220001 restart scanning, so the same beacon can be
                // tried again. Code 220001 removes the beacon from the pending list and rescans
                // only if others remain; code 401 does neither.
                if (errorCode != 401 && errorCode != 220001) {
                    methodRequiresBluetoothPermission();
                }
                if (errorCode == 220001) {
                    beacons.remove(ibeacon);
                    if (beacons.size() > 0) {
                        methodRequiresBluetoothPermission();
                    }
                }
            }

            @Override
            protected void onSucceed(String s) {
                LogUtils.e("@@@", "@@@" + s);
                IbeaconSignUpBean signUpBean = JSON.parseObject(s, IbeaconSignUpBean.class);
                // A body that parses moves the beacon from pending to signed, so later ranging
                // ignores it, and then shows the dialog. Scanning stays off until the dialog's
                // listener fires or the activity resumes.
                if (signUpBean != null) {
                    beacons.remove(ibeacon);
                    signedBeacons.add(ibeacon);
                    try {
                        showSignUpDialog(signUpBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Cleared even when the body did not parse.
                signingUp = false;
            }
        };
        HttpManager.getInstance().post(call);
    }

    /**
     * Shows the result on whichever activity is on top, which may not be this one.
     */
    private void showSignUpDialog(final IbeaconSignUpBean signUpBean) {
        Activity activity = ActivityManage.getActivityManage().getCurrentActivity();
        LogUtils.e("@@@", "@##::" + activity);
        if (activity == null) return;
        // If the top activity is finishing, tries again every 300 ms until an activity that is not
        // finishing is on top or none is left.
        if (activity.isFinishing()) {
            // The current activity is going away; retry once the next one is on top
            HttpManager.getInstance().handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSignUpDialog(signUpBean);
                }
            }, 300);
            return;
        }
        if (activity != null && !activity.isFinishing()) {
            // Only one dialog at a time: an open one is dismissed before the new one replaces it.
            if (signUpDialog != null && signUpDialog.isShowing()) {
                signUpDialog.dismiss();
            }
            signUpDialog = new SignUpDialog(activity);
            signUpDialog.setOnSignUpListener(new SignUpDialog.SignUpListener() {
                // Using the dialog restarts scanning if other beacons are still pending.
                @Override
                public void onSignUp() {
                    if (beacons.size() > 0) {
                        methodRequiresBluetoothPermission();
                    }
                }
            });
            signUpDialog.show();
            signUpDialog.setTrainName(signUpBean.getName());
            signUpDialog.setTime(signUpBean.getSign_time());
            signUpDialog.setAddress(signUpBean.getAddress());
        }
    }
}
