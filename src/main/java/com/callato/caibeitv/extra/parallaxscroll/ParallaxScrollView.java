package com.callato.caibeitv.extra.parallaxscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll to its ScrollListener, so the card screens can fade
 * their title divider while the content scrolls.
 */
public class ParallaxScrollView extends ScrollView {

    private ScrollListener scrollListener;

    /**
     * Both callbacks get the same four values (new x, new y, old x, old y); a listener overrides
     * the one it needs.
     */
    public static class ScrollListener {

        public void onScrolled(int l, int t, int oldl, int oldt) {
        }

        public void onScrollChanged(int x, int y, int oldx, int oldy) {
        }
    }

    public ParallaxScrollView(Context context) {
        super(context);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener is optional; with none set, scrolling does only ScrollView's own work.
        if (scrollListener != null) {
            // Both callbacks get every scroll with the same values. A listener that overrides both
            // sees each change twice.
            scrollListener.onScrolled(l, t, oldl, oldt);
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
