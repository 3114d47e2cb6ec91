/*
 * Displays a company name supplied by the caller: start puts it in the intent under
 * EXTRA_COMPANY_NAME, onCreate reads it back, and initViews writes it into the text view.
 */
package com.callato.caibeitv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.gartaria.caibeitv.R;

public class CompanyDetailActivity extends BaseActivity {

    public static final String EXTRA_COMPANY_NAME = "company_name";

    private TextView companyNameText;
    private String companyName;

    public static void start(Context context, String companyName) {
        Intent intent = new Intent(context, CompanyDetailActivity.class);
        intent.putExtra(EXTRA_COMPANY_NAME, companyName);
        context.startActivity(intent);
    }

    private void initViews() {
        companyNameText = (TextView) findViewById(R.id.tv_company_name);
        companyNameText.setText(companyName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail);
        // Must be read before initViews, which copies it into the view; if the extra is absent the
        // value is null and the text view shows nothing.
        companyName = getIntent().getStringExtra(EXTRA_COMPANY_NAME);
        initViews();
    }
}
