/*
 * Extends ScrollView only to pass each onScrollChanged call to the listener set through
 * setScrollListener. The listener runs after the superclass has handled the scroll and gets the
 * new and old offsets.
 */
package com.callato.caibeitv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its OnScrollListener of every scroll.
 */
public class CustomScrollView extends ScrollView {

    private OnScrollListener scrollListener;

    /**
     * l and t are the new scroll x and y; oldl and oldt are the previous ones. For example, t -
     * oldt is the vertical distance just scrolled, positive when the content moves up.
     */
    public interface OnScrollListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, the view scrolls like a plain ScrollView.
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }
}
