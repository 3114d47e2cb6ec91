package com.callato.caibeitv.extra.pulltorefresh.library;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * PullToRefreshBase around a RecyclerView (a vertical list until the owner gives it another
 * layout manager). A title view or a shadow view given to it shows once the list has scrolled
 * away from its top.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    private View scrollTitleView;
    private View scrollShadowView;

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        // It gets the same attrs, so attributes written on this layout also apply to the inner
        // list.
        RecyclerView recyclerView = new RecyclerView(context, attrs);
        // Built from the same attrs, the inner list would carry this layout's id. Clearing it
        // keeps two views from sharing one id for findViewById and state saving.
        recyclerView.setId(View.NO_ID);
        // The default is a vertical list. The owner may set another layout manager after
        // construction.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateScrollViews();
            }
        });
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // -1 asks whether the list can still scroll toward its top; false means the top is shown.
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }

    /**
     * A view (e.g. a title bar) shown while the list is scrolled away from its top.
     */
    public void setScrollTitleView(View scrollTitleView) {
        this.scrollTitleView = scrollTitleView;
        updateScrollViews();
    }

    /**
     * A shadow shown under the bar above the list while the list is scrolled away from its top.
     */
    public void setScrollShadowView(View scrollShadowView) {
        this.scrollShadowView = scrollShadowView;
        updateScrollViews();
    }

    private void updateScrollViews() {
        // This is the inverse of isReadyForPullStart: the views show exactly when a pull down
        // could not start.
        boolean scrolled = getRefreshableView().canScrollVertically(-1);
        if (scrollTitleView != null) {
            scrollTitleView.setVisibility(scrolled ? View.VISIBLE : View.GONE);
        }
        if (scrollShadowView != null) {
            scrollShadowView.setVisibility(scrolled ? View.VISIBLE : View.GONE);
        }
    }
}
