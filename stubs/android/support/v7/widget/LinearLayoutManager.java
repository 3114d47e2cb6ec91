// Stand-in for android.support.v7.widget.LinearLayoutManager (recyclerview-v7): lays the items of
// a RecyclerView out in a line (vertical or horizontal, reversed or stacked from the end) and
// answers which positions are visible.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    int mOrientation = VERTICAL;
    private boolean mReverseLayout;
    private boolean mStackFromEnd;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        setOrientation(orientation);
        setReverseLayout(reverseLayout);
    }

    /**
     * GridLayoutManager inherits this. The support grid instead defaults to MATCH_PARENT on the
     * cross axis and WRAP_CONTENT on the main one.
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        mOrientation = orientation;
        requestLayout();
    }

    public boolean getReverseLayout() {
        return mReverseLayout;
    }

    public void setReverseLayout(boolean reverseLayout) {
        mReverseLayout = reverseLayout;
        requestLayout();
    }

    public boolean getStackFromEnd() {
        return mStackFromEnd;
    }

    public void setStackFromEnd(boolean stackFromEnd) {
        mStackFromEnd = stackFromEnd;
        requestLayout();
    }

    void requestLayout() {
        if (mRecyclerView != null) {
            mRecyclerView.requestLayout();
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    boolean isVertical() {
        return mOrientation == VERTICAL;
    }

    @Override
    boolean startsAtEnd() {
        return mReverseLayout ^ mStackFromEnd;
    }

    int spanCount() {
        return 1;
    }

    public int findFirstVisibleItemPosition() {
        return findVisible(true, false);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return findVisible(true, true);
    }

    public int findLastVisibleItemPosition() {
        return findVisible(false, false);
    }

    public int findLastCompletelyVisibleItemPosition() {
        return findVisible(false, true);
    }

    private int findVisible(boolean first, boolean completely) {
        RecyclerView rv = mRecyclerView;
        if (rv == null || rv.mHolders.isEmpty()) {
            return RecyclerView.NO_POSITION;
        }
        boolean vertical = isVertical();
        int start = vertical ? rv.getScrollY() + rv.getPaddingTop() : rv.getScrollX() + rv.getPaddingLeft();
        int end = vertical ? rv.getScrollY() + rv.getHeight() - rv.getPaddingBottom()
                : rv.getScrollX() + rv.getWidth() - rv.getPaddingRight();
        int n = rv.mHolders.size();
        for (int k = 0; k < n; k++) {
            int p = first ? k : n - 1 - k;
            View v = rv.mHolders.get(p).itemView;
            int s = vertical ? v.getTop() : v.getLeft();
            int e = vertical ? v.getBottom() : v.getRight();
            if (completely ? s >= start && e <= end : e > start && s < end) {
                return p;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    protected static int childMeasureSpec(int parentSize, int parentMode, int padding, int childDimension, boolean canScroll) {
        int size = Math.max(0, parentSize - padding);
        int resultSize = 0;
        int resultMode = View.MeasureSpec.UNSPECIFIED;
        if (childDimension >= 0) {
            resultSize = childDimension;
            resultMode = View.MeasureSpec.EXACTLY;
        } else if (canScroll) {
            if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT && parentMode != View.MeasureSpec.UNSPECIFIED) {
                resultSize = size;
                resultMode = parentMode;
            }
        } else if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
            resultSize = size;
            resultMode = parentMode;
        } else if (childDimension == ViewGroup.LayoutParams.WRAP_CONTENT) {
            resultSize = size;
            resultMode = parentMode == View.MeasureSpec.UNSPECIFIED ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.AT_MOST;
        }
        return View.MeasureSpec.makeMeasureSpec(resultSize, resultMode);
    }

    @Override
    protected void measureChildren(int widthSpec, int heightSpec) {
        RecyclerView rv = mRecyclerView;
        boolean vertical = isVertical();
        int crossSpec = vertical ? widthSpec : heightSpec;
        int mainSpec = vertical ? heightSpec : widthSpec;
        int crossPadding = vertical ? rv.getPaddingLeft() + rv.getPaddingRight() : rv.getPaddingTop() + rv.getPaddingBottom();
        int mainPadding = vertical ? rv.getPaddingTop() + rv.getPaddingBottom() : rv.getPaddingLeft() + rv.getPaddingRight();
        int crossMode = View.MeasureSpec.getMode(crossSpec);
        int crossSize = Math.max(0, View.MeasureSpec.getSize(crossSpec) - crossPadding);
        int mainMode = View.MeasureSpec.getMode(mainSpec);
        int mainSize = Math.max(0, View.MeasureSpec.getSize(mainSpec) - mainPadding);
        int span = spanCount();
        int cell = crossSize / span;
        int cellMode = crossMode == View.MeasureSpec.UNSPECIFIED ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY;
        boolean crossScroll = vertical ? canScrollHorizontally() : canScrollVertically();
        boolean mainScroll = vertical ? canScrollVertically() : canScrollHorizontally();
        int n = rv.getChildCount();
        int contentMain = 0;
        int contentCross = 0;
        for (int lineStart = 0; lineStart < n; lineStart += span) {
            int lineMain = 0;
            int lineCross = 0;
            for (int i = lineStart; i < lineStart + span && i < n; i++) {
                View child = rv.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                Rect ins = rv.decorInsets(child);
                int hUsed = ins.left + ins.right + lp.leftMargin + lp.rightMargin;
                int vUsed = ins.top + ins.bottom + lp.topMargin + lp.bottomMargin;
                int crossUsed = vertical ? hUsed : vUsed;
                int mainUsed = vertical ? vUsed : hUsed;
                int lpCross = vertical ? lp.width : lp.height;
                int lpMain = vertical ? lp.height : lp.width;
                int cs = span > 1 ? childMeasureSpec(cell, cellMode, crossUsed, lpCross, false)
                        : childMeasureSpec(crossSize, crossMode, crossUsed, lpCross, crossScroll);
                int ms = childMeasureSpec(mainSize, mainMode, mainUsed, lpMain, mainScroll);
                child.measure(vertical ? cs : ms, vertical ? ms : cs);
                int childMain = (vertical ? child.getMeasuredHeight() : child.getMeasuredWidth()) + mainUsed;
                int childCross = (vertical ? child.getMeasuredWidth() : child.getMeasuredHeight()) + crossUsed;
                lineMain = Math.max(lineMain, childMain);
                lineCross += span > 1 && cellMode == View.MeasureSpec.EXACTLY ? cell : childCross;
            }
            contentMain += lineMain;
            contentCross = Math.max(contentCross, lineCross);
        }
        rv.mContentWidth = vertical ? contentCross : contentMain;
        rv.mContentHeight = vertical ? contentMain : contentCross;
    }

    @Override
    protected void layoutChildren() {
        RecyclerView rv = mRecyclerView;
        boolean vertical = isVertical();
        int span = spanCount();
        int n = rv.getChildCount();
        int crossStart = vertical ? rv.getPaddingLeft() : rv.getPaddingTop();
        int crossSize = vertical ? rv.getWidth() - rv.getPaddingLeft() - rv.getPaddingRight()
                : rv.getHeight() - rv.getPaddingTop() - rv.getPaddingBottom();
        int viewport = vertical ? rv.getHeight() - rv.getPaddingTop() - rv.getPaddingBottom()
                : rv.getWidth() - rv.getPaddingLeft() - rv.getPaddingRight();
        // Integer division drops the remainder: 1000 px over 3 spans gives 333 px cells, leaving 1
        // px unused at the end. The support grid spreads leftover pixels over the cells.
        int cell = crossSize / span;
        int lines = (n + span - 1) / span;
        int[] lineMain = new int[lines];
        int total = 0;
        for (int line = 0; line < lines; line++) {
            for (int i = line * span; i < line * span + span && i < n; i++) {
                View child = rv.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                Rect ins = lp.mDecorInsets;
                int size = vertical ? child.getMeasuredHeight() + ins.top + ins.bottom + lp.topMargin + lp.bottomMargin
                        : child.getMeasuredWidth() + ins.left + ins.right + lp.leftMargin + lp.rightMargin;
                lineMain[line] = Math.max(lineMain[line], size);
            }
            total += lineMain[line];
        }
        int pos = (vertical ? rv.getPaddingTop() : rv.getPaddingLeft())
                + (startsAtEnd() && total < viewport ? viewport - total : 0);
        for (int k = 0; k < lines; k++) {
            // Layout direction is ignored. A horizontal list runs left to right even in a
            // right-to-left layout, where the support class reverses it, and grid cells always
            // start at the left or top padding.
            int line = mReverseLayout ? lines - 1 - k : k;
            for (int i = line * span; i < line * span + span && i < n; i++) {
                View child = rv.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                Rect ins = lp.mDecorInsets;
                int cellStart = crossStart + (i - line * span) * cell;
                int left;
                int top;
                if (vertical) {
                    left = cellStart + ins.left + lp.leftMargin;
                    top = pos + ins.top + lp.topMargin;
                } else {
                    left = pos + ins.left + lp.leftMargin;
                    top = cellStart + ins.top + lp.topMargin;
                }
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            pos += lineMain[line];
        }
    }
}
