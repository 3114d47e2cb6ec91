package com.callato.caibeitv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jude.rollviewpager.RollPagerView;

/**
 * The community page's banner: a RollPagerView that keeps the finger's horizontal swipes for
 * itself, so the list it sits in does not take them.
 */
public class CaibeiRollerView extends RollPagerView {

    public CaibeiRollerView(Context context) {
        super(context);
    }

    public CaibeiRollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On touch down, the parent is barred from intercepting for the whole gesture, vertical
        // moves included. The bar is lifted on up or cancel, so the list scrolls again on later
        // gestures.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
                && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);
    }
}
