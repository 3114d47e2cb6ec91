/*
 * Applies an immersive status bar on create: white color, dark icons, content fitted below the bar
 * and keyboard adjustment. The helper lives in barHelper, is re-initialised when the configuration
 * changes and is released on destroy.
 */
package com.callato.caibeitv.activity;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.gyf.barlibrary.ImmersionBar;
import com.gartaria.caibeitv.R;

public class BaseOneActivity extends PermissionBaseActivity {

    protected ImmersionBar barHelper;

    /**
     * Call only after onCreate, which creates barHelper; the color is a resource id, as
     * R.color.white is in onCreate.
     */
    public void setStatusBarColor(final int color){
        // From API 23 up, the chain skips the statusBarAlpha(0.2f) call that older versions get.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            barHelper.statusBarDarkFont(true).statusBarColor(color).fitsSystemWindows(true).keyboardEnable(true).init();
        } else {
            barHelper.statusBarDarkFont(true).statusBarColor(color).statusBarAlpha(0.2f).fitsSystemWindows(true).keyboardEnable(true).init();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //当屏幕发生变化时切换状态栏
        ImmersionBar.with(this).init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        barHelper = ImmersionBar.with(this);

        // Same API split as setStatusBarColor; dark status bar icons are a platform feature only
        // from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            barHelper.statusBarDarkFont(true).statusBarColor(R.color.white).fitsSystemWindows(true).keyboardEnable(true).init();
        } else {
            barHelper.statusBarDarkFont(true).statusBarColor(R.color.white).statusBarAlpha(0.2f).fitsSystemWindows(true).keyboardEnable(true).init();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(barHelper!=null){
            barHelper.destroy();
        }
    }
}
