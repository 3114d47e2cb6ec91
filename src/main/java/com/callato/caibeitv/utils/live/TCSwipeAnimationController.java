/*
 * Turns a touch that goes down and then up into a horizontal swipe that slides the given layout
 * off to the right or back into place. Only the horizontal distance between the down and up events
 * counts, measured against the system touch slop. The hidden flag records the layout's current
 * state, so a second swipe in the same direction does nothing.
 */
package com.callato.caibeitv.utils.live;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 左右滑动隐藏/显示直播页面上的信息层：向右滑出，向左滑回。
 */
public class TCSwipeAnimationController {
    private static final long DURATION = 300L;

    private final int touchSlop;
    private RelativeLayout animationView;
    private float downX;
    private boolean hidden;

    public TCSwipeAnimationController(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAnimationView(RelativeLayout view) {
        animationView = view;
    }

    /**
     * Every event is consumed once a view is set, and without one the method returns false so
     * others can handle it. For example, with a slop of 24 px, a touch down at x=100 and up at
     * x=140 gives dx=40, so a visible layout slides right by its own width.
     */
    public boolean processEvent(MotionEvent event) {
        if (animationView == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (dx > touchSlop && !hidden) {
                    animationView.animate().translationX(animationView.getWidth()).setDuration(DURATION).start();
                    hidden = true;
                } else if (dx < -touchSlop && hidden) {
                    animationView.animate().translationX(0).setDuration(DURATION).start();
                    hidden = false;
                }
                return true;
            default:
                return true;
        }
    }
}
