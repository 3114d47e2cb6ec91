package com.callato.caibeitv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.gartaria.caibeitv.R;
import com.callato.caibeitv.database.model.UserInfo;
import com.callato.caibeitv.entity.ReceivePushEvent;
import com.callato.caibeitv.entity.ScrollToTopEvent;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.ImTokenRequest;
import com.callato.caibeitv.fragment.CommunityFragment;
import com.callato.caibeitv.fragment.CompanyFragment4;
import com.callato.caibeitv.fragment.OldMessageFragment;
import com.callato.caibeitv.fragment.RecommendFragment;
import com.callato.caibeitv.fragment.UserOneFragment;
import com.callato.caibeitv.push.PushNotifier;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.UserAccout;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity_bak extends PermissionBaseActivity {

    public static final int TAB_HOME = 0;
    public static final int TAB_DISCOVER = 1;
    public static final int TAB_COMPANY = 2;
    private long lastBackPressTime = 0;

    private static final int DOUBLE_BACK_EXIT_INTERVAL = 1500;

    private RecommendFragment recommendFragment;
    private CompanyFragment4 companyFragment;
    private CommunityFragment communityFragment;
    private UserOneFragment userOneFragment;

    private OldMessageFragment oldMessageFragment;

    private RadioGroup tabMenu;
    /** 公司入口 */
    private RadioButton companyRadioButton;
    private RadioButton discoverRadioButton;
    private View companyBgView;
    private View companyView;
    private ImageView companyIconView;
    private TextView companyNameView;

    /** 当前选项 */
    private Fragment currentFragment;
    private RadioButton messageRadioButton;
    private int doubleTapTimeout;
    private SystemBarTintManager statusBarTintManager;

    /**
     * 使用easypermissions处理读取SD权限
     *
     */
    private void methodRequiresPermission() {
        String[] perms = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.apply_read_write), 102, perms);
        }
    }

    private void initViews() {
        // 公司背景
        companyBgView = findViewById(R.id.view_company_bg);
        companyBgView.setAlpha(0.5f);

        tabMenu = (RadioGroup) findViewById(R.id.tab_menu);
        companyRadioButton = (RadioButton) findViewById(R.id.rbcompany);
        messageRadioButton = (RadioButton) findViewById(R.id.rbmessage);
        discoverRadioButton = (RadioButton) findViewById(R.id.rbdiscover);

        companyView = findViewById(R.id.view_company);
        companyIconView = (ImageView) findViewById(R.id.img_company);
        companyNameView = (TextView) findViewById(R.id.txt_company_name);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (recommendFragment == null) {
            recommendFragment = new RecommendFragment();
        }
        if (oldMessageFragment == null) {
            oldMessageFragment = new OldMessageFragment();
        }
        if (oldMessageFragment != null) {
            transaction.add(R.id.main_viewpager, oldMessageFragment, "messageOneFragment");
            transaction.hide(oldMessageFragment);
        }

        if (communityFragment == null){
            communityFragment = new CommunityFragment();
        }
        if (communityFragment != null) {
            transaction.add(R.id.main_viewpager, communityFragment, "communityFragment");
            transaction.hide(communityFragment);
        }

        if (userOneFragment == null){
            userOneFragment = new UserOneFragment();
        }
        if (userOneFragment != null) {
            transaction.add(R.id.main_viewpager, userOneFragment, "userOneFragment");
            transaction.hide(userOneFragment);
        }

        if (recommendFragment != null) {
            transaction.add(R.id.main_viewpager, recommendFragment, "recommendFragment");
        }
        currentFragment = recommendFragment;

        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();

        tabMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                switch (i) {
                    case R.id.rbhome:
                        if (recommendFragment == null) {
                            recommendFragment = new RecommendFragment();
                        }
                        companyBgView.setVisibility(View.VISIBLE);
                        switchFragment(recommendFragment, "recommendFragment");
                        break;
                    case R.id.rbdiscover:
                        if (communityFragment == null) {
                            communityFragment = new CommunityFragment();
                        }
                        companyBgView.setVisibility(View.VISIBLE);
                        switchFragment(communityFragment, "communityFragment");
                        break;
                    case R.id.rbuser:
                        if (userOneFragment == null) {
                            userOneFragment = new UserOneFragment();
                        }
                        companyBgView.setVisibility(View.VISIBLE);
                        switchFragment(userOneFragment, "userOneFragment");
                        break;
                    case R.id.rbmessage:
                        if (oldMessageFragment == null) {
                            oldMessageFragment = new OldMessageFragment();
                        }
                        companyBgView.setVisibility(View.VISIBLE);
                        switchFragment(oldMessageFragment, "messageOneFragment");
                        break;
                    case R.id.rbcompany:
                        if (companyFragment == null) {
                            companyFragment = new CompanyFragment4();
                        }
                        companyBgView.setVisibility(View.GONE);
                        switchFragment(companyFragment, "companyFragment");
                        break;
                }
            }
        });
    }

    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // use a SystemBarTintManager
            Window win = getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            statusBarTintManager = new SystemBarTintManager(this);
            statusBarTintManager.setStatusBarTintColor(ContextCompat.getColor(this, R.color.app_1));
            statusBarTintManager.setStatusBarTintEnabled(true);
            statusBarTintManager.setNavigationBarTintEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - lastBackPressTime > DOUBLE_BACK_EXIT_INTERVAL) {
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(this, R.string.double_click_exit, Toast.LENGTH_SHORT).show();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_bak);

        Constant.isNeedRefreshMyCourse = true;
        doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
        initViews();

        ImTokenRequest imRequest = new ImTokenRequest();
        HttpManager.getInstance().get(imRequest);

        // 处理 Intent
        handleIntent(getIntent());

        methodRequiresPermission();
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
        } catch( RuntimeException e) {
            e.printStackTrace();
        }

        RongIMClient.getInstance().disconnect();
    }

    /** 在 Activity 已存在的情况下处理新的 Intent */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        updateCompanyEntry();
        PushNotifier.cancelNotifications();
        if (Constant.isLoginSuccessBack && UserAccout.isLogin()) {
            Constant.isLoginSuccessBack = false;
            if (UserAccout.isCompany()) {
                if (Constant.isJumpToMessage) {
                    Constant.isJumpToMessage = false;
                    tabMenu.check(R.id.rbmessage);
                } else {
                    tabMenu.check(R.id.rbcompany);
                }
            } else {
                tabMenu.check(R.id.rbhome);
            }
        }

        if (UserAccout.isShowDiscover()) {
            discoverRadioButton.setVisibility(View.VISIBLE);
        } else {
            discoverRadioButton.setVisibility(View.INVISIBLE);
            if (tabMenu.getCheckedRadioButtonId() == R.id.rbdiscover) {
                tabMenu.check(R.id.rbhome);
            }
        }
    }

    public void onViewClick(View v) {
        Long lastClickTime = (Long) v.getTag(R.id.last_click_time);
        if (lastClickTime != null && System.currentTimeMillis() - lastClickTime < doubleTapTimeout) {
            switch (v.getId()) {
                case R.id.rbhome:
                    EventBus.getDefault().post(new ScrollToTopEvent(TAB_HOME));
                    break;
                case R.id.rbdiscover:
                    EventBus.getDefault().post(new ScrollToTopEvent(TAB_DISCOVER));
                    break;
                case R.id.rbcompany:
                    EventBus.getDefault().post(new ScrollToTopEvent(TAB_COMPANY));
                    break;
            }
        }
        v.setTag(R.id.last_click_time, System.currentTimeMillis());
    }

    public void switchToUserTab() {
        userOneFragment.refresh();
        tabMenu.check(R.id.rbuser);
        if (companyFragment != null) {
            removeFragment(companyFragment);
            companyFragment = null;
        }
    }

    public void updateMessageBadge() {
        if (UserAccout.isLogin()) {
            RongIMClient.getInstance().getUnreadCount(new RongIMClient.ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    if (integer > 0) {
                        setMessageDrawable(R.drawable.message_layer_list);
                    } else {
                        setMessageDrawable(R.drawable.rb_message);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP);
        } else {
            setMessageDrawable(R.drawable.rb_message);
        }
    }

    public void updateCompanyEntry() {
        if (UserAccout.isLogin() && UserAccout.isCompany()) {
            UserInfo userInfo = UserAccout.getUserInfo();
            companyRadioButton.setVisibility(View.VISIBLE);
            companyView.setVisibility(View.VISIBLE);
            companyRadioButton.setText(UserAccout.getUserCompanyShortName());
            Glide.with(companyIconView.getContext()).load(userInfo.getCompany_icon())
                    .centerCrop()
                    .placeholder(R.mipmap.ic_company_log)
                    .into(companyIconView);
        } else {
            companyRadioButton.setVisibility(View.GONE);
            companyView.setVisibility(View.GONE);
            if (companyFragment != null) {
                removeFragment(companyFragment);
                companyFragment = null;
            }
        }
    }

    private void setMessageDrawable(@DrawableRes int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(this, drawableRes);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        messageRadioButton.setCompoundDrawables(null, drawable, null, null);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity_bak.class);
        context.startActivity(intent);
    }

    public static void startWithUri(Context context, Uri uri) {
        Intent intent = new Intent(context, MainActivity_bak.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReceivePushEvent event) {
    }

    private void handleIntent(Intent intent) {
        Utils.processUrlJump(this, intent.getDataString());
    }


    public void updateMessageIcon(final boolean show) {
        if (show) {
            setMessageDrawable(R.drawable.message_layer_list);
        } else {
            setMessageDrawable(R.drawable.rb_message);
        }
    }


    /**
     * @param toFragment 需要显示的fragment
     * @param toTag fragment tag
     */
    private void switchFragment(Fragment toFragment, String toTag) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment realTargetFragment = toFragment;

        Fragment savedFragment = fragmentManager.findFragmentByTag(toTag);
        if (savedFragment != null) {
            transaction.attach(savedFragment);
            realTargetFragment = savedFragment;
        } else {
            transaction.add(R.id.main_viewpager, toFragment, toTag);
        }

        transaction.hide(currentFragment).show(realTargetFragment);
        if (realTargetFragment != currentFragment) {
            realTargetFragment.setMenuVisibility(false);
            realTargetFragment.setUserVisibleHint(false);
        }

        currentFragment = realTargetFragment;
        transaction.commitAllowingStateLoss();

        fragmentManager.executePendingTransactions();
    }


    private void removeFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment).commitAllowingStateLoss();
    }

}
