package com.callato.caibeitv.activity;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.gyf.barlibrary.ImmersionBar;
import com.gartaria.caibeitv.R;

public class BaseOneActivity extends PermissionBaseActivity {

    protected ImmersionBar barHelper;

    public void setStatusBarColor(final int color){
        // From API 23 up, the chain skips the c(0.2f) call that older versions get.
        if (Build.VERSION.SDK_INT >= 23) {
            barHelper.k(true).l(color).b(true).e(true).g();
        } else {
            barHelper.k(true).l(color).c(0.2f).b(true).e(true).g();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //当屏幕发生变化时切换状态栏
        ImmersionBar.i(this).g();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        barHelper = ImmersionBar.i(this);

        if (Build.VERSION.SDK_INT >= 23) {
            barHelper.k(true).l(R.color.white).b(true).e(true).g();
        } else {
            barHelper.k(true).l(R.color.white).c(0.2f).b(true).e(true).g();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // barHelper is null if onCreate failed before assigning it.
        if(barHelper!=null){
            barHelper.a();
        }
    }
}
