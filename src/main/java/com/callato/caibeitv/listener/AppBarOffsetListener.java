package com.callato.caibeitv.listener;

import android.support.design.widget.AppBarLayout;

/**
 * AppBarLayout offset listener that also reports when the bar becomes fully expanded, fully
 * collapsed or sits in between.
 */
public abstract class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    public enum AppBarState {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * The state starts as IDLE, so a first offset of 0 reports EXPANDED once.
     */
    private AppBarState mCurrentState = AppBarState.IDLE;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        onOffsetUpdated(appBarLayout, verticalOffset);
        onOffsetScrolled(appBarLayout, verticalOffset);
        // The offset is 0 when fully expanded and negative while collapsing. For example, with a
        // scroll range of 300, an offset of -300 means collapsed.
        if (verticalOffset == 0) {
            // onStateChanged fires only when the state changes, not on every offset.
            if (mCurrentState != AppBarState.EXPANDED) {
                onStateChanged(appBarLayout, AppBarState.EXPANDED);
            }
            mCurrentState = AppBarState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (mCurrentState != AppBarState.COLLAPSED) {
                onStateChanged(appBarLayout, AppBarState.COLLAPSED);
            }
            mCurrentState = AppBarState.COLLAPSED;
        } else {
            if (mCurrentState != AppBarState.IDLE) {
                onStateChanged(appBarLayout, AppBarState.IDLE);
            }
            mCurrentState = AppBarState.IDLE;
        }
    }

    /**
     * Every offset change, before the state is worked out.
     */
    public void onOffsetUpdated(AppBarLayout appBarLayout, int totalOffset) {

    }

    /**
     * Every offset change, before the state is worked out.
     */
    public void onOffsetScrolled(AppBarLayout appBarLayout, int verticalOffset) {

    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, AppBarState state);
}
