/*
 * Lets a signed-in user confirm or reject a login identified by a token passed in the Intent.
 * Confirm sends the token with 1, and cancel or back sends it with 0, both through submitLogin.
 * The screen shows the outcome as a toast and closes whether the request succeeds or fails.
 */
package com.callato.caibeitv.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.ConfirmLoginRequest;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.ToastUtils;

public class LoginScannerActivity extends BaseActivity {

    private static final String TOKEN_KEY = "token";

    private Button confirmButton;

    private TextView cancelView;

    private String token;

    private Dialog progressDialog;

    /**
     * Backing out is not silent: it reports a rejection to the server before the screen closes.
     */
    @Override
    public void onBackClick(View v) {
        submitLogin(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_scanner);
        token = getIntent().getStringExtra(TOKEN_KEY);
        // One dialog is created per screen and shown again for every submission.
        progressDialog = DialogUtils.createProgressDialog(this);

        confirmButton = (Button) findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitLogin(true);
            }
        });

        cancelView = (TextView) findViewById(R.id.cancel_btn);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick(view);
            }
        });
    }

    public static void start(Context context, String token) {
        Intent intent = new Intent(context, LoginScannerActivity.class);
        intent.putExtra(TOKEN_KEY, token);
        context.startActivity(intent);
    }

    private void submitLogin(final boolean confirm) {
        progressDialog.show();
        // The flag is sent as 1 for confirm and 0 for cancel; the token is passed on unchanged
        // from start.
        ConfirmLoginRequest request = new ConfirmLoginRequest(token, confirm ? 1 : 0) {
            @Override
            public void onGetSuc() {
                progressDialog.dismiss();
                if (confirm) {
                    ToastUtils.getToast("登录成功").show();
                } else {
                    ToastUtils.getToast("取消登录").show();
                }
                finish();
            }

            @Override
            public void onGetFailure(String err) {
                progressDialog.dismiss();
                ToastUtils.getToast(err).show();
                // Closes on failure too, so the user cannot retry from this screen.
                finish();
            }
        };
        HttpManager.getInstance().postWithContext(this, request);
    }
}
