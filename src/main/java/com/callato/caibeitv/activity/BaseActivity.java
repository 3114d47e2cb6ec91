/*
 * Base activity that the app's screens share. It registers each instance with ActivityManage and
 * starts push only after privacy consent, and it reports analytics page start and end on resume
 * and pause. A static counter of started activities lets a shared reader activity reset its timer
 * on any start and report its stay when the count drops to zero. Each activity also times start to
 * stop and reports that stay when setPageInfo has named the page. The class also offers keyboard
 * hiding, a watermark overlay, a lazily created loading dialog and a single destroy callback.
 */
package com.callato.caibeitv.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.database.model.UserInfo;
import com.callato.caibeitv.extra.stats.EventStatistics;
import com.callato.caibeitv.extra.stats.ExtraCacheManager;
import com.callato.caibeitv.ui.view.WatermarkDrawable;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.ActivityManage;
import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.UserAccout;
import com.callato.caibeitv.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.gartaria.caibeitv.R;

public class BaseActivity extends AppCompatActivity {
    public Activity self;
    /**
     * Shared across all instances; when set, every onStart resets its startTime and the last
     * onStop reports its stay.
     */
    public static LibReaderActivity readerActivity;
    private OnDestroyListener onDestroyListener = null;
    protected String pageName;
    protected String pageId;
    /**
     * The page-stay window: onStart sets startTime and onStop sets endTime just before reporting.
     */
    protected Long startTime = 0l;
    protected Long endTime = startTime;

    /**
     * Without both values non-empty, reportPageStay logs nothing.
     */
    public void setPageInfo(String pageName, String pageId) {
        this.pageName = pageName;
        this.pageId = pageId;
    }

    /**
     * 隐藏键盘事件
     */
    public void hideSoftKeyboard() {
        // The window's token, which is there whether or not a view has focus.
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // The decor view's token exists even when no view has focus; HIDE_NOT_ALWAYS leaves a
        // keyboard the user explicitly opened showing.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏键盘事件
     */
    public void hideInputMethod() {

        InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), imm.HIDE_NOT_ALWAYS);

    }

    /**
     * 添加水印
     */
    public void addWatermark() {
        // Only a logged-in user whose info enables the watermark and has non-empty text gets the
        // overlay.
        if (UserAccout.isLogin()) {
            UserInfo userInfo = UserAccout.getUserInfo();
            if (userInfo != null && userInfo.watermark_enable && !TextUtils.isEmpty(userInfo.watermark_text)) {
                FrameLayout content = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
                FrameLayout layout = new FrameLayout(this);
                WatermarkDrawable drawable = new WatermarkDrawable(userInfo.watermark_text);
                layout.setBackground(drawable);
                // Added last to the content frame, so it draws over the screen's views; each call
                // stacks another layer.
                content.addView(layout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts minus stops across all BaseActivity instances. During A opening B it goes 1, 2, then
     * 1 as A stops; pressing Home then stops B and reaches 0.
     */
    public static int activityCount = 0;

    public void onBackClick(View v) {
        // From API 21, finishAfterTransition lets an exit transition run before the activity
        // closes.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManage.getActivityManage().addActivity(this);
        self = this;
        //友盟推送
        try {
            if (MainApplication.pushInitialized && Utils.isUserAgreePrivatePolice()) {
                PushAgent.getInstance(BaseActivity.this).onAppStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManage.getActivityManage().removeCurrentActivity(this);

        if (onDestroyListener != null) {
            onDestroyListener.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.logE("onPause:" + getClass().getName());
        if (Utils.isUserAgreePrivatePolice()) {
            ExtraCacheManager.getInstance().onPageEnd(this);
            MobclickAgent.onPause(this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Utils.isUserAgreePrivatePolice()) {
            ExtraCacheManager.getInstance().onPageStart(this);
            MobclickAgent.onResume(this);
        }
        Utils.logE("onResume:" + getClass().getName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityCount++;
        LogUtils.e("COUNT", this.getLocalClassName() + " onStart activityAccount:" + activityCount);
        if (readerActivity != null) {
            readerActivity.startTime = System.currentTimeMillis();
        }
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityCount--;
        LogUtils.e("COUNT", this.getLocalClassName() + "onStop activityAccount:" + activityCount);
        // Zero means no activity of the app remains started.
        if (activityCount == 0 && readerActivity != null) {
            readerActivity.reportPageStay();
        }
        // endTime must be set before reportPageStay, or the report would carry the previous stop
        // time.
        endTime = System.currentTimeMillis();
        reportPageStay();
    }

    private Dialog loadingDialog = null;

    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * A layout without iv_back makes findViewById return null; the resulting exception is
     * swallowed, so calling this is harmless there.
     */
    public void initBackButton() {
        try {
            findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {

        }
    }

    protected void showLoadingDialog() {
        // Created once on first use and reused afterwards.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createProgressDialog(this);
        }
        loadingDialog.show();
    }


    /**
     * 页面停留时长打点
     */
    public void reportPageStay() {

        if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(pageId)) {
            EventStatistics.getSingleton()
                    .logEvent(pageName, pageId, startTime, endTime);
        }
    }

    public interface OnDestroyListener {
        void onDestroy();
    }

    /**
     * Holds one listener only; a later call replaces the earlier one.
     */
    public void setOndestroyListener(OnDestroyListener listener) {
        onDestroyListener = listener;
    }
}
