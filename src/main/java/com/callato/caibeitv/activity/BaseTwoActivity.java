/*
 * Initialises ImmersionBar with its default settings on create and releases it on destroy.
 * Subclasses can further configure the protected barHelper after super.onCreate.
 */
package com.callato.caibeitv.activity;

import android.content.res.Configuration;
import android.os.Bundle;

import com.gyf.barlibrary.ImmersionBar;

public class BaseTwoActivity extends PermissionBaseActivity {

    protected ImmersionBar barHelper;

    /**
     * Only delegates; unlike BaseOneActivity, the bar is not re-initialised when the configuration
     * changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barHelper = ImmersionBar.with(this);
        barHelper.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(barHelper!=null){
            barHelper.destroy();
        }
    }
}
