package com.callato.caibeitv.photogallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollViewPager extends ViewPager {
    /**
     * if this value is false, touch events are intercepted and the pager does not scroll.
     */
    private boolean touchScrollEnabled = true;

    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * set adapter and select item
     *
     * @param adapter The PageAdapter
     * @param pos     The position of selected item
     */
    public void setAdapterAndItem(PagerAdapter adapter, int pos) {
        super.setAdapter(adapter);
        // Jumps without animation, so a pager opened at a given position shows that page at once
        // instead of scrolling to it from page 0.
        setCurrentItem(pos, false);
    }

    /**
     * if touchScrollEnabled is false, intercept the touch event so children don't get it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchScrollEnabled) {
            // An IllegalArgumentException from the base interception is swallowed and treated as
            // "not intercepted", so the gesture goes on to the children.
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
            }
            return false;
        }
        // Returning true while scrolling is disabled keeps every touch from the child pages.
        return true;
    }

    /**
     * if touchScrollEnabled is false, don't do the touch event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchScrollEnabled) {
            return super.onTouchEvent(ev);
        }
        // Returning false while disabled also stops the base pager from starting a drag.
        return false;
    }

    /**
     * set Pageadapter
     */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * set touchScrollEnabled
     *
     * @param touchScrollEnabled whether touch scrolling is enabled
     */
    public void setEnableTouchScroll(boolean touchScrollEnabled) {
        // Takes effect on the next touch event, and a gesture already in progress can be cut off.
        this.touchScrollEnabled = touchScrollEnabled;
    }
}
