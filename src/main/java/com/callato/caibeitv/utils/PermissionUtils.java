/*
 * Requests a single runtime permission from an Activity. When access has been refused for good, it
 * shows a dialog with the given explanation whose confirm button opens this app's system settings
 * page; cancelling notifies the listener.
 */
package com.callato.caibeitv.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 申请单个权限；被拒且不再询问时，说明原因并引导去系统设置
 */
public class PermissionUtils {

    /**
     * 用户在引导对话框里点了取消
     */
    public interface PermissionIntserface {
        /**
         * Called only from the dialog's cancel button.
         */
        void onUserCancelPermission();
    }

    private final Context context;
    private final PermissionIntserface listener;
    private final String tips;

    public PermissionUtils(Context context, PermissionIntserface listener, String tips) {
        this.context = context;
        this.listener = listener;
        this.tips = tips;
    }

    /**
     * 申请权限，结果回到 Activity 的 onRequestPermissionsResult(requestCode, …)
     */
    public void getPermission(String permission, int requestCode) {
        // Before API 23, or with a non-Activity context, nothing is requested and no result
        // callback arrives.
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((Activity) context).requestPermissions(new String[]{permission}, requestCode);
        }
    }

    /**
     * 说明原因，确定后打开本应用的系统设置页
     */
    public void gotoSystemSetting() {
        // Not cancelable, so the user must pick one of the two buttons.
        new AlertDialog.Builder(context)
                .setMessage(tips)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The listener is optional.
                        if (listener != null) {
                            listener.onUserCancelPermission();
                        }
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package: URI selects this app's details page.
                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        // Needed when the context is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .show();
    }
}
