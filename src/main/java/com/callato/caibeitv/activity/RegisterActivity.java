/*
 * Registers a phone number through three chained steps. sendVerificationCode asks for an SMS code
 * and starts a resend countdown on the button. register submits number and code. On success it
 * calls fetchUserInfo, which either saves the user and announces the login, or hands over to
 * LoginActivity when companies come back. One progressDialog field serves all steps and is
 * dismissed by whichever callback ends the chain. The area code starts as the device's country
 * code and changes when a country is picked.
 */
package com.callato.caibeitv.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callato.caibeitv.database.model.UserInfo;
import com.callato.caibeitv.entity.CompanyInfoBean;
import com.callato.caibeitv.entity.EventBusBean;
import com.callato.caibeitv.listener.AddressListeners;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.LoginCodeRequest2;
import com.callato.caibeitv.network.request.LoginRequest3;
import com.callato.caibeitv.network.request.UserInfoRequest;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.NetUtils;
import com.callato.caibeitv.utils.UpdateAddressObserve;
import com.callato.caibeitv.utils.UserAccout;
import com.gartaria.caibeitv.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 注册: a new account by mobile number and SMS code. The server creates the account on the first
 * code login (LoginRequest3 type "1"); the new user's info is then fetched and saved as on the
 * login screens.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private TextView areaCodeView;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView sendCodeButton;
    private Dialog progressDialog;
    /**
     * Seconds left before another code may be requested. It is set to 59 when a code is sent and
     * counted down by countdownRunnable.
     */
    private int countdown;

    /**
     * Ticks once a second. After a send shows 59, the first tick shows 58, and so on, until the
     * tick that reaches 0 restores the "get code" text and re-enables the button, about 59 seconds
     * in all.
     */
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            sendCodeButton.setText(getString(R.string.resend_cound, countdown));
            if (countdown > 0) {
                // The runnable reposts itself on the button's handler, so onDestroy must remove
                // it.
                sendCodeButton.postDelayed(countdownRunnable, 1000);
            } else {
                sendCodeButton.setText(R.string.get_phone_code);
                sendCodeButton.setEnabled(true);
            }
        }
    };

    public static void startRegister(Context context) {
        context.startActivity(new Intent(context, RegisterActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        areaCodeView = (TextView) findViewById(R.id.area_code);
        phoneInput = (EditText) findViewById(R.id.phone_num);
        codeInput = (EditText) findViewById(R.id.phone_code);
        sendCodeButton = (TextView) findViewById(R.id.btn_code);
        areaCodeView.setText(new NetUtils(this).getCountryCode());
        areaCodeView.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.tv_to_login).setOnClickListener(this);
        // A country picked in ActCountry arrives without the plus sign.
        UpdateAddressObserve.getInstance().addLoginAddressListener(new AddressListeners.LoginAddressListener() {
            @Override
            public void onAddressChanged(String countryCode) {
                areaCodeView.setText("+" + countryCode);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the countdown never touches views after the screen is
        // destroyed.
        sendCodeButton.removeCallbacks(countdownRunnable);
        // Unregisters the country listener added in onCreate.
        UpdateAddressObserve.getInstance().removeListenerRegister();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.area_code) {
            ActCountry.start(this);
        } else if (id == R.id.btn_code) {
            sendVerificationCode();
        } else if (id == R.id.btn_register) {
            register();
        } else if (id == R.id.tv_to_login) {
            LoginActivity.start(this);
            finish();
        }
    }

    private void sendVerificationCode() {
        // Only emptiness is checked here; the number's format is left to the server.
        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            DialogUtils.showMessage(this, getString(R.string.phone_num_error));
            return;
        }
        // A new dialog is created for each code request and replaces the field, so register can
        // reuse it.
        progressDialog = DialogUtils.createProgressDialog(this);
        progressDialog.show();
        LoginCodeRequest2 request = new LoginCodeRequest2(areaCodeView.getText().toString(),
                phoneInput.getText().toString()) {
            @Override
            public void onCodeSent() {
                progressDialog.dismiss();
                // The button stays disabled until the countdown reaches 0, which blocks repeated
                // sends.
                sendCodeButton.setEnabled(false);
                countdown = 59;
                sendCodeButton.setText(getString(R.string.resend_cound, countdown));
                sendCodeButton.postDelayed(countdownRunnable, 1000);
                codeInput.requestFocus();
            }

            @Override
            public void onCodeFailure(String msg) {
                progressDialog.dismiss();
                DialogUtils.showMessage(RegisterActivity.this, msg);
            }
        };
        HttpManager.getInstance().postWithContext(this, request);
    }

    private void register() {
        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            DialogUtils.showMessage(this, getString(R.string.phone_num_error));
            return;
        }
        if (TextUtils.isEmpty(codeInput.getText().toString())) {
            DialogUtils.showMessage(this, getString(R.string.code_error));
            return;
        }
        // The dialog is created only if no code was requested in this session.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this);
        }
        progressDialog.show();
        LoginRequest3 request = new LoginRequest3(areaCodeView.getText().toString(),
                phoneInput.getText().toString(), codeInput.getText().toString(), "1") {
            @Override
            public void onLoginSuccess(String newToken, String newSecret) {
                // The progress dialog stays open here; fetchUserInfo's callbacks dismiss it.
                fetchUserInfo();
            }

            @Override
            public void onLoginFaild(String error) {
                progressDialog.dismiss();
                DialogUtils.showMessage(RegisterActivity.this, error);
            }
        };
        HttpManager.getInstance().postWithContext(this, request);
    }

    private void fetchUserInfo() {
        UserInfoRequest request = new UserInfoRequest() {
            @Override
            public void getUserInfoSuc(UserInfo userInfo, ArrayList<CompanyInfoBean> companies) {
                progressDialog.dismiss();
                // The user id is saved before the company check, so it is stored on both branches
                // below.
                UserAccout.saveUserId(userInfo.getUserId());
                if (companies != null && companies.size() > 0) {
                    // The number already belongs to a company account: the login screen handles
                    // the company choice.
                    UserAccout.clearLogInfo();
                    // On this branch nothing is saved to the database and no login event is
                    // posted.
                    LoginActivity.start(RegisterActivity.this);
                    finish();
                    return;
                }
                // Success path: save the user, clear cookies, raise the refresh flags, post an
                // EventBusBean with loginSuccess set, then close the screen.
                DatabaseHelper.save(userInfo);
                HttpManager.getInstance().clearCookie();
                Constant.isLoginSuccessBack = true;
                Constant.isNeedRefreshMyCourse = true;
                EventBusBean eventBean = new EventBusBean();
                eventBean.setLoginSuccess(true);
                EventBus.getDefault().post(eventBean);
                finish();
            }

            @Override
            public void getUserInfoFaild(String msg) {
                progressDialog.dismiss();
                // Stored login info is cleared before the error is shown, so a failed fetch leaves
                // no login behind.
                UserAccout.clearLogInfo();
                DialogUtils.showMessage(RegisterActivity.this, msg);
            }
        };
        HttpManager.getInstance().getWithContext(this, request);
    }
}
