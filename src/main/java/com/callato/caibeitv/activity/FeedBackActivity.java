/*
 * Collects user feedback text and posts it through HttpManager, with a progress dialog and a
 * message dialog that closes the page on success. Input containing the settings code instead sets
 * the server host and port and submits nothing. Tapping the phone text dials that number once the
 * CALL_PHONE permission is held, asking for it first if needed. The last submitted text is kept in
 * a field and sent with the page-stay statistics.
 */
package com.callato.caibeitv.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.FeedbackSubmitCallback;
import com.callato.caibeitv.extra.stats.EventStatistics;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.Utils;

import java.util.HashMap;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class FeedBackActivity extends BaseOneActivity {
	private EditText feedbackInput;
	private Button submitButton;
	private Dialog progressDialog;
	private TextView phoneText;

	private void initViews() {
		feedbackInput = (EditText) findViewById(R.id.et_feedback);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = feedbackInput.getText().toString();
				// 输入含设置码时，解析"IP:端口"并更新服务器地址
				if (content.contains(settingsCode)) {
					try {
						content = content.replace(settingsCode, "");
						String[] split = content.split(":");
						if (Utils.isIPAdress(split[0])) {
							HttpManager.getInstance().setServerAddress(split[0], Integer.parseInt(split[1]));
							ToastUtils.showLongToast("设置成功");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}

				if (!TextUtils.isEmpty(feedbackInput.getText().toString())) {
					// Kept for reportPageStay, which logs the last submitted text.
					FeedBackActivity.this.content = feedbackInput.getText().toString();
					submitFeedback(feedbackInput.getText().toString());
				} else {
					feedbackInput.setError(getString(R.string.feed_back_not_null));
				}
			}
		});
		phoneText = (TextView) findViewById(R.id.contact_us_phone);
		phoneText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callPhone();
			}
		});
	}

	/**
	 * EasyPermissions calls this method again once request code 108 is granted, so the call is
	 * placed after the user accepts.
	 */
	@AfterPermissionGranted(108)
	public void callPhone() {
		String perms[] = {Manifest.permission.CALL_PHONE};
		if (EasyPermissions.hasPermissions(this, perms)) {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
				try {
					// The dialled number is whatever text the phone view displays.
					String tel = phoneText.getText().toString();
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			EasyPermissions.requestPermissions(this, "拨打电话需要电话相关权限", 108, perms);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initViews();
		setPageInfo("16000000", "settings_feedback");
	}

	private String settingsCode = "*#9908990#*";
	/**
	 * Empty until a submission, so a stay without one logs an empty content value.
	 */
	private String content = "";

	@Override
	public void reportPageStay() {
		HashMap<String, String> contentMap = new HashMap<>();
		contentMap.put("content", content);
		EventStatistics.getSingleton().logEvent(pageName, pageId, startTime, endTime, contentMap);
	}

	public static void start(Context context) {
		Intent starter = new Intent(context, FeedBackActivity.class);
		context.startActivity(starter);
	}

	private void submitFeedback(String content) {
		// Created lazily and reused; both callbacks dismiss it before or after showing their
		// message.
		if (progressDialog == null) {
			progressDialog = DialogUtils.createProgressDialog(this);
		}
		progressDialog.show();
		FeedbackSubmitCallback callback = new FeedbackSubmitCallback(content) {
			@Override
			public void onSubmitFailure(String msg) {
				DialogUtils.showMessage(FeedBackActivity.this, msg);
				progressDialog.dismiss();
			}

			@Override
			public void onSubmitSuc() {
				progressDialog.dismiss();
				DialogUtils.showMessageWithListener(FeedBackActivity.this, getString(R.string.submit_suc), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The page closes only after the user acknowledges the success dialog.
						FeedBackActivity.this.finish();
					}
				});
			}
		};
		HttpManager.getInstance().postWithContext(this, callback);
	}
}
