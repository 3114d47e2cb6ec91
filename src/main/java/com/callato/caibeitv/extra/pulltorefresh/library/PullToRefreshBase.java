/*
 * Stacks a header, the content view that a subclass builds, and a footer, with negative padding so
 * that only the content shows at rest. onInterceptTouchEvent turns a vertical drag at the
 * content's top or end into a pull and records its direction in currentMode. onTouchEvent then
 * feeds each move to pullEvent, which scrolls the layout at half the finger's distance and
 * switches the state between PULL_TO_REFRESH and RELEASE_TO_REFRESH. On release, setState either
 * starts REFRESHING, which scrolls to show the header or footer and calls the listener, or resets
 * with an animated scroll back to 0. Touches are ignored until onRefreshComplete.
 */
package com.callato.caibeitv.extra.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartaria.caibeitv.R;

/**
 * A vertical list (or scroll view) with a header and a footer kept out of sight. Pulling the
 * content down past its top shows the header and, once released far enough, refreshes; pulling
 * it up past its end shows the footer and loads more. The owner ends either with
 * onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Pulled distance over finger distance. */
    private static final float FRICTION = 2.0f;
    /**
     * Length of each animated scroll in milliseconds; with frames posted about 16 ms apart, one
     * scroll takes roughly 13 frames.
     */
    private static final int SMOOTH_SCROLL_DURATION_MS = 200;
    /**
     * Height of the header and the footer, turned into pixels in init; on a screen of density 3.0
     * this gives 168 px.
     */
    private static final int LOADING_VIEW_HEIGHT_DP = 56;

    public enum Mode {
        /** No pulling at all. */
        DISABLED,
        /** Pull down from the top to refresh. */
        PULL_FROM_START,
        /** Pull up from the end to load more. */
        PULL_FROM_END,
        /** Both. */
        BOTH;

        /**
         * True for PULL_FROM_START and BOTH; a pull down also needs canPullFromStart and
         * isReadyForPullStart.
         */
        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * RESET at rest, PULL_TO_REFRESH while the pull is no longer than the header or footer,
     * RELEASE_TO_REFRESH once it is longer, REFRESHING until onRefreshComplete.
     */
    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /**
     * One callback for both directions.
     */
    public interface OnRefreshListener<V extends View> {
        /**
         * Gets no direction, only this view, so a listener that needs the direction should use
         * OnRefreshListener2.
         */
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * A callback for each direction: pull down refreshes, pull up loads more.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Built by the subclass in init; children given through addView end up inside it.
     */
    private T refreshableView;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;

    private Mode mode = Mode.PULL_FROM_START;
    /** The direction of the pull or refresh under way: PULL_FROM_START or PULL_FROM_END. */
    private Mode currentMode = Mode.PULL_FROM_START;
    /**
     * Changed only through setState, which also updates the header or footer label.
     */
    private State state = State.RESET;
    /**
     * Owner switches that are checked together with mode: a direction needs both the mode and its
     * switch.
     */
    private boolean canPullFromStart = true;
    private boolean canPullFromEnd = true;

    /**
     * At most one of the two listeners is set, because each setter clears the other.
     */
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    /**
     * Pixels the finger must move from the down point before a drag may become a pull.
     */
    private final int touchSlop;
    /**
     * Finger y where the gesture went down; pullEvent measures the pull from here, so the slop
     * distance is part of the pull.
     */
    private float initialY;
    private float lastY;
    /**
     * Set once a pull starts and cleared on up or cancel; while it is set, every move is
     * intercepted.
     */
    private boolean beingDragged;
    /** The scroll under way, cancelled when a new one starts. */
    private Runnable smoothScrollRunnable;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // init calls the abstract createRefreshableView from inside this constructor, so a
        // subclass's field initialisers have not run yet when it does.
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        // Converts dp to pixels, for example 56 * 3.0 = 168 px.
        int loadingHeight = (int) (LOADING_VIEW_HEIGHT_DP * getResources().getDisplayMetrics().density);

        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);
        refreshableView = createRefreshableView(context, attrs);

        // super.addView skips the override that sends children into refreshableView; index -1
        // appends, giving the order header, content, footer.
        super.addView(headerLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, loadingHeight));
        // Height 0 with weight 1 lets the content take all the height that the header and footer
        // leave.
        super.addView(refreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(footerLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, loadingHeight));
        // The header and the footer sit just outside the view; scrolling this layout shows them.
        setPadding(0, -loadingHeight, 0, -loadingHeight);
    }

    /**
     * The view that holds the content (a RecyclerView, a ScrollView...).
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content shows its top, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** True when the content shows its end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    /**
     * Views given to this layout (from XML) go into the refreshable view when it can hold them.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Both subclasses here build ViewGroups (RecyclerView, ScrollView), so XML children go
        // into them.
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        if (mode == null) {
            // A null mode falls back to the default direction.
            mode = Mode.PULL_FROM_START;
        }
        this.mode = mode;
    }

    public void setCanPullFromStart(boolean canPullFromStart) {
        this.canPullFromStart = canPullFromStart;
    }

    public void setCanPullFromEnd(boolean canPullFromEnd) {
        this.canPullFromEnd = canPullFromEnd;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        // Clears the two-callback listener so that callRefreshListener reaches only this one.
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    /**
     * Shows the header and refreshes, as a pull down would.
     */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * Shows the header and refreshes; with doScroll false the header is not brought into view.
     */
    public final void setRefreshing(boolean doScroll) {
        // Does nothing while a refresh is already under way; a refresh started this way always
        // counts as a pull down, so OnRefreshListener2 gets onPullDownToRefresh.
        if (!isRefreshing()) {
            currentMode = Mode.PULL_FROM_START;
            setState(State.REFRESHING, doScroll);
        }
    }

    /**
     * Ends a refresh or a load: hides the header or the footer again.
     */
    public final void onRefreshComplete() {
        // Does nothing unless refreshing, so an extra call after a reset changes nothing.
        if (isRefreshing()) {
            setState(State.RESET, true);
        }
    }

    /**
     * Sets the state first, then updates the label of the header or footer that currentMode picks.
     * RESET clears both and scrolls back to 0.
     */
    private void setState(State newState, boolean doScroll) {
        state = newState;
        switch (newState) {
            case RESET:
                headerLayout.reset();
                footerLayout.reset();
                smoothScrollTo(0);
                break;
            case PULL_TO_REFRESH:
                loadingLayout().pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                loadingLayout().releaseToRefresh();
                break;
            case REFRESHING:
                loadingLayout().refreshing();
                if (doScroll) {
                    // A positive scroll shows the footer and a negative one shows the header; with
                    // a 168 px header the target is -168, which cancels the negative top padding.
                    smoothScrollTo(currentMode == Mode.PULL_FROM_END
                            ? footerLayout.getHeight() : -headerLayout.getHeight());
                }
                // The scroll frames are only posted, so the listener runs before the animation
                // moves.
                callRefreshListener();
                break;
            default:
                break;
        }
    }

    private LoadingLayout loadingLayout() {
        return currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
    }

    private void callRefreshListener() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (currentMode == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    /**
     * Cancels the frame of any earlier scroll so that two animations don't fight; when already at
     * the target, nothing is posted. Each frame places the view by elapsed time: going from 0 to
     * -168, after 100 ms the fraction is 0.5 and the scroll is -84. The fraction is capped at 1,
     * so the last frame lands exactly on the target.
     */
    private void smoothScrollTo(int y) {
        removeCallbacks(smoothScrollRunnable);
        final int from = getScrollY();
        final int to = y;
        if (from == to) {
            return;
        }
        final long start = System.currentTimeMillis();
        post(smoothScrollRunnable = new Runnable() {
            @Override
            public void run() {
                float fraction = Math.min(1f, (System.currentTimeMillis() - start) / (float) SMOOTH_SCROLL_DURATION_MS);
                scrollTo(0, Math.round(from + (to - from) * fraction));
                if (fraction < 1f) {
                    postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * True when either allowed direction has its content at the matching edge.
     */
    private boolean isReadyForPull() {
        if (mode.permitsPullFromStart() && canPullFromStart && isReadyForPullStart()) {
            return true;
        }
        return mode.permitsPullFromEnd() && canPullFromEnd && isReadyForPullEnd();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED) {
            return false;
        }
        int action = event.getActionMasked();
        // Up and cancel end any drag and are never intercepted.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            beingDragged = false;
            return false;
        }
        // Once a pull is under way, every further event goes to onTouchEvent.
        if (action != MotionEvent.ACTION_DOWN && beingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    // Records the down point only when a pull could start, and does not intercept,
                    // so the child still gets the down.
                    initialY = lastY = event.getY();
                    beingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isRefreshing() || !isReadyForPull()) {
                    break;
                }
                // lastY still holds the down point until a pull begins, so this is the total
                // movement since down. With a slop of 24, a finger 30 px lower at the content's
                // top starts a pull down.
                float dy = event.getY() - lastY;
                if (Math.abs(dy) > touchSlop) {
                    // A positive dy means the finger moved down, which can only pull from the top;
                    // a negative dy can only pull from the end.
                    if (dy >= 1f && mode.permitsPullFromStart() && canPullFromStart && isReadyForPullStart()) {
                        lastY = event.getY();
                        beingDragged = true;
                        currentMode = Mode.PULL_FROM_START;
                    } else if (dy <= -1f && mode.permitsPullFromEnd() && canPullFromEnd && isReadyForPullEnd()) {
                        lastY = event.getY();
                        beingDragged = true;
                        currentMode = Mode.PULL_FROM_END;
                    }
                }
                break;
            default:
                break;
        }
        // Returning true takes the gesture from the child; later events come to onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // During a refresh touches are left unconsumed, so the pull can't be restarted or moved.
        if (mode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture when the content did not, so that later moves reach this
                // method.
                if (isReadyForPull()) {
                    initialY = lastY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (beingDragged) {
                    lastY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    // A pull longer than the header or footer refreshes on release; a shorter one
                    // springs back.
                    if (state == State.RELEASE_TO_REFRESH) {
                        setState(State.REFRESHING, true);
                    } else {
                        setState(State.RESET, true);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Moves the layout with the finger and tells the header (or footer) whether a release
     * would refresh.
     */
    private void pullEvent() {
        // The finger's distance from initialY is halved by FRICTION and clamped to its direction's
        // sign. Pulling down 300 px gives min(-300, 0) / 2 = -150; with a 168 px header that is
        // PULL_TO_REFRESH. At 400 px the scroll is -200, which exceeds 168, so the state becomes
        // RELEASE_TO_REFRESH. Pulling back past the start gives 0.
        int newScroll;
        int itemDimension;
        if (currentMode == Mode.PULL_FROM_END) {
            newScroll = Math.round(Math.max(initialY - lastY, 0) / FRICTION);
            itemDimension = footerLayout.getHeight();
        } else {
            newScroll = Math.round(Math.min(initialY - lastY, 0) / FRICTION);
            itemDimension = headerLayout.getHeight();
        }
        scrollTo(0, newScroll);
        // At 0 the state is kept. Moving back within the height from RELEASE_TO_REFRESH returns to
        // PULL_TO_REFRESH, and RELEASE_TO_REFRESH is entered only from PULL_TO_REFRESH.
        if (newScroll != 0) {
            if (state != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScroll)) {
                setState(State.PULL_TO_REFRESH, false);
            } else if (state == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScroll)) {
                setState(State.RELEASE_TO_REFRESH, false);
            }
        }
    }

    /**
     * The header or footer: a spinner and a line telling what a release does.
     */
    private static class LoadingLayout extends LinearLayout {

        /**
         * Selects the header strings or the footer strings for every label.
         */
        private final boolean header;
        private final ProgressBar progressBar;
        private final TextView labelView;

        LoadingLayout(Context context, boolean header) {
            super(context);
            this.header = header;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            // The small spinner stays hidden until refreshing.
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            progressBar.setVisibility(View.GONE);
            addView(progressBar);
            labelView = new TextView(context);
            // The padding is in raw pixels, not dp.
            labelView.setPadding(16, 0, 16, 0);
            addView(labelView);
            // Sets the first label at creation.
            reset();
        }

        void reset() {
            progressBar.setVisibility(View.GONE);
            labelView.setText(header ? R.string.ptr_pull_label : R.string.ptr_from_bottom_pull_label);
        }

        /**
         * pullToRefresh and releaseToRefresh change only the text; the spinner is shown only by
         * refreshing and hidden only by reset.
         */
        void pullToRefresh() {
            labelView.setText(header ? R.string.ptr_pull_label : R.string.ptr_from_bottom_pull_label);
        }

        void releaseToRefresh() {
            labelView.setText(header ? R.string.ptr_release_label : R.string.ptr_from_bottom_release_label);
        }

        void refreshing() {
            progressBar.setVisibility(View.VISIBLE);
            labelView.setText(header ? R.string.ptr_refreshing_label : R.string.ptr_from_bottom_refreshing_label);
        }
    }
}
