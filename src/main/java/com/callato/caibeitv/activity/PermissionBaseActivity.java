package com.callato.caibeitv.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.gyf.barlibrary.ImmersionBar;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 权限基类：把系统的权限结果交给 EasyPermissions（再回调 @AfterPermissionGranted 方法），永久拒绝时
 * 引导去设置页；并提供状态栏设置 statusBar
 */
public class PermissionBaseActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    protected Context mContext;
    protected ImmersionBar statusBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity itself, kept for subclasses that need a Context.
        mContext = this;
        // Built but not applied here. Its settings take effect once init() is called on it.
        statusBar = ImmersionBar.with(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions can call back into this class as the
        // PermissionCallbacks, and into the @AfterPermissionGranted method of the subclass.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial leads to the settings screen; otherwise the next request asks
        // again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("权限要求")
                    .setRationale("应用程序没有相应权限可能无法正常工作，打开应用程序设置修改应用程序的权限")
                    .build().show();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the bar built in onCreate. The null check covers a destroy before onCreate set
        // it.
        super.onDestroy();
        if (statusBar != null) {
            statusBar.destroy();
        }
    }
}
