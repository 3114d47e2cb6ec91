package com.callato.caibeitv.ui.view.seekbar;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Unit conversions for the seek bar, on the screen's own metrics.
 */
class SeekBarUtils {

    /**
     * Uses the system display metrics, so no Context is needed; fractions are truncated toward
     * zero.
     */
    static int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }

    static int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                Resources.getSystem().getDisplayMetrics());
    }
}
