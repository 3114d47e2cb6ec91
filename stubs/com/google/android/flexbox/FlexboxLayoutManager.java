// Stand-in for Google's FlexboxLayoutManager: keeps the flex settings; the items are laid out by
// the RecyclerView stand-in's LinearLayoutManager, one per line.
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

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
}
