/*
 * Gives support-library fragments two shared behaviours: timing how long the page is visible and
 * reporting that span as a statistics event, and handling runtime-permission results through
 * EasyPermissions. A visible span starts and ends on onResume and onPause when the user-visible
 * hint is set, and on setUserVisibleHint once the fragment is resumed. Each span end stamps
 * pauseTime and calls reportStatistics, which logs only after setStatInfo has supplied both a
 * category and a label. A progress dialog is created lazily from the activity captured in
 * onCreate.
 */
package com.callato.caibeitv.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.callato.caibeitv.extra.stats.EventStatistics;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 基础Fragment
 */
public class BaseFragment extends Fragment implements EasyPermissions.PermissionCallbacks {
    protected View                                contentView;
    protected Activity                            activity;
    protected String                              statLabel;             //统计标签
    protected String                              statCategory;          //统计分类
    /**
     * Epoch milliseconds from System.currentTimeMillis; resumeTime is 0 until the first visible
     * start.
     */
    protected Long                                pauseTime  = 0L;
    protected Long                                resumeTime = 0L;
    private   Dialog                              progressDialog;

    public BaseFragment() {
        super();
        progressDialog = null;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Opens the app-settings dialog only when a denied permission was refused permanently; an
        // ordinary denial does nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("权限要求").setRationale("应用程序没有相应权限可能无法正常工作，打开应用程序设置修改应用程序的权限").build().show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void showProgressDialog() {
        // Built on first use and then reused; it needs activity, which stays null until onCreate
        // runs.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(activity);
        }

        progressDialog.show();
    }

    public void reportStatistics() {
        // Both strings must be non-empty, so a page with no setStatInfo call is never logged.
        if (!TextUtils.isEmpty(statCategory) && !TextUtils.isEmpty(statLabel)) {
            EventStatistics.getSingleton().logEvent(statCategory, statLabel, resumeTime, pauseTime);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a page the user can see starts or ends a span on lifecycle events, so hidden pages
        // are not timed.
        if (getUserVisibleHint()) {
            updateVisibleTime(false, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            updateVisibleTime(true, false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 在页面是否显示时间统计方法被调用前,Fragment是否已初始化。
        if (isResumed()) {
            updateVisibleTime(isVisibleToUser, true);
        }
    }

    /**
     * 统计页面显示时间
     *
     * @param isVisible       Fragment可见
     * @param calledByHandler 通过setUserVisibleHint传入为true，常规生命周期函数传入为false
     */
    public void updateVisibleTime(boolean isVisible, boolean calledByHandler) {

        // A start only stamps resumeTime, while an end stamps pauseTime and reports at once, so
        // each span gives one event; e.g. shown at 1000 ms and hidden at 6000 ms passes 1000 and
        // 6000 to logEvent.
        if (isVisible) {
            // 当前Fragment从不可见到可见
            resumeTime = System.currentTimeMillis();
        } else {
            pauseTime = System.currentTimeMillis();
            reportStatistics();
        }

    }

    /**
     * Must be set before the page is hidden, or that span is not reported.
     */
    public void setStatInfo(final String statCategory, final String statLabel) {
        this.statCategory = statCategory;
        this.statLabel = statLabel;
    }
}
