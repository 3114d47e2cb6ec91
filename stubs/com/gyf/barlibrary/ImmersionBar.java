// Stand-in for ImmersionBar (com.gyf.barlibrary): sets up an activity's (or dialog's) status bar
// colour, navigation bar, dark icons, title-bar padding and keyboard resize on the framework Window.
package com.gyf.barlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps one bar per key in a static map until destroy(), and init() writes its settings straight
 * onto the Window through the API 21 status bar calls. Unlike the library, it has no path for
 * older systems and makes no vendor calls for dark icons, so statusBarDarkFont has no effect below
 * API 23.
 */
public class ImmersionBar {
    private static final Map<String, ImmersionBar> BARS = new HashMap<>();
    /** Title bars already padded, so a second init() does not pad them again. */
    private static final Set<View> PADDED_TITLE_BARS = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private final Activity activity;
    private final Window window;
    private final String key;

    private int statusBarColor = Color.TRANSPARENT;
    private Integer navigationBarColor;
    private boolean fullScreen;
    private float statusBarAlpha = 0f;
    private boolean darkFont;
    private Boolean fitsSystemWindows;
    private boolean keyboardEnable;
    private View titleBar;
    private View statusBarView;

    private ImmersionBar(Activity activity, Window window, String key) {
        this.activity = activity;
        this.window = window;
        this.key = key;
    }

    /** One bar per activity: the same object until destroy(). */
    public static ImmersionBar with(Activity activity) {
        return with(activity, activity.getWindow(), activity.toString());
    }

    public static ImmersionBar with(Activity activity, Dialog dialog) {
        return with(activity, dialog.getWindow(), activity.toString() + dialog.toString());
    }

    private static ImmersionBar with(Activity activity, Window window, String key) {
        ImmersionBar bar = BARS.get(key);
        if (bar == null) {
            bar = new ImmersionBar(activity, window, key);
            BARS.put(key, bar);
        }
        return bar;
    }

    /** Pads view's top by the status bar's height so a title bar drawn under the bar stays clear of it. */
    public static void setTitleBar(Activity activity, View view) {
        int height = getStatusBarHeight(activity);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += height;
            view.setLayoutParams(lp);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(),
                view.getPaddingBottom());
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        this.statusBarColor = activity.getResources().getColor(colorRes);
        return this;
    }

    /** alpha: how far the colour is darkened towards black (0 = not at all). */
    public ImmersionBar statusBarAlpha(float alpha) {
        this.statusBarAlpha = alpha;
        return this;
    }

    /** Status and navigation bars both transparent. */
    public ImmersionBar transparentBar() {
        transparentStatusBar();
        return transparentNavigationBar();
    }

    public ImmersionBar transparentNavigationBar() {
        this.navigationBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        this.statusBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    /** Lays the activity out under the navigation bar too. */
    public ImmersionBar fullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.fitsSystemWindows = fits;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        this.keyboardEnable = enable;
        return this;
    }

    public ImmersionBar titleBar(View view) {
        this.titleBar = view;
        return this;
    }

    public ImmersionBar titleBar(int viewId) {
        return titleBar(activity.findViewById(viewId));
    }

    public ImmersionBar statusBarView(View view) {
        this.statusBarView = view;
        return this;
    }

    /** Back to the first state (transparent bar, light icons, nothing fitted). */
    public ImmersionBar reset() {
        statusBarColor = Color.TRANSPARENT;
        statusBarAlpha = 0f;
        darkFont = false;
        fitsSystemWindows = null;
        keyboardEnable = false;
        titleBar = null;
        statusBarView = null;
        navigationBarColor = null;
        fullScreen = false;
        return this;
    }

    public void init() {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(blend(statusBarColor, statusBarAlpha));
        if (navigationBarColor != null) {
            window.setNavigationBarColor(navigationBarColor);
        }
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (darkFont && Build.VERSION.SDK_INT >= 23) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        if (fitsSystemWindows != null) {
            View content = ((ViewGroup) window.getDecorView().findViewById(android.R.id.content)).getChildAt(0);
            if (content != null) {
                content.setFitsSystemWindows(fitsSystemWindows);
                content.requestApplyInsets();
            }
        }
        // The library also watches layout changes to keep the content above the keyboard, but here
        // keyboardEnable only sets adjustResize on the window.
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (titleBar != null && PADDED_TITLE_BARS.add(titleBar)) {
            setTitleBar(activity, titleBar);
        }
        if (statusBarView != null) {
            ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
            if (lp != null) {
                lp.height = getStatusBarHeight(activity);
                statusBarView.setLayoutParams(lp);
            }
        }
    }

    public void destroy() {
        BARS.remove(key);
    }

    private static int blend(int color, float alpha) {
        float keep = 1f - alpha;
        return Color.argb(Color.alpha(color) == 0 && alpha > 0 ? (int) (alpha * 255) : Color.alpha(color),
                (int) (Color.red(color) * keep), (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep));
    }
}
