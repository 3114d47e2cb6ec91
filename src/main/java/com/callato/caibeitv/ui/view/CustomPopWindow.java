/*
 * Wraps a PopupWindow that is made in two steps. The nested builder sets the content view and size
 * on a private instance. Its build then creates the PopupWindow, focusable and outside-touchable
 * with a transparent background. showAsDropDown and dismiss do nothing until build has run, since
 * popWindow is null before that.
 */
package com.callato.caibeitv.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow made through CustomPopWindowBuilder: a content view and a size; it closes when
 * touched outside.
 */
public class CustomPopWindow {

    private Context context;
    private View contentView;
    /**
     * Wraps the content when setSize is never called.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private PopupWindow popWindow;

    private CustomPopWindow(Context context) {
        this.context = context;
    }

    public PopupWindow getPopWindow() {
        return popWindow;
    }

    private PopupWindow build() {
        popWindow = new PopupWindow(contentView, width, height);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        // A fully transparent background: the popup shows no backdrop of its own. PopupWindow
        // needs a background set for outside touches to close it.
        popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        return popWindow;
    }

    /**
     * Returns this so calls can chain, even when nothing was shown.
     */
    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        if (popWindow != null) {
            popWindow.showAsDropDown(anchor, xOff, yOff);
        }
        return this;
    }

    public void dismiss() {
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    public static class CustomPopWindowBuilder {

        private final CustomPopWindow customPopWindow;

        public CustomPopWindowBuilder(Context context) {
            customPopWindow = new CustomPopWindow(context);
        }

        public CustomPopWindowBuilder setView(View view) {
            customPopWindow.contentView = view;
            return this;
        }

        public CustomPopWindowBuilder setSize(int width, int height) {
            customPopWindow.width = width;
            customPopWindow.height = height;
            return this;
        }

        /**
         * Each call creates a fresh PopupWindow and replaces the reference held by the same
         * wrapper.
         */
        public CustomPopWindow build() {
            customPopWindow.build();
            return customPopWindow;
        }
    }
}
