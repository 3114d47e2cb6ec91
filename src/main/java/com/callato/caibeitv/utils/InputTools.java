/*
 * Shows and hides the soft keyboard through InputMethodManager. The view-based methods do nothing
 * for a null view, and the context-based method targets whatever view has focus.
 */
package com.callato.caibeitv.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘显示/隐藏
 */
public class InputTools {

    /**
     * 隐藏软键盘
     */
    public static void HideKeyboard(View v) {
        if (v == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() with no argument is true when any view is using the input method, so the hide
        // request is skipped when nothing is typing.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 让输入框获得焦点并弹出软键盘
     */
    public static void ShowKeyboard(View v) {
        if (v == null) {
            return;
        }
        // showSoftInput only acts on the focused view, so the view is made focusable and focused
        // first.
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * 弹出软键盘（针对当前获得焦点的输入框）
     */
    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Outside an Activity, or when no view has focus, there is no view to pass, so the
        // keyboard is toggled instead.
        if (context instanceof Activity && ((Activity) context).getCurrentFocus() != null) {
            imm.showSoftInput(((Activity) context).getCurrentFocus(), InputMethodManager.SHOW_FORCED);
        } else {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * 输入框是否正在接收软键盘输入
     */
    public static boolean KeyBoard(EditText edittext) {
        if (edittext == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // True only when this particular view is the input method's current target.
        return imm != null && imm.isActive(edittext);
    }
}
