/*
 * Shows a screen whose commit button takes no action itself; each tap only shows a toast asking
 * the user to contact their supervisor and saying the admin backend reviews and handles the
 * request.
 */
package com.callato.caibeitv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.utils.Utils;

public class UserDelActivity extends BaseOneActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, UserDelActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_user_del);
        findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.toast("请联系上司，管理后台审核处理");
            }
        });
    }
}
