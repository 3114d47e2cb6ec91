/*
 * A ViewPager whose swiping can be switched off through a flag. Both touch hooks check the flag on
 * every event, so a change takes effect on the next touch, with no re-layout.
 */
package com.callato.caibeitv.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可控制左右拖动
 */
public class CaibeiViewPager extends ViewPager {
	public CaibeiViewPager(Context context) {
		super(context);
	}

	public CaibeiViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean scrollable = true;

	public boolean isScrollable() {
		return scrollable;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		if (scrollable) {
			return super.onTouchEvent(arg0);
		}
		// Returning false leaves the touch unconsumed, so the pager does not page while scrolling
		// is off.
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		// An exception thrown by the pager's own intercept logic is printed and treated as "do not
		// intercept", so children still get the event.
		try {
			if (scrollable) {
				return super.onInterceptTouchEvent(arg0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
