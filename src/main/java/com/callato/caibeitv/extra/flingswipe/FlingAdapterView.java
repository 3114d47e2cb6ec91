/*
 * AdapterView base that keeps the width and height measure specs from its latest measure pass so
 * subclasses can read them back through the two getters; setting a selection is refused.
 */
package com.callato.caibeitv.extra.flingswipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

abstract class FlingAdapterView extends AdapterView {

    private int widthMeasureSpec;
    private int heightMeasureSpec;

    public FlingAdapterView(Context context) {
        super(context);
    }

    public FlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlingAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getHeightMeasureSpec() {
        return heightMeasureSpec;
    }

    public int getWidthMeasureSpec() {
        return widthMeasureSpec;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The specs are stored after super.onMeasure, so the getters return those of the most
        // recent pass, and 0 before the first one.
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
    }

    @Override
    public void setSelection(int i) {
        // Every call throws, so callers cannot use AdapterView's selection API on this view.
        throw new UnsupportedOperationException("Not supported");
    }
}
