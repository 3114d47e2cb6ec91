/*
 * Shows a static company screen by inflating its layout; the static start helper launches it with
 * an explicit intent that carries no extras.
 */
package com.callato.caibeitv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.gartaria.caibeitv.R;

public class CompanyActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, CompanyActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company);
    }
}
