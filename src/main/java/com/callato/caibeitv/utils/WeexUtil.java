/*
 * Reads screen measurements in pixels from the system. The status bar and navigation bar heights
 * come from the platform's own dimension resources, looked up by name. The action bar height comes
 * from the context's theme, and the full display height comes from the display's real metrics.
 * Every method is stateless and works on its own.
 */
package com.callato.caibeitv.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 给 Weex 页面的屏幕尺寸（px）
 */
public class WeexUtil {

    public static int getStatusBarHeight(Context context) {
        return getDimensionByName(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getDimensionByName(context, "navigation_bar_height");
    }

    public static int getActionBarHeight(Context context) {
        // The value depends on the theme of this context, and 0 is the fallback when the theme
        // does not set the attribute. recycle returns the array to its pool, so it must come after
        // the read.
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int height = array.getDimensionPixelSize(0, 0);
        array.recycle();
        return height;
    }

    /**
     * 屏幕真实高度（含状态栏、导航栏）
     */
    public static int getDeviceRealHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics measures the whole display, including the system bars, whereas getMetrics
        // leaves out the areas the system decorations take.
        display.getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    private static int getDimensionByName(Context context, String name) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform has no resource of that name, so any result
        // that is not positive falls through to 0.
        int resourceId = resources.getIdentifier(name, "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
