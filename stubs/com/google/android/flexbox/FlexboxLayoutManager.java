// Stand-in for Google's FlexboxLayoutManager: lays the items of a RecyclerView out left to right and
// wraps to a new row when the next one does not fit (flexDirection row, flexWrap wrap), as FlexboxLayout.
package com.google.android.flexbox;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Measures and places the RecyclerView's children in rows from left to right, counting each item's
 * margins and decoration insets, and starts a new row when flexWrap is not 0 and the next item
 * would pass the width. Unlike Google's FlexboxLayoutManager, it stores flexDirection and
 * justifyContent but never reads them, so items always run left to right and pack at the start of
 * each row. It also treats wrap reverse as plain wrap, so rows always stack downwards.
 */
public class FlexboxLayoutManager extends LinearLayoutManager {
    private int flexDirection;
    private int flexWrap;
    private int justifyContent;

    public FlexboxLayoutManager(Context context) {
        super(context);
    }

    /** 0 row, 1 row reverse, 2 column, 3 column reverse. */
    public void setFlexDirection(int flexDirection) {
        this.flexDirection = flexDirection;
    }

    /** 0 no wrap, 1 wrap, 2 wrap reverse. */
    public void setFlexWrap(int flexWrap) {
        this.flexWrap = flexWrap;
    }

    /** 0 flex start, 1 flex end, 2 centre, 3 space between, 4 space around. */
    public void setJustifyContent(int justifyContent) {
        this.justifyContent = justifyContent;
    }

    @Override
    protected void measureChildren(int widthSpec, int heightSpec) {
        RecyclerView rv = mRecyclerView;
        int hPadding = rv.getPaddingLeft() + rv.getPaddingRight();
        int vPadding = rv.getPaddingTop() + rv.getPaddingBottom();
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int width = Math.max(0, View.MeasureSpec.getSize(widthSpec) - hPadding);
        int limit = widthMode == View.MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : width;
        int height = Math.max(0, View.MeasureSpec.getSize(heightSpec) - vPadding);
        int x = 0;
        int rowHeight = 0;
        int total = 0;
        int widest = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            Rect ins = decorInsets(child);
            int hUsed = ins.left + ins.right + lp.leftMargin + lp.rightMargin;
            int vUsed = ins.top + ins.bottom + lp.topMargin + lp.bottomMargin;
            child.measure(childMeasureSpec(width, widthMode, hUsed, lp.width, false),
                    childMeasureSpec(height, View.MeasureSpec.getMode(heightSpec), vUsed, lp.height, true));
            int w = child.getMeasuredWidth() + hUsed;
            int h = child.getMeasuredHeight() + vUsed;
            if (flexWrap != 0 && x > 0 && x + w > limit) {
                total += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            widest = Math.max(widest, x);
            rowHeight = Math.max(rowHeight, h);
        }
        setContentSize(widest, total + rowHeight);
    }

    @Override
    protected void layoutChildren() {
        RecyclerView rv = mRecyclerView;
        int limit = rv.getWidth() - rv.getPaddingRight();
        int x = rv.getPaddingLeft();
        int y = rv.getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            Rect ins = decorInsets(child);
            int w = child.getMeasuredWidth() + ins.left + ins.right + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + ins.top + ins.bottom + lp.topMargin + lp.bottomMargin;
            if (flexWrap != 0 && x > rv.getPaddingLeft() && x + w > limit) {
                y += rowHeight;
                x = rv.getPaddingLeft();
                rowHeight = 0;
            }
            int left = x + ins.left + lp.leftMargin;
            int top = y + ins.top + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
