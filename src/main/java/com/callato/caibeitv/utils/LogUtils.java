/*
 * Wraps android.util.Log so that output happens only while isDebug is true; isDebug starts from
 * the build type.
 */
package com.callato.caibeitv.utils;

import android.util.Log;

import com.gartaria.caibeitv.BuildConfig;

/**
 * 日志工具：只在调试包里输出
 */
public class LogUtils {

    /**
     * Public and not final, so it can be switched at runtime.
     */
    public static boolean isDebug = BuildConfig.DEBUG;

    public static void e(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null message into the text null.
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, String.valueOf(msg));
        }
    }
}
