/*
 * Signs a user in by phone and SMS code or by account and password, then loads the profile before
 * closing. Both paths send a LoginRequest3 and on success chain fetchUserHomepageInfo,
 * fetchUserInfo and, when needed, company selection and checkCompanyName; a failure along the
 * chain dismisses the shared progressDialog, clears stored login info and shows the error. A user
 * tied to several companies is held in pendingUserInfo while SelectCompanyActivity runs, and
 * onActivityResult resumes the chain from there. Dev builds also expose a hidden host picker that
 * writes the API base URL to preferences.
 */
package com.callato.caibeitv.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.database.model.UserInfo;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.decode.JniWapper;
import com.callato.caibeitv.entity.CompanyInfoBean;
import com.callato.caibeitv.entity.EventBusBean;
import com.callato.caibeitv.entity.UserOneBean;
import com.callato.caibeitv.extra.stats.LoginStateManager;
import com.callato.caibeitv.fragment.CompanyFragment4;
import com.callato.caibeitv.listener.AddressListeners;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.JsonCallback;
import com.callato.caibeitv.network.request.CompanyInfoRequest;
import com.callato.caibeitv.network.request.LoginCodeRequest2;
import com.callato.caibeitv.network.request.LoginRequest3;
import com.callato.caibeitv.network.request.UserInfoRequest;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.CacheData;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.NetUtils;
import com.callato.caibeitv.utils.PreferenceUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.UpdateAddressObserve;
import com.callato.caibeitv.utils.UserAccout;
import com.callato.caibeitv.utils.WechatLoginUtils;
import com.gartaria.caibeitv.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录页，可以使用验证码，配置的账号密码进行登录
 */
public class LoginActivity extends BaseActivity {

    private TextView wechatLoginView, companyLoginView;
    private EditText passwordInput, usernameInput, phoneInput,
            codeInput;
    private Button loginButton, sendCodeButton;

    private TextView registerView, areaCodeView;

    private TextView userLoginTab, phoneLoginTab;

    private Dialog progressDialog;

    private LinearLayout userLoginLayout, phoneLoginLayout;

    /**
     * Counts taps on the hidden environment view; five taps open the host dialog and reset it to
     * zero.
     */
    private int envTapCount = 0;

    //微信登录
    private WechatLoginUtils wechatLoginUtils;

    /**
     * One listener serves all the clickable views and dispatches on view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_login:
                    // userLoginTab is shown only while the phone-code layout is visible (see the
                    // tv_phone_login case), so its visibility tells which form is active.
                    if (userLoginTab.getVisibility() == View.VISIBLE) {
                        // 说明现在是手机登录
                        loginWithPhone();
                    } else {
                        String username = usernameInput.getText().toString().trim();
                        String pwd = passwordInput.getText().toString().trim();
                        // Both fields are trimmed first, so whitespace-only input counts as empty.
                        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)) {
                            ToastUtils.showToast("账号和密码都为必填项！");
                            return;
                        }
                        JSONObject json = new JSONObject();
                        json.put("account", username);
                        json.put("password", pwd);


                        // Account and password are sent only inside this encrypted JSON string,
                        // for example {"account":"a","password":"b"} encrypted as a whole.
                        String code = JniWapper.encrypt(json.toJSONString());
                        loginWithCode(code);

                    }
                    break;
                case R.id.btn_code:
                    sendVerificationCode();
                    break;
                case R.id.tv_register:
                    RegisterActivity.startRegister(LoginActivity.this);
                    // Register and company login replace this screen rather than stacking on top
                    // of it.
                    finish();
                    break;
                case R.id.qiye_login:
                    CompanyNumLoginActivity.start(LoginActivity.this);
                    finish();
                    break;
                case R.id.tv_user_login:
                    phoneLoginTab.setVisibility(View.VISIBLE);
                    userLoginTab.setVisibility(View.GONE);
                    phoneLoginLayout.setVisibility(View.GONE);
                    userLoginLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.tv_phone_login:
                    userLoginTab.setVisibility(View.VISIBLE);
                    phoneLoginTab.setVisibility(View.GONE);
                    phoneLoginLayout.setVisibility(View.VISIBLE);
                    userLoginLayout.setVisibility(View.GONE);
                    break;
                case R.id.wechat_login:
                    // Created lazily on the first tap and kept so onResume can forward to it.
                    if (wechatLoginUtils == null) {
                        wechatLoginUtils = new WechatLoginUtils(LoginActivity.this, true);
                    }
                    wechatLoginUtils.weiXinLogin();
                    break;
                case R.id.v_check_environment:
                    envTapCount++;
                    if (envTapCount >= 5) {
                        envTapCount = 0;
                        showEnvironmentDialog();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Seconds left before a code can be requested again; only the countdown runnable and
     * onCodeSent change it.
     */
    private int countdown;
    /**
     * Ticks once per second: decrements, shows the new value and reschedules itself until it
     * reaches zero, then restores the button label and re-enables it. Starting from 59 the label
     * runs 58 down to 0, so the button unlocks about 59 seconds after the code was sent.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            sendCodeButton.setText(getString(R.string.resend_cound, countdown));
            if (countdown > 0) {
                scheduleCountdown();
            } else {
                sendCodeButton.setText(R.string.get_phone_code);
                sendCodeButton.setEnabled(true);
            }
        }
    };

    private void scheduleCountdown() {
        // Posting through the button's handler keeps the ticks on the UI thread; onDestroy removes
        // any pending tick.
        sendCodeButton.postDelayed(countdownRunnable, 1000);
    }

    /**
     * 发送短信验证码
     */
    private void sendVerificationCode() {
        // Only emptiness is checked here; the number format is left to the server.
        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            DialogUtils.showMessage(this, getString(R.string.phone_num_error));
            return;
        }
        // Forces the soft keyboard open so the user can type the code once it arrives.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // A new progress dialog is created on each send and replaces the shared field the login
        // chain also uses.
        progressDialog = DialogUtils.createProgressDialog(LoginActivity.this);
        progressDialog.show();

        LoginCodeRequest2 loginCodeRequest = new LoginCodeRequest2(areaCodeView.getText().toString(),
                phoneInput.getText().toString()) {

            @Override
            public void onCodeSent() {
                progressDialog.dismiss();
                // The button stays disabled for the whole countdown, which blocks repeated sends.
                sendCodeButton.setEnabled(false);
                countdown = 59;
                // Shows 59 right away; the first tick runs one second later.
                sendCodeButton.setText(getString(R.string.resend_cound, countdown));

                scheduleCountdown();
                codeInput.requestFocus();
            }

            @Override
            public void onCodeFailure(String errorMsg) {
                progressDialog.dismiss();
                DialogUtils.showMessage(LoginActivity.this, errorMsg);
            }
        };
        HttpManager.getInstance().postWithContext(this, loginCodeRequest);
    }

    /**
     * Second step after a successful login: caches the personal-center data under UserOneBean.TAG
     * and moves on to fetchUserInfo.
     */
    private void fetchUserHomepageInfo() {
        String url = Constant.URL_GET_USER_HOMEPAGE_INFO;


        HttpManager.getInstance().get(new JsonCallback(url, null) {
            @Override
            protected void onSucceed(String jsonData) {
                // 获取用户个人中心信息
                UserOneBean userOneBean = JSON.parseObject(jsonData, UserOneBean.class);
                CacheData.saveSerializableObject(UserOneBean.TAG, userOneBean);
                fetchUserInfo();
            }

            @Override
            protected void onFailure(int errorCode, String errorMsg) {
                progressDialog.dismiss();
                // Clearing login info on failure undoes the session LoginRequest3 created, so a
                // half-finished login is not left stored.
                UserAccout.clearLogInfo();
                DialogUtils.showMessage(LoginActivity.this, errorMsg);
            }
        });


    }

    /**
     * Third step: loads the user and their companies. More than one company defers saving to the
     * selection screen; otherwise the user is saved and either the login finishes (non-company
     * account) or checkCompanyName runs first.
     */
    private void fetchUserInfo() {
        UserInfoRequest request = new UserInfoRequest() {
            @Override
            public void getUserInfoFaild(String err) {
                progressDialog.dismiss();
                // 获取用户信息失败
                UserAccout.clearLogInfo();
                DialogUtils.showMessage(LoginActivity.this, err);
            }

            @Override
            public void getUserInfoSuc(UserInfo userInfo, ArrayList<CompanyInfoBean> bean) {
                // The user id is stored before either branch, so it is already saved while a
                // company is being chosen.
                UserAccout.saveUserId(userInfo.getUserId());
                if (bean != null && bean.size() > 1) {
                    // 有多个公司，先选择公司
                    openCompanySelect(userInfo, bean);
                } else {
                    DatabaseHelper.save(userInfo);
                    // Cookies are cleared right after the user is persisted, here and in
                    // onActivityResult alike.
                    HttpManager.getInstance().clearCookie();
                    if (!UserAccout.isCompany()) {
                        progressDialog.dismiss();
                        // These static flags, the refresh marker and the EventBus event tell other
                        // screens that a login happened; checkCompanyName repeats the same block
                        // for company accounts.
                        Constant.isLoginSuccessBack = true;
                        Constant.isNeedRefreshMyCourse = true;
                        LoginStateManager.reportDeviceStartWithSession();

                        CompanyFragment4.shouldRefresh = true;
                        EventBusBean eventBean = new EventBusBean();
                        eventBean.setLoginSuccess(true);
                        EventBus.getDefault().post(eventBean);

                        finish();
                    } else {
                        // 获取公司名称
                        checkCompanyName(userInfo.getCompanyId());
                    }
                }
            }
        };

        HttpManager.getInstance().getWithContext(this, request);
    }

    private void initViews() {

        passwordInput = (EditText) findViewById(R.id.et_password);
        usernameInput = (EditText) findViewById(R.id.tv_username);
        userLoginTab = (TextView) findViewById(R.id.tv_user_login);
        phoneLoginTab = (TextView) findViewById(R.id.tv_phone_login);
        userLoginTab.setOnClickListener(clickListener);
        phoneLoginTab.setOnClickListener(clickListener);
        phoneLoginLayout = (LinearLayout) findViewById(R.id.ll_phone_login);
        userLoginLayout = (LinearLayout) findViewById(R.id.ll_user_login);
        phoneInput = (EditText) findViewById(R.id.phone_num);
        sendCodeButton = (Button) findViewById(R.id.btn_code);
        codeInput = (EditText) findViewById(R.id.phone_code);
        loginButton = (Button) findViewById(R.id.btn_login);
        registerView = (TextView) findViewById(R.id.tv_register);

        wechatLoginView = (TextView) findViewById(R.id.wechat_login);
        companyLoginView = (TextView) findViewById(R.id.qiye_login);

        loginButton.setOnClickListener(clickListener);
        registerView.setOnClickListener(clickListener);
        sendCodeButton.setOnClickListener(clickListener);

        wechatLoginView.setOnClickListener(clickListener);
        companyLoginView.setOnClickListener(clickListener);

        areaCodeView = (TextView) findViewById(R.id.area_code);
        // Prefills the area code from NetUtils; a choice made in ActCountry arrives later through
        // the address listener below, which adds a leading "+".
        areaCodeView.setText(new NetUtils(this).getCountryCode());
        areaCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActCountry.start(LoginActivity.this);
            }
        });

        // Registered on each creation and removed in onDestroy through removeListenerLogin.
        UpdateAddressObserve.getInstance().addLoginAddressListener(new AddressListeners.LoginAddressListener() {
            @Override
            public void onAddressChanged(String countryCode) {
                areaCodeView.setText("+" + countryCode);
            }
        });

        View checkEnv = findViewById(R.id.v_check_environment);
        // The environment switch is made visible and clickable only in dev builds; otherwise the
        // view keeps its layout visibility and gets no listener.
        if (MainApplication.getInstance().isDevBuild()) {
            checkEnv.setVisibility(View.VISIBLE);
            checkEnv.setOnClickListener(clickListener);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied on every finish, including those after a successful login, so the page always
        // leaves with the same exit animation.
        overridePendingTransition(R.anim.no_animation, R.anim.up_down_exit_animation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK is read as a company choice from SelectCompanyActivity; the chosen
        // COMPANY_ID is written into the held user before it is saved.
        if (resultCode == RESULT_OK) {
            String companyId = data.getStringExtra("COMPANY_ID");

            if (pendingUserInfo != null) {
                pendingUserInfo.setCompanyid(companyId);
                DatabaseHelper.save(pendingUserInfo);
                HttpManager.getInstance().clearCookie();
            }

            checkCompanyName(companyId);
        } else if (pendingUserInfo != null) {
            if (null != progressDialog) {
                progressDialog.dismiss();
            }
            UserAccout.clearLogInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setPageInfo("11000000", "login_mobilephonenumber");

        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UpdateAddressObserve.getInstance().removeListenerLogin();
        // Drops pending countdown ticks so the runnable no longer touches the button after the
        // activity is gone.
        sendCodeButton.getHandler().removeCallbacks(countdownRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (wechatLoginUtils != null) {
            wechatLoginUtils.OnResume();
        }
    }

    /**
     * 短息验证码，手机号登录
     */
    private void loginWithPhone() {
        // Phone and code are checked only for emptiness and, unlike the account form, are not
        // trimmed.
        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            DialogUtils.showMessage(this, getString(R.string.phone_num_error));
            return;
        }

        if (TextUtils.isEmpty(codeInput.getText().toString())) {
            DialogUtils.showMessage(this, getString(R.string.code_error));
            return;
        }

        // The dialog is reused when it exists, so the callbacks and later steps dismiss the same
        // instance.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(LoginActivity.this);
        }
        progressDialog.show();
        // The "1" argument selects phone-code login; loginWithCode sends the encrypted string with
        // "5" instead.
        LoginRequest3 request = new LoginRequest3(areaCodeView.getText().toString(),
                phoneInput.getText().toString(), codeInput.getText().toString(), "1") {

            @Override
            public void onLoginSuccess(String userId, String msg) {
                fetchUserHomepageInfo();

            }

            @Override
            public void onLoginFaild(String errorMsg) {
                progressDialog.dismiss();
                DialogUtils.showMessage(LoginActivity.this, errorMsg);
            }
        };
        HttpManager.getInstance().postWithContext(this, request);
    }

    /**
     * The last entry is not a host; choosing it opens the free-text dialog instead.
     */
    String[] hostOptions = new String[]{"http://api-local.app.example", "http://api-sandbox.app.example",
            "https://api.app.example", "自定义"};

    private void showEnvironmentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setTitle("选择应用环境");

        // Preselects index 0 whatever host is stored. Any entry but the last is saved under
        // base_host_url; with four entries, index 3 opens showCustomHostDialog.
        builder.setSingleChoiceItems(hostOptions, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int selectedIndex) {
                if (selectedIndex == (hostOptions.length - 1)) {
                    showCustomHostDialog();
                } else {
                    String newHost = hostOptions[selectedIndex];
                    PreferenceUtils.sharePreference().setString("base_host_url", newHost);
                }
                dialogInterface.dismiss();
            }
        });

        builder.setCancelable(false);
        builder.show();
    }

    private void showCustomHostDialog() {
        final View wrapper = View.inflate(this, R.layout.view_check_environment, null);
        final EditText hostInput = (EditText) wrapper.findViewById(R.id.et_host);
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setView(wrapper);
        builder.setTitle("输入环境地址");
        // The positive button gets a null listener here and its real one after show, because a
        // listener set on the shown button replaces the default dismiss; the dialog then closes
        // only when the input is valid.
        builder.setPositiveButton("确认", null);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setCancelable(false);
        final AlertDialog dialog = builder.show();
        Button positiveBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String host = "http://" + hostInput.getText().toString().trim();

                if (!Patterns.WEB_URL.matcher(host).matches()) {
                    ToastUtils.showToast("URL非法");
                } else {
                    PreferenceUtils.sharePreference().setString("base_host_url", host);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 使用加密后的账号密码进行登录
     *
     * @param code
     */
    private void loginWithCode(String code) {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(LoginActivity.this);
        }
        progressDialog.show();
        LoginRequest3 request = new LoginRequest3(code, null, "5") {
            @Override
            public void onLoginSuccess(String userId, String msg) {
                fetchUserHomepageInfo();

            }

            @Override
            public void onLoginFaild(String errorMsg) {
                progressDialog.dismiss();
                DialogUtils.showMessage(LoginActivity.this, errorMsg);
            }
        };
        HttpManager.getInstance().postWithContext(this, request);
    }

    /**
     * 启动登录界面
     *
     * @param ctx
     */
    public static void start(Context ctx) {
        // This entry point opens one of two other login screens depending on the channel, not this
        // activity.
        if (MainApplication.getInstance().isSpecialChannel()) {
            ctx.startActivity(new Intent(ctx, ZhejiangNewLoginActivity.class));
        } else {
            ctx.startActivity(new Intent(ctx, LoginActivityNew.class));
        }
    }

    /**
     * Final step for company accounts: on success it sends the same login-finished signals as
     * fetchUserInfo and closes the screen; on failure it clears the stored login and shows the
     * error.
     */
    private void checkCompanyName(String companyId) {
        CompanyInfoRequest request = new CompanyInfoRequest(companyId) {
            @Override
            public void onGetCompanyNameSuc() {
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }
                Constant.isNeedRefreshMyCourse = true;
                Constant.isLoginSuccessBack = true;
                LoginStateManager.reportDeviceStartWithSession();

                CompanyFragment4.shouldRefresh = true;
                EventBusBean bean = new EventBusBean();
                bean.setLoginSuccess(true);
                EventBus.getDefault().post(bean);

                finish();
            }

            @Override
            public void onGetCompanyNameFailed(String err) {
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }
                UserAccout.clearLogInfo();
                DialogUtils.showMessage(LoginActivity.this, err);
            }
        };

        HttpManager.getInstance().getWithContext(this, request);
    }

    /**
     * User waiting for a company choice; set only by openCompanySelect and read in
     * onActivityResult.
     */
    private UserInfo pendingUserInfo;

    public void openCompanySelect(UserInfo userInfo, ArrayList<CompanyInfoBean> list) {
        pendingUserInfo = userInfo;
        // The company list and the true flag go to SelectCompanyActivity; its result comes back
        // through onActivityResult.
        SelectCompanyActivity.startForResult(this, list, true);
    }

}
