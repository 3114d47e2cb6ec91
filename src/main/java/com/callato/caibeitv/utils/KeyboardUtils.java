/*
 * Hides the soft keyboard for the window that holds the given view; a null view does nothing.
 */
package com.callato.caibeitv.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * 收起软键盘
     */
    public static void hideSoftInput(Context context, View view) {
        if (view == null) {
            return;
        }
        // The context only supplies the service; the window token comes from the view.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
