/*
 * Centres a horizontal RecyclerView on its nearest child each time a scroll comes to rest. One
 * scroll listener, made once per helper, is added to the attached view. When the scroll state
 * turns idle, snapToCenter measures the visible children and scrolls by the offset of the closest
 * one.
 */
package com.callato.caibeitv.ui.view.helper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Makes a horizontal list stop with an item in its middle: when a scroll ends, the list moves
 * so the item nearest the centre is centred.
 */
public class LinearSnapHelper {

    private RecyclerView recyclerView;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                snapToCenter();
            }
        }
    };

    public void attachToRecyclerView(RecyclerView recyclerView) {
        // Attaching the same view again returns early, so its listener is not added a second time.
        if (this.recyclerView == recyclerView) {
            return;
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    private void snapToCenter() {
        if (recyclerView == null || recyclerView.getChildCount() == 0) {
            return;
        }
        // The centre of the content area between the paddings. For example, width 1080 with 20 px
        // padding on each side gives (20 + 1080 - 20) / 2 = 540.
        int center = (recyclerView.getPaddingLeft() + recyclerView.getWidth() - recyclerView.getPaddingRight()) / 2;
        View closest = null;
        int closestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int childCenter = (child.getLeft() + child.getRight()) / 2;
            int distance = Math.abs(childCenter - center);
            // The strict less-than keeps the earlier child in child order when two are equally
            // close.
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = child;
            }
        }
        if (closest != null) {
            // A positive dx means the child sits right of centre. A child centre of 600 against
            // 540 gives dx = 60, moving the content 60 px left.
            int dx = (closest.getLeft() + closest.getRight()) / 2 - center;
            if (dx != 0) {
                recyclerView.scrollBy(dx, 0);
            }
        }
    }
}
