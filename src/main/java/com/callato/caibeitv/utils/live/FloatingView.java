/*
 * A floating button in a system overlay window at the left middle of the screen; tapping it
 * toggles a popup menu anchored under it. The popup layout is supplied separately through
 * setPopupWindow. Each direct child of that layout gets the one stored item listener, so a
 * listener set before the layout is applied once the layout arrives. The shown flag guards show
 * and dismiss, and dismiss closes any open popup before removing the button.
 */
package com.callato.caibeitv.utils.live;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 屏幕分享时悬浮在其他应用之上的按钮，点击后弹出菜单（菜单项的点击交给页面处理）。
 */
public class FloatingView {
    private final Context context;
    private final WindowManager windowManager;
    private final View floatView;
    private View popupView;
    private PopupWindow popupWindow;
    private View.OnClickListener popupItemClickListener;
    private boolean shown;

    public FloatingView(Context context, int layoutRes) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The view is inflated without a parent, so the root tag's layout params are dropped and
        // the window params built in show decide its size.
        floatView = LayoutInflater.from(context).inflate(layoutRes, null);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePopup();
            }
        });
    }

    public void setPopupWindow(int layoutRes) {
        popupView = LayoutInflater.from(context).inflate(layoutRes, null);
        // The popup is focusable and sized to its content.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Reapplies the stored listener so that one registered before the menu existed still
        // reaches its items.
        setOnPopupItemClickListener(popupItemClickListener);
    }

    public View getPopupView() {
        return popupView;
    }

    /**
     * 菜单中每一项的点击都交给 listener，传 null 取消
     */
    public void setOnPopupItemClickListener(View.OnClickListener listener) {
        popupItemClickListener = listener;
        // Only direct children get the listener, not views nested inside them. A popup root that
        // is not a ViewGroup gets none, and before setPopupWindow the listener is only stored.
        if (popupView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) popupView;
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setOnClickListener(listener);
            }
        }
    }

    private void togglePopup() {
        // Until setPopupWindow has run, taps on the button do nothing.
        if (popupWindow == null) {
            return;
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // The popup opens just below the floating button, which serves as its anchor.
            popupWindow.showAsDropDown(floatView);
        }
    }

    public boolean isShown() {
        return shown;
    }

    public void show() {
        if (shown) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // The window wraps its content and sits at the start edge, centred vertically.
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        windowManager.addView(floatView, params);
        shown = true;
    }

    public void dismiss() {
        if (!shown) {
            return;
        }
        // The popup is closed first so it is not left open after its anchor view leaves the
        // window.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        windowManager.removeView(floatView);
        shown = false;
    }
}
