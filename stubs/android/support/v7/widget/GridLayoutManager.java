// Stand-in for android.support.v7.widget.GridLayoutManager (recyclerview-v7): a
// LinearLayoutManager that puts spanCount items side by side on each line.
package android.support.v7.widget;

import android.content.Context;

/**
 * Each item takes one span; the support class also sizes items through a SpanSizeLookup.
 */
public class GridLayoutManager extends LinearLayoutManager {
    private int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        this(context, spanCount, VERTICAL, false);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setSpanCount(spanCount);
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    public void setSpanCount(int spanCount) {
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        mSpanCount = spanCount;
        requestLayout();
    }

    @Override
    int spanCount() {
        return mSpanCount;
    }
}
