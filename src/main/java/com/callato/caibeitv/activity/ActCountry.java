/*
 * Hosts a country-selection screen: onCreate inflates a layout that has a fragment container, sets
 * the title and puts a new FragCountryFragment into that container. The return button and the
 * hardware back key leave the screen the same way. Each looks up the fragment in the container,
 * cancels any toast it still holds, then finishes, so a pending toast does not outlive the screen.
 */
package com.callato.caibeitv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.fragment.FragCountryFragment;

/**
 * 名称：国籍、地址界面
 */
public class ActCountry extends BaseActivity {
	private View returnButton;

	public static void start(Activity context) {
		Intent intent=new Intent(context, ActCountry.class);
		context.startActivity(intent);
	}

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.txt_name);
		title.setText(getString(R.string.actcountry_select_country));

		returnButton = findViewById(R.id.btn_return);
		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finds the fragment by container id instead of keeping the instance created
				// below, so it gets whatever fragment is in the container now.
				FragCountryFragment ca = (FragCountryFragment) getSupportFragmentManager()
						.findFragmentById(R.id.fragment_content);
				if (null != ca) {
					Toast toast = ca.toast;
					if (null != toast) {
						toast.cancel();
					}
				}
				finish();
			}
		});

		FragCountryFragment fc = new FragCountryFragment();
		showFragment(fc);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_address);

		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here by returning true, so the default back handling does not run after
		// finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FragCountryFragment ca = (FragCountryFragment) getSupportFragmentManager()
					.findFragmentById(R.id.fragment_content);
			if (null != ca) {
				Toast toast = ca.toast;
				if (null != toast) {
					toast.cancel();
				}
			}
			finish();
			return true;
		}
		// Other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	public void showFragment(Fragment fragment) {

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		// replace removes any fragment already in the container before adding this one.
		transaction.replace(R.id.fragment_content, fragment);

		// Unlike commit, this does not throw once the activity state has been saved; in that case
		// the change may be lost when the state is restored.
		transaction.commitAllowingStateLoss();
	}
}
