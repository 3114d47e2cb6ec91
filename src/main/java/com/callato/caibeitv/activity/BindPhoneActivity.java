/*
 * Binds a phone number to an account through an SMS verification code, in one of three modes
 * chosen by the bind_type extra: 1 after a WeChat login, 2 for an existing system account, and 3
 * to change the mobile of a user who is already logged in. The static start methods pack the
 * extras, and onCreate copies them into fields before initViews sets up the screen. The code
 * button sends a mode-specific code request and runs a 60-second resend countdown, and the login
 * button sends the matching bind request. In modes 1 and 2 a successful bind runs
 * fetchHomepageInfo, then fetchUserInfo, then an optional company chooser handled in
 * onActivityResult, then checkCompanyName, and ends in MainActivity; a failure at any of these
 * steps dismisses the shared loadingDialog and clears login info. Mode 3 posts the change request
 * and finishes after posting a bind-success event.
 */
package com.callato.caibeitv.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.database.model.UserInfo;
import com.callato.caibeitv.entity.CompanyInfoBean;
import com.callato.caibeitv.entity.EventBusBean;
import com.callato.caibeitv.entity.UserOneBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.extra.stats.LoginStateManager;
import com.callato.caibeitv.listener.AddressListeners;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.JsonCallback;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.callato.caibeitv.network.request.LoginRequest2;
import com.callato.caibeitv.network.request.CompanyInfoRequest;
import com.callato.caibeitv.network.request.LoginCodeRequest;
import com.callato.caibeitv.network.request.UserInfoRequest;
import com.callato.caibeitv.network.request.LoginCodeRequest2;
import com.callato.caibeitv.network.request.LoginRequest3;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.CacheData;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.NetUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.UpdateAddressObserve;
import com.callato.caibeitv.utils.UserAccout;
import com.gartaria.caibeitv.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定手机
 */
public class BindPhoneActivity extends BaseActivity {

    /**
     * Intent extra keys written by the static start methods and read back in onCreate and in the
     * mode 3 click path, so both sides must use the same constant.
     */
    private static final String WECHAT_TOKEN_EXTRA = "wechat_token";
    private static final String USER_TOKEN_EXTRA = "user_token";
    private static final String ACCESS_TOKEN_EXTRA = "accesstoken";
    private static final String OPEN_ID_EXTRA = "openid";
    private static final String BIND_TYPE_EXTRA = "bind_type";
    private static final String SAFE_MOBILE_EXTRA = "safe_mobile";
    private static final String ENCRYPT_MOBILE_EXTRA = "encrypt_mobile";
    private static final String COMPANY_ID_EXTRA = "company_id";
    private static final String STAFF_ID_EXTRA = "staff_id";
    private static final String AREA_CODE_EXTRA = "area_code";
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button loginButton;
    private TextView registerTextView;
    private Button sendCodeButton;
    private TextView areaCodeView;
    private TextView titleView;
    private Dialog loadingDialog;
    /**
     * Seconds left before the code button re-enables. Each successful code request sets it to 60,
     * and startCountdown lowers it by one per tick.
     */
    private int countdownSeconds;
    /**
     * The empty defaults are replaced in onCreate by getStringExtra for mode 1, so they can become
     * null if the caller left an extra out.
     */
    private String wechatToken = "";
    private String accessToken = "";
    private String openId = "";
    /**
     * 1, 2 or 3 as described in the overview. onCreate defaults it to 1 when the extra is absent,
     * and any other value makes both buttons do nothing.
     */
    private int bindType; //绑定类型
    /**
     * Mode 2 only. When it is non-empty, initViews puts it in the phone field, locks the field and
     * offers to send a code at once.
     */
    private String safeMobile;
    /**
     * Mode 2 only. When it is non-empty it is sent instead of the typed number, with isEncrypt
     * true and isMobile 0.
     */
    private String encryptMobile;
    /**
     * Mode 2 only. When it is non-null and the user has several companies, fetchUserInfo uses it
     * directly and skips the chooser.
     */
    private String companyId;
    private String staffId;
    /**
     * Holds the fetched user between selectCompany and onActivityResult, because the chooser
     * result arrives in a separate callback.
     */
    private UserInfo userInfo;
    /**
     * Mode 2 area code without a plus sign; initViews adds the "+" prefix for display.
     */
    private String areaCode;

    /**
     * One listener shared by the login button, the agreement text and the code button. It
     * dispatches first on view id, then on bindType.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_login://绑定手机号登录
                    if (bindType == 1) {
                        bindWechatPhone();
                    } else if (bindType == 2) {
                        bindAccountPhone();
                    } else if (bindType == 3) {
                        // Only mode 3 checks both fields here. Modes 1 and 2 do their own checks
                        // inside bindWechatPhone and bindAccountPhone.
                        String phone = phoneEdit.getText().toString().trim();
                        String code = codeEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(phone)) {
                            ToastUtils.showToast("请输入手机号");
                            return;
                        }
                        if (TextUtils.isEmpty(code)) {
                            ToastUtils.showToast("请输入验证码");
                            return;
                        }
                        // Mode 3 keeps no field for the token, so it is read from the launching
                        // intent each time.
                        String user_token = getIntent().getStringExtra(USER_TOKEN_EXTRA);
                        changeMobile(phone, code, user_token);
                    }
                    break;
                case R.id.tv_register://用户协议
                    UserAgreementActivity.start(MainApplication.getInstance().getAgreementUrl());
                    break;
                case R.id.btn_code:
                    //获取验证码
                    if (bindType == 1) {
                        requestBindCode();
                    } else if (bindType == 2) {
                        requestChangeCode();
                    } else if (bindType == 3) {
                        String phone = phoneEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(phone)) {
                            ToastUtils.showToast("请输入手机号");
                            return;
                        }
                        requestChangeMobileCode(phone);
                    }
                    break;
            }
        }
    };

    /**
     * Mode 3 entry. Unlike the other two starters it sets no enter transition, but finish still
     * plays the exit animation.
     */
    public static void startForUserToken(Context context, String usertoken) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra(BIND_TYPE_EXTRA, 3);
        intent.putExtra(USER_TOKEN_EXTRA, usertoken);
        context.startActivity(intent);
    }

    /**
     * Mode 1 entry. The context is cast to Activity for the transition, so callers must pass an
     * Activity or the cast throws.
     */
    public static void startForWechat(Context context, String wechatToken, String accessToken, String openId) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra(WECHAT_TOKEN_EXTRA, wechatToken);
        intent.putExtra(ACCESS_TOKEN_EXTRA, accessToken);
        intent.putExtra(OPEN_ID_EXTRA, openId);
        intent.putExtra(BIND_TYPE_EXTRA, 1);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.down_up_enter_animation,
                R.anim.no_animation);
    }

    /**
     * Mode 2 entry. Whether encryptMobile and safeMobile are empty decides how initViews and the
     * requests treat the phone number.
     */
    public static void startForAccount(Context context, String areaCode, String safeMobile, String encryptMobile, String companyId, String staffId) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra(SAFE_MOBILE_EXTRA, safeMobile);
        intent.putExtra(ENCRYPT_MOBILE_EXTRA, encryptMobile);
        intent.putExtra(COMPANY_ID_EXTRA, companyId);
        intent.putExtra(STAFF_ID_EXTRA, staffId);
        intent.putExtra(AREA_CODE_EXTRA, areaCode);
        intent.putExtra(BIND_TYPE_EXTRA, 2);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.down_up_enter_animation,
                R.anim.no_animation);
    }

    //进行倒计时
    private void startCountdown() {
        // Posts one tick per second to the button's view, and each tick schedules the next while
        // the count is above zero. Starting from 60, the first tick shows 59 after one second. The
        // tick that reaches 0 writes the resend text and then immediately replaces it with the
        // get-code label and re-enables the button, about 60 seconds after the code was sent.
        sendCodeButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdownSeconds--;
                sendCodeButton.setText(getString(R.string.resend_cound,
                        countdownSeconds));
                if (countdownSeconds > 0) {
                    startCountdown();
                } else {
                    sendCodeButton.setText(R.string.get_phone_code);
                    sendCodeButton.setEnabled(true);
                }
            }
        }, 1000);
    }

    /**
     * 微信登录绑定手机号
     */
    private void bindWechatPhone() {
        // Only the code field is checked. An empty phone field is passed on to the server.
        if (TextUtils.isEmpty(codeEdit.getText().toString())) {
            DialogUtils.showMessage(this,
                    getString(R.string.code_error));
            return;
        }
        // The dialog is created lazily here and reused. The code requests always replace it with a
        // new instance.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createProgressDialog(this);
        }

        loadingDialog.show();
        // Sends the area code view's text exactly as displayed, which can include a "+" prefix,
        // together with the WeChat tokens from onCreate.
        LoginRequest3 loginRequest = new LoginRequest3(
                areaCodeView.getText().toString(),
                phoneEdit.getText().toString(), codeEdit.getText().toString(),
                wechatToken, accessToken, openId) {

            @Override
            public void onLoginFaild(String failStr) {
                loadingDialog.dismiss();
                DialogUtils.showMessage(BindPhoneActivity.this, failStr);
            }

            @Override
            public void onLoginSuccess(String successCode, String successStr) {
                // The progress dialog stays visible on success. A later step in the fetch chain
                // dismisses it.
                fetchHomepageInfo();
            }
        };
        HttpManager.getInstance().postWithContext(this, loginRequest);
    }

    /**
     * 原系统账号绑定手机号登录
     */
    private void bindAccountPhone() {
        if (TextUtils.isEmpty(codeEdit.getText().toString())) {
            DialogUtils.showMessage(this,
                    getString(R.string.code_error));
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createProgressDialog(this);
        }

        loadingDialog.show();

        String mobile;
        boolean isEncrypt;
        int isMobile;
        // 有加密的手机号时使用加密的手机号
        if (!TextUtils.isEmpty(encryptMobile)) {
            mobile = encryptMobile;
            isEncrypt = true;
            isMobile = 0;
        } else {
            mobile = phoneEdit.getText().toString();
            isEncrypt = false;
            isMobile = 1;
        }

        // The same mobile and flags as requestChangeCode, so the code request and the login
        // request describe the number the same way.
        LoginRequest2 loginRequest = new LoginRequest2(
                areaCodeView.getText().toString(),
                mobile,
                codeEdit.getText().toString(),
                companyId, staffId, isEncrypt, isMobile) {

            @Override
            public void onLoginFaild(String failStr) {
                loadingDialog.dismiss();
                DialogUtils.showMessage(BindPhoneActivity.this, failStr);
            }

            @Override
            public void onLoginSuccess(String successCode, String successStr) {
                fetchHomepageInfo();
            }
        };
        HttpManager.getInstance().postWithContext(this, loginRequest);
    }

    /**
     * 微信获取验证码
     */
    private void requestBindCode() {
        // Only a non-empty phone number is required before the request is sent.
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            DialogUtils.showMessage(this,
                    getString(R.string.phone_num_error));
            return;
        }
        // A fresh dialog replaces any earlier reference here, unlike the lazy creation used in the
        // bind methods.
        loadingDialog = DialogUtils.createProgressDialog(this);
        loadingDialog.show();
        LoginCodeRequest2 loginRequest = new LoginCodeRequest2(
                areaCodeView.getText().toString(),
                phoneEdit.getText().toString()) {

            @Override
            public void onCodeSent() {
                // On success this locks the button, shows 60, starts the countdown and moves focus
                // to the code field. The mode 2 and mode 3 code requests do the same.
                loadingDialog.dismiss();
                sendCodeButton.setEnabled(false);
                countdownSeconds = 60;
                sendCodeButton.setText(getString(R.string.resend_cound,
                        countdownSeconds));
                startCountdown();
                codeEdit.requestFocus();
            }

            @Override
            public void onCodeFailure(String failStr) {
                loadingDialog.dismiss();
                DialogUtils.showMessage(BindPhoneActivity.this, failStr);
            }
        };
        HttpManager.getInstance().postWithContext(this, loginRequest);
    }

    /**
     * 获取验证码
     */
    private void requestChangeCode() {

        String mobile;
        boolean isEncrypt;
        int isMobile;

        // 有加密的手机号时使用加密的手机号
        if (!TextUtils.isEmpty(encryptMobile)) {
            mobile = encryptMobile;
            isEncrypt = true;
            isMobile = 0;
        } else {
            if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                DialogUtils.showMessage(this,
                        getString(R.string.phone_num_error));
                return;
            }
            mobile = phoneEdit.getText().toString();
            isEncrypt = false;
            isMobile = 1;

        }

        loadingDialog = DialogUtils.createProgressDialog(this);
        loadingDialog.show();
        LoginCodeRequest loginRequest = new LoginCodeRequest(
                areaCodeView.getText().toString(), mobile, isEncrypt, isMobile) {


            @Override
            public void onCodeSent() {
                loadingDialog.dismiss();
                sendCodeButton.setEnabled(false);
                countdownSeconds = 60;
                sendCodeButton.setText(getString(R.string.resend_cound,
                        countdownSeconds));
                startCountdown();
                codeEdit.requestFocus();
            }

            @Override
            public void onGetFailure(String failStr) {
                loadingDialog.dismiss();
                DialogUtils.showMessage(BindPhoneActivity.this, failStr);
            }

        };
        HttpManager.getInstance().postWithContext(this, loginRequest);
    }

    /**
     * 获取首页信息
     */
    private void fetchHomepageInfo() {
        // First step after a successful bind in modes 1 and 2. It runs while the bind's progress
        // dialog is still showing.
        final String url = Constant.URL_GET_USER_HOMEPAGE_INFO;
        HttpManager.getInstance().get(new JsonCallback(url, null) {
            @Override
            protected void onFailure(int errorCode, String msg) {
                loadingDialog.dismiss();
                // Any failure in the chain clears the stored login info and leaves the user on
                // this screen with the error shown.
                UserAccout.clearLogInfo();
                DialogUtils.showMessage(BindPhoneActivity.this, msg);
            }

            @Override
            protected void onSucceed(String data) {
                // The homepage data is parsed with fastjson and cached under UserOneBean.TAG
                // before the user info request starts.
                UserOneBean resultInfo = JSON.parseObject(data, UserOneBean.class);
                CacheData.saveSerializableObject(UserOneBean.TAG, resultInfo);
                fetchUserInfo();
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void fetchUserInfo() {
        // Decides how the login ends. Several companies lead to the chooser, unless mode 2 already
        // has a companyId. Otherwise the user is saved and either the company name is checked or
        // the login finishes here.
        UserInfoRequest req = new UserInfoRequest() {
            @Override
            public void getUserInfoFaild(String failStr) {
                loadingDialog.dismiss();
                UserAccout.clearLogInfo();
                DialogUtils.showMessage(BindPhoneActivity.this, failStr);
            }

            @Override
            public void getUserInfoSuc(UserInfo result, ArrayList<CompanyInfoBean> companyInfoBeanList) {
                UserAccout.saveUserId(result.getUserId());
                // Example: with three companies, mode 1 opens the chooser, while mode 2 with a
                // companyId saves that id and checks its name. A null, empty or single-entry list
                // saves the user directly.
                if (companyInfoBeanList != null && companyInfoBeanList.size() > 1) {//判断是否有多个单位
                    if (bindType == 2 && companyId != null) {
                        result.setCompanyid(companyId);//如果是账号密码登陆，选择单位登录的情况下，直接获取不选单位
                        DatabaseHelper.save(result);//完成数据库存储
                        checkCompanyName(companyId);
                        EventTracker.sendStatusEvent("100100010007", 1);
                    } else {
                        selectCompany(result, companyInfoBeanList);
                    }
                } else {
                    DatabaseHelper.save(result);//完成数据库存储
                    // Whether the saved user counts as a company account decides if the company
                    // name lookup is needed before finishing.
                    if (UserAccout.isCompany()) {
                        checkCompanyName(result.getCompanyId());
                    } else {
                        // Same finish as checkCompanyName's success path, except that here the
                        // flags are set before the login event is posted.
                        loadingDialog.dismiss();
                        Constant.isNeedRefreshMyCourse = true;
                        Constant.isLoginSuccessBack = true;
                        LoginStateManager.reportDeviceStartWithSession();
                        EventBusBean eventBusBean = new EventBusBean();
                        eventBusBean.setLoginSuccess(true);
                        EventBus.getDefault().post(eventBusBean);
                        MainActivity.launch(BindPhoneActivity.this);
                        finish();
                    }
                }
            }
        };
        HttpManager.getInstance().getWithContext(this, req);
    }

    // 初始化控件
    private void initViews() {
        // Reads bindType, safeMobile and areaCode, so it must run after onCreate has filled them.
        titleView = (TextView) findViewById(R.id.title);
        phoneEdit = (EditText) findViewById(R.id.phone_num);
        sendCodeButton = (Button) findViewById(R.id.btn_code);
        codeEdit = (EditText) findViewById(R.id.phone_code);
        loginButton = (Button) findViewById(R.id.btn_login);
        registerTextView = (TextView) findViewById(R.id.tv_register);
        // The agreement label is rendered from an HTML string resource.
        registerTextView.setText(Html.fromHtml(getString(R.string.user_agreement)));
        loginButton.setOnClickListener(clickListener);
        registerTextView.setOnClickListener(clickListener);
        sendCodeButton.setOnClickListener(clickListener);
        areaCodeView = (TextView) findViewById(R.id.area_code);

        // Mode 2 with a known number: the number is fixed, the agreement link is hidden, and a
        // confirm dialog offers to send the code right away.
        if (bindType == 2 && !TextUtils.isEmpty(safeMobile)) {
            titleView.setText(R.string.title_login);
            registerTextView.setVisibility(View.GONE);
            phoneEdit.setText(safeMobile);
            phoneEdit.setEnabled(false);
            areaCodeView.setText("+" + areaCode);
            showSendCodeTips("+" + areaCode + " " + safeMobile);
        } else {
            // All other cases: the area code comes from NetUtils and can be changed by picking a
            // country. The picked value arrives through the listener below.
            NetUtils netUtils = new NetUtils(this);
            areaCodeView.setText(netUtils.getCountryCode());
            areaCodeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // 选择国家
                    ActCountry.start(BindPhoneActivity.this);
                }
            });

            // 监听国家代码的改变
            UpdateAddressObserve.getInstance().addUpdatePsdListener(new AddressListeners.PsdUpdateListener() {
                @Override
                public void onUpdate(String changePsd) {
                    // The observer passes a code without a plus sign, so "+" is added to match the
                    // other display paths.
                    areaCodeView.setText("+" + changePsd);
                }
            });
        }
    }

    // 销毁页面
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideSoftKeyboard();
        // Removes the country-code listener registered in initViews. It is called in every mode,
        // even when none was registered.
        UpdateAddressObserve.getInstance().removeListenerUpdatepsd();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);

        // A missing extra means mode 1, so the WeChat fields are read.
        bindType = getIntent().getIntExtra(BIND_TYPE_EXTRA, 1);

        if (bindType == 1) { // 微信登陆绑定
            wechatToken = getIntent().getStringExtra(WECHAT_TOKEN_EXTRA);
            accessToken = getIntent().getStringExtra(ACCESS_TOKEN_EXTRA);
            openId = getIntent().getStringExtra(OPEN_ID_EXTRA);
        } else if (bindType == 2) { // 原系统账号登陆绑定
            safeMobile = getIntent().getStringExtra(SAFE_MOBILE_EXTRA);
            encryptMobile = getIntent().getStringExtra(ENCRYPT_MOBILE_EXTRA);
            companyId = getIntent().getStringExtra(COMPANY_ID_EXTRA);
            staffId = getIntent().getStringExtra(STAFF_ID_EXTRA);
            areaCode = getIntent().getStringExtra(AREA_CODE_EXTRA);
        }

        initViews();
    }

    @Override
    public void finish() {
        // Plays the exit animation on every finish, including after a successful login or mobile
        // change.
        super.finish();
        overridePendingTransition(R.anim.no_animation,
                R.anim.up_down_exit_animation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser dismisses the progress dialog and clears the half-saved login.
        if (resultCode == RESULT_OK) {
            // This local companyId shadows the field, so the field keeps its launch value. The
            // request code is not checked, so any result reaching this activity takes this path.
            String companyId = data.getStringExtra("COMPANY_ID");
            // userInfo was set in selectCompany just before the chooser was started.
            userInfo.setCompanyid(companyId);
            DatabaseHelper.save(userInfo);
            checkCompanyName(companyId);

        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            UserAccout.clearLogInfo();
        }

    }

    //选择单位
    private void selectCompany(UserInfo result, ArrayList<CompanyInfoBean> companyInfoBeanList) {
        // The result is kept in a field so onActivityResult can save it with the chosen company.
        userInfo = result;//用户类赋予全局
        SelectCompanyActivity.startForResult(this, companyInfoBeanList, true);
    }

    // 获取单位信息后完成登录
    private void checkCompanyName(String companyId) {
        // Last step for company accounts. On success it posts the login event, sets the refresh
        // flags, reports the session and opens MainActivity.
        CompanyInfoRequest req = new CompanyInfoRequest(companyId) {

            @Override
            public void onGetCompanyNameFailed(String failStr) {
                loadingDialog.dismiss();
                UserAccout.clearLogInfo();
                DialogUtils.showMessage(BindPhoneActivity.this, failStr);
            }

            @Override
            public void onGetCompanyNameSuc() {
                EventBusBean eventBusBean = new EventBusBean();
                eventBusBean.setLoginSuccess(true);
                EventBus.getDefault().post(eventBusBean);
                loadingDialog.dismiss();
                Constant.isNeedRefreshMyCourse = true;
                Constant.isLoginSuccessBack = true;
                LoginStateManager.reportDeviceStartWithSession();
                MainActivity.launch(BindPhoneActivity.this);
                finish();

            }
        };
        HttpManager.getInstance().getWithContext(this, req);
    }


    /**
     * Shown only for mode 2 with a known number. The first button does nothing. The second clicks
     * the code button, which routes through clickListener to requestChangeCode.
     */
    private void showSendCodeTips(String number) {

        DialogUtils.showConfirmDialog(this, getString(R.string.send_code_tips, number),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sendCodeButton.performClick();
                    }
                }
        );
    }

    //修改原系统手机号码获取验证码
    private void requestChangeMobileCode(final String mobile) {
        // Mode 3 builds its code request inline instead of using a request class. Its parameters
        // are filled from the phone field already checked by the caller.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createProgressDialog(this);
        }
        loadingDialog.show();
        String url = Constant.URL_GET_LOGIN_CODE_NEW;//获取短信验证码地址
        RequestParams requestParams = new UrlParamsRequest();
        requestParams.put("type", "change_mobile");
        // Always 0, because mode 3 sends only the typed number.
        requestParams.put("is_encrypt", 0);
        requestParams.put("mobile", mobile);
        // The plus sign is stripped from the displayed code, so "+44" is sent as "44".
        requestParams.put("mobile_country_code", areaCodeView.getText().toString().trim().replace("+", ""));//区号

        HttpManager.getInstance().post(new JsonCallback(url, requestParams) {
            @Override
            public okhttp3.internal.http2.Header[] headers() {
                okhttp3.internal.http2.Header[] header = {
                        new okhttp3.internal.http2.Header("sysCnl", "ANDROID"),
                        new okhttp3.internal.http2.Header("versionNum", "v1")};
                return header;
            }

            @Override
            protected void onFailure(int errorCode, String msg) {
                // Errors are shown as a toast rather than a dialog, and the button stays enabled
                // so the user can retry.
                ToastUtils.showToast(msg);
                loadingDialog.dismiss();
            }

            @Override
            protected void onSucceed(String data) {
                loadingDialog.dismiss();
                sendCodeButton.setEnabled(false);
                countdownSeconds = 60;
                sendCodeButton.setText(getString(R.string.resend_cound,
                        countdownSeconds));
                startCountdown();
                codeEdit.requestFocus();
            }
        });
    }

    /**
     * 登录后修改手机号码
     *
     * @param mobile   手机号码
     * @param pin_code 验证码
     * @param token    用户token
     */
    private void changeMobile(String mobile, String pin_code, String token) {
        // Mode 3 bind. Unlike modes 1 and 2 it does not run the fetch chain; it reports success
        // and closes.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createProgressDialog(this);
        }
        loadingDialog.show();
        String url = Constant.URL_GET_CHANGE_NUMBER;
        RequestParams requestParams = new UrlParamsRequest();
        requestParams.put("mobile_country_code", areaCodeView.getText().toString().trim().replace("+", ""));//区号
        requestParams.put("pin_code", pin_code);  // 验证码
        requestParams.put("mobile", mobile);  // 手机号
        requestParams.put("type", 1);
        requestParams.put("token", token);   // 用户token
        HttpManager.getInstance().post(new JsonCallback(url, requestParams) {
            @Override
            protected void onFailure(int errorCode, String msg) {
                ToastUtils.showToast(msg);
                // The dialog is always created above, so these checks only guard against later
                // changes to that order.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            protected void onSucceed(String data) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showToast("手机号码绑定成功");
                EventBusBean eventBusBean = new EventBusBean();
                // Sets the bind-success flag rather than the login flag, so this path posts no
                // login event and does not open MainActivity.
                eventBusBean.setBindPhoneSuccess(true);
                EventBus.getDefault().post(eventBusBean);
                finish();
            }
        });
    }

}
