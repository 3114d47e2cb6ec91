/*
 * Pauses or resumes Glide requests for the given context as a RecyclerView's scroll state changes.
 * The idle state always resumes. Dragging pauses only when pauseOnScroll is set, settling pauses
 * only when pauseOnFling is set, and otherwise either state resumes. Any other state changes
 * nothing.
 */
package com.callato.caibeitv.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * Pauses image loading while the list is dragged and/or flung, and resumes it once the list
 * stops.
 */
public class RecycleViewPauseOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Passed to Glide.with on every state change rather than being resolved once.
     */
    private final Context context;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public RecycleViewPauseOnScrollListener(Context context, boolean pauseOnScroll, boolean pauseOnFling) {
        this.context = context;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The resume in the else branches matters. With pauseOnScroll true and pauseOnFling false,
        // a drag pauses loading, and the fling that follows resumes it before the list stops.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                Glide.with(context).resumeRequests();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (pauseOnScroll) {
                    Glide.with(context).pauseRequests();
                } else {
                    Glide.with(context).resumeRequests();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (pauseOnFling) {
                    Glide.with(context).pauseRequests();
                } else {
                    Glide.with(context).resumeRequests();
                }
                break;
        }
    }
}
