/*
 * Collects a company number and a staff number, looks up the staff member's mobile with
 * UserMobileRequest and passes the results to BindPhoneActivity. The company number is prefilled
 * from shared preferences and saved back to them, and a progress dialog covers the request. When
 * secure login is enabled, the page shows a warning toast if it is paused while warnOnPause is
 * still true. Resume sets that flag; back keys, the back button, a home-key broadcast and moving
 * on to BindPhoneActivity clear it. The home-key receiver is registered on each resume and
 * unregistered on each pause under the same setting.
 */
package com.callato.caibeitv.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.UserMobileRequest;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.ActivityManage;
import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.PreferenceUtils;
import com.callato.caibeitv.utils.ToastUtils;

/**
 * 输入公司号登录页面
 *
 */
public class CompanyNumLoginActivity extends BaseActivity {
    private static final String EXTRA_COMPANY_ID = "company_id";
    // region :views
    private EditText companyIdInput;
    private EditText staffIdInput;
    private Button nextButton;
    /**
     * True means a pause is unexpected and triggers the overlay warning. It only has an effect
     * when secure login is enabled.
     */
    private boolean warnOnPause = true;
    // endregion


    private Dialog loadingDialog;
    public static void start(Context context) {
        Intent intent = new Intent(context, CompanyNumLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_num_login);
        //上报数据
        setPageInfo("11000000", "login_enterpriseid");
        initViews();
    }

    private void initViews() {
        loadingDialog = DialogUtils.createProgressDialog(this);
        companyIdInput = (EditText) findViewById(R.id.company_id);
        // Prefills the last company number that had a successful mobile lookup; the field is empty
        // on first use.
        companyIdInput.setText(PreferenceUtils.sharePreference().getString(EXTRA_COMPANY_ID, ""));
        staffIdInput = (EditText) findViewById(R.id.staff_id);

        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because of short-circuit evaluation at most one toast appears: an empty company
                // number stops the check before the staff field is looked at.
                if (!checkNotEmpty(companyIdInput) || !checkNotEmpty(staffIdInput)) {
                    return;
                }
                UserMobileRequest request = new UserMobileRequest(
                        companyIdInput.getText().toString(), staffIdInput.getText().toString()) {

                    @Override
                    public void onGetMobile(int code, String encryptMobile, String safeMobile, String mobileCountryCode) {
                        // The company number is saved only on success, so a failed lookup keeps
                        // the value stored earlier.
                        PreferenceUtils.sharePreference().setString(EXTRA_COMPANY_ID, companyIdInput.getText().toString());
                        loadingDialog.dismiss();
                        if (MainApplication.getInstance().isSecureLoginEnabled()) {
                            // In secure mode the flag is cleared before the next screen starts, so
                            // the pause that BindPhoneActivity causes does not show the overlay
                            // warning.
                            ActivityManage.getActivityManage().exitAllActivity();
                            warnOnPause = false;
                            BindPhoneActivity.startForAccount(CompanyNumLoginActivity.this, mobileCountryCode, safeMobile, encryptMobile,
                                    companyIdInput.getText().toString(), staffIdInput.getText().toString());
                        } else {
                            BindPhoneActivity.startForAccount(CompanyNumLoginActivity.this, mobileCountryCode, safeMobile, encryptMobile,
                                    companyIdInput.getText().toString(), staffIdInput.getText().toString());
                            // Without secure login, this page finishes itself after starting the
                            // next one.
                            CompanyNumLoginActivity.this.finish();
                        }
                    }

                    @Override
                    public void onGetFail(String msg) {
                        loadingDialog.dismiss();
                        ToastUtils.showSingletonToast(msg);
                    }
                };
                // The dialog is shown before sending, and both callbacks dismiss it.
                loadingDialog.show();
                HttpManager.getInstance().get(request);
            }
        });
    }

    private boolean checkNotEmpty(EditText editText) {
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            return true;
        }
        ToastUtils.showSingletonToast(R.string.company_and_user_id_not_null);
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a press, with repeat count 0, clears the flag. The key is still
        // passed to the default handling, so back behaves as usual.
        if ((keyCode == KeyEvent.KEYCODE_BACK ||
                keyCode == KeyEvent.KEYCODE_HOME ||
                keyCode == KeyEvent.KEYCODE_POWER ||
                keyCode == KeyEvent.KEYCODE_FOCUS) &&
                event.getRepeatCount() == 0) {
            if (MainApplication.getInstance().isSecureLoginEnabled()) {
                warnOnPause = false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (MainApplication.getInstance().isSecureLoginEnabled()) {
            unregisterHomeKeyReceiver();
            if (warnOnPause) {
                // This is reached when the page is paused and nothing has cleared the flag, for
                // example when another window covers the login form.
                ToastUtils.showToast("您的登陆界面被覆盖，请确认登陆环境是否安全");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MainApplication.getInstance().isSecureLoginEnabled()) {
            registerHomeKeyReceiver();
            // Setting the flag here arms the warning again for each visible period, after any
            // earlier clear.
            warnOnPause = true;
        }
    }

    @Override
    public void onBackClick(View view) {
        if (MainApplication.getInstance().isSecureLoginEnabled()) {
            warnOnPause = false;
        }
        super.onBackClick(view);
    }


    private KeyWatcherReceiver homeKeyReceiver = null;

    private void registerHomeKeyReceiver() {
        LogUtils.e("@@", "registerHomeKeyReceiver");
        homeKeyReceiver = new KeyWatcherReceiver();
        // Listens for ACTION_CLOSE_SYSTEM_DIALOGS, whose reason extra separates home-key presses
        // from recent-apps, lock and assist.
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, homeFilter);
    }

    /**
     * home/long press
     */
    public class KeyWatcherReceiver extends BroadcastReceiver {
        private static final String TAG = "HomeReceiver";
        private static final String REASON_KEY = "reason";
        private static final String REASON_RECENT_APPS = "recentapps";
        private static final String REASON_HOME_KEY = "homekey";
        private static final String REASON_LOCK = "lock";
        private static final String REASON_ASSIST = "assist";

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            LogUtils.e(TAG, "onReceive: action: " + action);
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // android.intent.action.CLOSE_SYSTEM_DIALOGS
                final String reason = intent.getStringExtra(REASON_KEY);
                LogUtils.e(TAG, "reason: " + reason);

                // Only a short home press clears the flag, so leaving through home shows no
                // warning. Recent apps, lock and assist are only logged, so a pause after any of
                // them still warns.
                if (REASON_HOME_KEY.equals(reason)) {
                    LogUtils.e(TAG, "homekey");
                    warnOnPause = false;
                    // 短按Home键
                } else if (REASON_RECENT_APPS.equals(reason)) {
                    LogUtils.e(TAG, "long press home key or activity switch");
                    // 长按Home键 或者 activity切换键
                } else if (REASON_LOCK.equals(reason)) {
                    LogUtils.e(TAG, "lock");
                    // 锁屏
                } else if (REASON_ASSIST.equals(reason)) {
                    LogUtils.e(TAG, "assist");
                }
            }
        }
    }

    /**
     * 注销Home键广播接收器
     */
    private void unregisterHomeKeyReceiver() {
        // Guards against a pause arriving before any resume has registered a receiver.
        if (null != homeKeyReceiver) {
            unregisterReceiver(homeKeyReceiver);
        }
    }
}
