/*
 * Shows the about screen: the app version, prefixed with "V", and two tappable texts. Each text
 * opens UserAgreementActivity with an address held by MainApplication, one for the privacy page
 * and one for the agreement. onCreate sets the layout before initViews, because initViews looks up
 * its views in that layout.
 */
package com.callato.caibeitv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.utils.DeviceInfoUtil;

public class AboutActivity extends BaseOneActivity {
    private TextView userAgreementText, userPoliceText;
    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Gives the base activity this page's code and name before the views are set up.
        setPageInfo("16000000", "settings_aboutus");
        initViews();
    }

    /**
     * Passes no extras, because the screen needs no input to show itself.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    private void initViews() {
        versionText = (TextView) findViewById(R.id.tv_version);
        userAgreementText = (TextView) findViewById(R.id.tv_user_agreement);
        userPoliceText=(TextView)findViewById(R.id.tv_user_police);
        userPoliceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAgreementActivity.start(MainApplication.getInstance().getPrivacyUrl());
            }
        });
        // With a version name of 2.1.0, the label reads V2.1.0.
        String result = "V" + DeviceInfoUtil.getVersionName(AboutActivity.this);
        versionText.setText(result);
        userAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAgreementActivity.start(MainApplication.getInstance().getAgreementUrl());
            }
        });
    }

}
