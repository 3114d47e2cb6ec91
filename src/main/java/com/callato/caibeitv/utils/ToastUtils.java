/*
 * Builds and shows toasts with the application context, from either text or a string resource. The
 * plain methods create a new Toast on each call. The singleton methods reuse one Toast and rewrite
 * its text and duration, so a new message replaces the one on screen. The credit, score and
 * mismatch helpers build their text and go through the singleton path.
 */
package com.callato.caibeitv.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.callato.caibeitv.MainApplication;

/**
 * 吐司工具
 */
public class ToastUtils {

    /**
     * One toast reused by the singleton methods, so repeated messages replace each other instead
     * of queueing up.
     */
    private static Toast singletonToast;

    public static Toast getToast(String text) {
        // Using the application context lets callers without an Activity show toasts.
        return Toast.makeText(MainApplication.getInstance(), text, Toast.LENGTH_SHORT);
    }

    public static Toast getToast(int resId) {
        return getToast(MainApplication.getInstance().getString(resId));
    }

    public static Toast getLongToast(String text) {
        return Toast.makeText(MainApplication.getInstance(), text, Toast.LENGTH_LONG);
    }

    public static Toast getLongToast(int resId) {
        return getLongToast(MainApplication.getInstance().getString(resId));
    }

    public static Toast getSingletonToast(String text) {
        if (singletonToast == null) {
            singletonToast = Toast.makeText(MainApplication.getInstance(), text, Toast.LENGTH_SHORT);
        } else {
            singletonToast.setText(text);
            // The duration is reset to short each time, so an earlier long toast does not carry
            // over.
            singletonToast.setDuration(Toast.LENGTH_SHORT);
        }
        return singletonToast;
    }

    public static Toast getSingletonToast(int resId) {
        return getSingletonToast(MainApplication.getInstance().getString(resId));
    }

    public static void showToast(String text) {
        getToast(text).show();
    }

    public static void showToast(int resId) {
        getToast(resId).show();
    }

    public static void showLongToast(String text) {
        getLongToast(text).show();
    }

    public static void showLongToast(int resId) {
        getLongToast(resId).show();
    }

    public static void showSingletonToast(String text) {
        getSingletonToast(text).show();
    }

    public static void showSingletonToast(int resId) {
        getSingletonToast(resId).show();
    }

    public static void showSingleLongToast(String text) {
        Toast toast = getSingletonToast(text);
        // Long is set after getSingletonToast, which has just reset the shared toast to short.
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showSingleLongToast(int resId) {
        showSingleLongToast(MainApplication.getInstance().getString(resId));
    }

    /**
     * 岗位不匹配，内容未解锁
     */
    public static void showMismatchToast() {
        showSingletonToast("岗位不匹配，暂无学习权限");
    }

    /**
     * 获得学分提示
     */
    public static void showCreditToast(String credit) {
        if (TextUtils.isEmpty(credit)) {
            return;
        }
        showSingleLongToast("恭喜获得" + credit + "学分");
    }

    /**
     * 积分提示：type 1 获得积分，其他为扣除积分
     */
    public static void showScoreToast(int type, String content, String bonuspoints) {
        // For example, type 1 with content "Answered" and bonuspoints "5" gives "Answered +5"
        // followed by the points word, and any other type gives a minus sign instead. If both
        // parts are empty, an empty toast is still shown.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(content)) {
            builder.append(content);
        }
        if (!TextUtils.isEmpty(bonuspoints)) {
            builder.append(type == 1 ? " +" : " -").append(bonuspoints).append("积分");
        }
        showSingleLongToast(builder.toString());
    }
}
