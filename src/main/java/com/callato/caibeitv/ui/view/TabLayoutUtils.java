package com.callato.caibeitv.ui.view;

import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Spacing of a TabLayout's tabs, which the layout itself does not offer: the tabs lie in the
 * strip that is the TabLayout's first child.
 */
public class TabLayoutUtils {

    private static int dp(View view, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                view.getResources().getDisplayMetrics());
    }

    /**
     * Narrows each tab (and so its underline) by margins of leftDip and rightDip.
     */
    public static void setIndicator(final TabLayout tabs, final int leftDip, final int rightDip) {
        // Posted to the view's queue, so tabs added before this call are in the strip when it
        // runs.
        tabs.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup strip = strip(tabs);
                if (strip == null) {
                    return;
                }
                for (int i = 0; i < strip.getChildCount(); i++) {
                    View tabView = strip.getChildAt(i);
                    // With the padding cleared, the margins alone decide how much narrower the tab
                    // is.
                    tabView.setPadding(0, 0, 0, 0);
                    // Width 0 with weight 1 gives every tab an equal share of the strip. This
                    // replaces the tab's earlier layout params.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    params.leftMargin = dp(tabs, leftDip);
                    params.rightMargin = dp(tabs, rightDip);
                    tabView.setLayoutParams(params);
                    tabView.invalidate();
                }
            }
        });
    }

    /**
     * Gives each tab a padding of leftDip and rightDip on its sides.
     */
    public static void setTabPadding(final TabLayout tabs, final int leftDip, final int rightDip) {
        tabs.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup strip = strip(tabs);
                if (strip == null) {
                    return;
                }
                for (int i = 0; i < strip.getChildCount(); i++) {
                    View tabView = strip.getChildAt(i);
                    // Only the sides change; top and bottom padding stay as they were.
                    tabView.setPadding(dp(tabs, leftDip), tabView.getPaddingTop(), dp(tabs, rightDip),
                            tabView.getPaddingBottom());
                }
            }
        });
    }

    /**
     * The strip is taken to be the first child. Returns null if there is no child or it is not a
     * ViewGroup, and both setters then do nothing.
     */
    private static ViewGroup strip(TabLayout tabs) {
        if (tabs.getChildCount() > 0 && tabs.getChildAt(0) instanceof ViewGroup) {
            return (ViewGroup) tabs.getChildAt(0);
        }
        return null;
    }
}
