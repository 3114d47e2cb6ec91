// Stand-in for android.support.v7.widget.RecyclerView (recyclerview-v7): a small real list on
// ViewGroup. It creates and binds one ViewHolder per adapter position (no recycling) at the layout
// after setAdapter or setLayoutManager, as the real one does, re-binds on the adapter's notify*
// calls, lets its LayoutManager measure and place the items (with the item decorations' offsets),
// and scrolls its content by touch or scrollToPosition. A layout's app:layoutManager
// (LinearLayoutManager or GridLayoutManager, with app:spanCount and android:orientation) is read as
// the library reads it.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps every adapter position's holder in mHolders, rebuilt by fill when a layout is pending or
 * on structural notifications. The layout manager sets the content size that onMeasure reads.
 * Scrolling clamps the view's own scroll offset to that content, and listeners hear of each change
 * through dispatchOnScrolled.
 */
public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter mAdapter;
    LayoutManager mLayout;
    final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    final ArrayList<ItemDecoration> mItemDecorations = new ArrayList<>();
    private final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<>();
    private final ArrayList<OnItemTouchListener> mItemTouchListeners = new ArrayList<>();
    private OnItemTouchListener mInterceptingItemTouchListener;
    private final State mState = new State();
    private ItemAnimator mItemAnimator = new ItemAnimator() {
    };
    private boolean mFilling;
    private boolean mFillAgain;
    private boolean mBindPending;
    private int mPendingScrollPosition = NO_POSITION;
    private boolean mLaidOut;
    private int mLaidOutCount;
    int mContentWidth;
    int mContentHeight;
    private int mScrollState = SCROLL_STATE_IDLE;
    private final int mTouchSlop;
    private float mLastX;
    private float mLastY;
    private float mDownX;
    private float mDownY;
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            rebindRange(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            rebindRange(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            fill();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            fill();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            fill();
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        String manager = attrs == null ? null : attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "layoutManager");
        if (manager != null) {
            int orientation = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", VERTICAL);
            setLayoutManager(manager.endsWith("GridLayoutManager")
                    ? new GridLayoutManager(context, attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "spanCount", 1), orientation, false)
                    : new LinearLayoutManager(context, orientation, false));
        }
    }

    // ---------------------------------------------------------------- adapter and layout manager

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
            mAdapter.onDetachedFromRecyclerView(this);
        }
        dropHolders(mHolders);
        mHolders.clear();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
            adapter.onAttachedToRecyclerView(this);
        }
        // The list scrolls by its own View scroll offset here, so getScrollX and getScrollY report
        // the content offset; in the library scrollTo is not supported and scrolling moves the
        // children instead, leaving those offsets at zero.
        scrollTo(0, 0);
        mLaidOut = false;
        mBindPending = true;
        requestLayout();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layout == mLayout) {
            return;
        }
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            if (layout.mRecyclerView != null) {
                throw new IllegalArgumentException("LayoutManager " + layout
                        + " is already attached to a RecyclerView: " + layout.mRecyclerView);
            }
            layout.mRecyclerView = this;
        }
        mBindPending = true;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    /**
     * Ignored in this stub; the library keeps the flag and uses it to avoid requesting a new
     * layout on some adapter changes.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /**
     * The default animator here is an empty ItemAnimator and nothing is ever animated; the
     * library's default is a DefaultItemAnimator that animates adds, removes, moves and changes.
     */
    public ItemAnimator getItemAnimator() {
        return mItemAnimator;
    }

    public void addItemDecoration(ItemDecoration decor) {
        mItemDecorations.add(decor);
        requestLayout();
        invalidate();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        mItemTouchListeners.add(listener);
    }

    /** Shows the event to the item touch listeners; true while one of them has taken the gesture. */
    private boolean dispatchToItemTouchListeners(MotionEvent e) {
        if (mInterceptingItemTouchListener != null) {
            mInterceptingItemTouchListener.onTouchEvent(this, e);
            if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                mInterceptingItemTouchListener = null;
            }
            return true;
        }
        for (OnItemTouchListener l : new ArrayList<>(mItemTouchListeners)) {
            if (l.onInterceptTouchEvent(this, e)) {
                mInterceptingItemTouchListener = l;
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- holders

    /** Makes one bound holder per adapter position, reusing held holders of the same view type. */
    void fill() {
        if (mFilling) {
            mFillAgain = true;
            return;
        }
        mFilling = true;
        mBindPending = false;
        try {
            do {
                mFillAgain = false;
                fillOnce();
            } while (mFillAgain);
        } finally {
            mFilling = false;
        }
        requestLayout();
        invalidate();
    }

    private void fillOnce() {
        if (mAdapter == null || mLayout == null) {
            if (mAdapter == null && !mHolders.isEmpty()) {
                dropHolders(mHolders);
                mHolders.clear();
            }
            return;
        }
        int count = mAdapter.getItemCount();
        mState.mItemCount = count;
        ArrayList<ViewHolder> old = new ArrayList<>(mHolders);
        ArrayList<ViewHolder> fresh = new ArrayList<>(count);
        for (int pos = 0; pos < count; pos++) {
            int type = mAdapter.getItemViewType(pos);
            ViewHolder holder = null;
            if (pos < old.size() && old.get(pos) != null && old.get(pos).mItemViewType == type) {
                holder = old.get(pos);
                old.set(pos, null);
            } else {
                for (int i = 0; i < old.size(); i++) {
                    ViewHolder h = old.get(i);
                    if (h != null && h.mItemViewType == type) {
                        holder = h;
                        old.set(i, null);
                        break;
                    }
                }
            }
            if (holder == null) {
                holder = mAdapter.createViewHolder(this, type);
            }
            fresh.add(holder);
        }
        ArrayList<ViewHolder> dropped = new ArrayList<>();
        for (ViewHolder h : old) {
            if (h != null) {
                dropped.add(h);
            }
        }
        dropHolders(dropped);
        detachAllViewsFromParent();
        mHolders.clear();
        mHolders.addAll(fresh);
        for (int pos = 0; pos < fresh.size(); pos++) {
            ViewHolder holder = fresh.get(pos);
            View v = holder.itemView;
            LayoutParams lp = checkHolderLayoutParams(holder);
            if (holder.mAttached) {
                attachViewToParent(v, pos, lp);
            } else {
                addViewInLayout(v, pos, lp, true);
                holder.mAttached = true;
                mAdapter.onViewAttachedToWindow(holder);
            }
        }
        for (int pos = 0; pos < fresh.size(); pos++) {
            mAdapter.bindViewHolder(fresh.get(pos), pos);
        }
    }

    private LayoutParams checkHolderLayoutParams(ViewHolder holder) {
        ViewGroup.LayoutParams vlp = holder.itemView.getLayoutParams();
        LayoutParams lp;
        if (vlp instanceof LayoutParams) {
            lp = (LayoutParams) vlp;
        } else if (vlp != null) {
            lp = (LayoutParams) generateLayoutParams(vlp);
            holder.itemView.setLayoutParams(lp);
        } else {
            lp = (LayoutParams) generateDefaultLayoutParams();
            holder.itemView.setLayoutParams(lp);
        }
        lp.mViewHolder = holder;
        return lp;
    }

    private void dropHolders(List<ViewHolder> holders) {
        for (ViewHolder h : holders) {
            if (h == null) {
                continue;
            }
            if (h.mAttached) {
                h.mAttached = false;
                if (h.itemView.getParent() == this) {
                    removeViewInLayout(h.itemView);
                } else {
                    removeDetachedView(h.itemView, false);
                }
                if (mAdapter != null) {
                    mAdapter.onViewDetachedFromWindow(h);
                    mAdapter.onViewRecycled(h);
                }
            }
            h.mPosition = NO_POSITION;
        }
    }

    private void rebindRange(int start, int itemCount) {
        if (mAdapter == null || mLayout == null || mFilling || mHolders.size() != mAdapter.getItemCount()) {
            fill();
            return;
        }
        for (int pos = start; pos < start + itemCount && pos < mHolders.size(); pos++) {
            if (mAdapter.getItemViewType(pos) != mHolders.get(pos).mItemViewType) {
                fill();
                return;
            }
        }
        for (int pos = Math.max(0, start); pos < start + itemCount && pos < mHolders.size(); pos++) {
            mAdapter.bindViewHolder(mHolders.get(pos), pos);
        }
        requestLayout();
        invalidate();
    }

    /**
     * Any position inside the adapter's range gives its holder here, since every position has one;
     * the library returns null for a position whose view is not currently laid out.
     */
    public ViewHolder findViewHolderForAdapterPosition(int position) {
        return position >= 0 && position < mHolders.size() ? mHolders.get(position) : null;
    }

    public ViewHolder findViewHolderForLayoutPosition(int position) {
        return findViewHolderForAdapterPosition(position);
    }

    public ViewHolder getChildViewHolder(View child) {
        // There is no check that child belongs to this list; the library throws
        // IllegalArgumentException for a view whose parent is another view.
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof LayoutParams ? ((LayoutParams) lp).mViewHolder : null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder != null ? holder.getAdapterPosition() : NO_POSITION;
    }

    public int getChildLayoutPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder != null ? holder.getLayoutPosition() : NO_POSITION;
    }

    // ---------------------------------------------------------------- layout

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        if (mLayout == null) {
            throw new IllegalStateException("RecyclerView has no LayoutManager");
        }
        return mLayout.generateDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LayoutParams) {
            return new LayoutParams((LayoutParams) p);
        } else if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    Rect decorInsets(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        Rect insets = lp.mDecorInsets;
        insets.set(0, 0, 0, 0);
        Rect tmp = new Rect();
        for (ItemDecoration decor : mItemDecorations) {
            tmp.set(0, 0, 0, 0);
            decor.getItemOffsets(tmp, child, this, mState);
            insets.left += tmp.left;
            insets.top += tmp.top;
            insets.right += tmp.right;
            insets.bottom += tmp.bottom;
        }
        return insets;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mBindPending) {
            fill();
        }
        if (mLayout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        mLayout.measureChildren(widthSpec, heightSpec);
        int w = mContentWidth + getPaddingLeft() + getPaddingRight();
        int h = mContentHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(chooseSize(widthSpec, w, getSuggestedMinimumWidth()),
                chooseSize(heightSpec, h, getSuggestedMinimumHeight()));
    }

    static int chooseSize(int spec, int desired, int min) {
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.AT_MOST:
                return Math.min(size, Math.max(desired, min));
            default:
                return Math.max(desired, min);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout == null) {
            return;
        }
        boolean first = !mLaidOut;
        int before = mLayout.isVertical() ? getScrollY() : getScrollX();
        mLayout.layoutChildren();
        mLaidOut = true;
        if (mPendingScrollPosition != NO_POSITION) {
            int position = mPendingScrollPosition;
            mPendingScrollPosition = NO_POSITION;
            scrollToPositionNow(position);
        } else if (first && mLayout.startsAtEnd()) {
            scrollToOffset(Integer.MAX_VALUE);
        } else {
            scrollToOffset(mLayout.isVertical() ? getScrollY() : getScrollX());
        }
        // As the real list, reports a layout as a scroll only when the laid-out range or offset moved.
        if (first || mHolders.size() != mLaidOutCount || before != (mLayout.isVertical() ? getScrollY() : getScrollX())) {
            mLaidOutCount = mHolders.size();
            dispatchOnScrolled(0, 0);
        }
    }

    private int maxScroll() {
        if (mLayout != null && mLayout.isVertical()) {
            return Math.max(0, mContentHeight + getPaddingTop() + getPaddingBottom() - getHeight());
        }
        return Math.max(0, mContentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
    }

    private void scrollToOffset(int offset) {
        int target = Math.max(0, Math.min(maxScroll(), offset));
        if (mLayout != null && mLayout.isVertical()) {
            scrollTo(0, target);
        } else {
            scrollTo(target, 0);
        }
    }

    public void scrollToPosition(int position) {
        if (!mLaidOut || isLayoutRequested()) {
            mPendingScrollPosition = position;
            requestLayout();
            return;
        }
        scrollToPositionNow(position);
    }

    private void scrollToPositionNow(int position) {
        if (position < 0 || position >= mHolders.size() || mLayout == null) {
            return;
        }
        int before = mLayout.isVertical() ? getScrollY() : getScrollX();
        View v = mHolders.get(position).itemView;
        Rect insets = ((LayoutParams) v.getLayoutParams()).mDecorInsets;
        MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
        if (mLayout.isVertical()) {
            scrollToOffset(v.getTop() - insets.top - lp.topMargin - getPaddingTop());
            dispatchOnScrolled(0, getScrollY() - before);
        } else {
            scrollToOffset(v.getLeft() - insets.left - lp.leftMargin - getPaddingLeft());
            dispatchOnScrolled(getScrollX() - before, 0);
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        if (mLayout == null) {
            return;
        }
        if (mLayout.isVertical() && mLayout.canScrollVertically()) {
            int before = getScrollY();
            scrollToOffset(before + y);
            if (getScrollY() != before) {
                dispatchOnScrolled(0, getScrollY() - before);
            }
        } else if (!mLayout.isVertical() && mLayout.canScrollHorizontally()) {
            int before = getScrollX();
            scrollToOffset(before + x);
            if (getScrollX() != before) {
                dispatchOnScrolled(getScrollX() - before, 0);
            }
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        return mLayout != null && mLayout.isVertical() ? mContentHeight : getHeight();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return mLayout != null && !mLayout.isVertical() ? mContentWidth : getWidth();
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return getScrollX();
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void dispatchOnScrolled(int dx, int dy) {
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) {
            l.onScrolled(this, dx, dy);
        }
    }

    private void setScrollState(int state) {
        if (state == mScrollState) {
            return;
        }
        mScrollState = state;
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) {
            l.onScrollStateChanged(this, state);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (dispatchToItemTouchListeners(e)) {
            return true;
        }
        if (mLayout == null) {
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = e.getX();
                mDownY = mLastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING && pastSlop(e)) {
                    mLastX = e.getX();
                    mLastY = e.getY();
                    setScrollState(SCROLL_STATE_DRAGGING);
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                break;
            default:
                break;
        }
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    private boolean pastSlop(MotionEvent e) {
        float dx = Math.abs(e.getX() - mDownX);
        float dy = Math.abs(e.getY() - mDownY);
        return mLayout.canScrollVertically() && dy > mTouchSlop && dy > dx
                || mLayout.canScrollHorizontally() && dx > mTouchSlop && dx > dy;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if ((mInterceptingItemTouchListener != null || e.getActionMasked() != MotionEvent.ACTION_DOWN)
                && dispatchToItemTouchListeners(e)) {
            return true;
        }
        if (mLayout == null || !(mLayout.canScrollVertically() || mLayout.canScrollHorizontally())) {
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = e.getX();
                mDownY = mLastY = e.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING && pastSlop(e)) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    scrollBy((int) (mLastX - e.getX()), (int) (mLastY - e.getY()));
                }
                mLastX = e.getX();
                mLastY = e.getY();
                return true;
            default:
                // On up or cancel the drag just stops here: there is no fling and
                // SCROLL_STATE_SETTLING is never entered, unlike the library, which flings on a
                // fast release and settles before going idle.
                setScrollState(SCROLL_STATE_IDLE);
                return true;
        }
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : mItemDecorations) {
            decor.onDraw(c, this, mState);
        }
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration decor : mItemDecorations) {
            decor.onDrawOver(c, this, mState);
        }
    }

    // ---------------------------------------------------------------- nested types

    public static class State {
        int mItemCount;

        public int getItemCount() {
            return mItemCount;
        }
    }

    public abstract static class ItemAnimator {
        private long mChangeDuration = 250;

        public long getChangeDuration() {
            return mChangeDuration;
        }

        public void setChangeDuration(long changeDuration) {
            mChangeDuration = changeDuration;
        }
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        /**
         * Never called by this stub; the library forwards a child's
         * requestDisallowInterceptTouchEvent to its item touch listeners through this method.
         */
        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    public static class SimpleOnItemTouchListener implements OnItemTouchListener {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onItemRangeChanged(positionStart, itemCount);
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        }
    }

    public static class LayoutParams extends MarginLayoutParams {
        ViewHolder mViewHolder;
        final Rect mDecorInsets = new Rect();

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super((ViewGroup.LayoutParams) source);
            leftMargin = source.leftMargin;
            topMargin = source.topMargin;
            rightMargin = source.rightMargin;
            bottomMargin = source.bottomMargin;
        }

        public int getViewAdapterPosition() {
            return mViewHolder != null ? mViewHolder.getAdapterPosition() : NO_POSITION;
        }

        public int getViewLayoutPosition() {
            return mViewHolder != null ? mViewHolder.getLayoutPosition() : NO_POSITION;
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType = -1;
        long mItemId = NO_ID;
        boolean mAttached;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getLayoutPosition() {
            return mPosition;
        }

        /**
         * Always the same as the layout position here; in the library the adapter position can
         * differ from the layout position while adapter updates are pending, and is NO_POSITION
         * for a removed item.
         */
        public final int getAdapterPosition() {
            return mPosition;
        }

        @Deprecated
        public final int getPosition() {
            return mPosition;
        }

        public final long getItemId() {
            return mItemId;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }

        @Override
        public String toString() {
            return "ViewHolder{" + Integer.toHexString(hashCode()) + " position=" + mPosition + "}";
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final ArrayList<AdapterDataObserver> mObservers = new ArrayList<>();
        private boolean mHasStableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public void setHasStableIds(boolean hasStableIds) {
            mHasStableIds = hasStableIds;
        }

        public final boolean hasStableIds() {
            return mHasStableIds;
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            holder.mItemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.mPosition = position;
            if (mHasStableIds) {
                holder.mItemId = getItemId(position);
            }
            // Payloads given to notifyItemChanged or notifyItemRangeChanged are dropped, so the
            // three-argument bind always gets an empty list; the library passes the collected
            // payloads when a holder is re-bound in place.
            onBindViewHolder(holder, position, Collections.<Object>emptyList());
        }

        public void onViewRecycled(VH holder) {
        }

        public void onViewAttachedToWindow(VH holder) {
        }

        public void onViewDetachedFromWindow(VH holder) {
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public final boolean hasObservers() {
            return !mObservers.isEmpty();
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            if (mObservers.contains(observer)) {
                throw new IllegalStateException("Observer " + observer + " is already registered.");
            }
            mObservers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            if (!mObservers.remove(observer)) {
                throw new IllegalStateException("Observer " + observer + " was not registered.");
            }
        }

        private List<AdapterDataObserver> observers() {
            List<AdapterDataObserver> list = new ArrayList<>(mObservers);
            Collections.reverse(list);
            return list;
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : observers()) {
                o.onChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemChanged(int position, Object payload) {
            notifyItemRangeChanged(position, 1, payload);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            for (AdapterDataObserver o : observers()) {
                o.onItemRangeChanged(positionStart, itemCount);
            }
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (AdapterDataObserver o : observers()) {
                o.onItemRangeChanged(positionStart, itemCount, payload);
            }
        }

        public final void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            for (AdapterDataObserver o : observers()) {
                o.onItemRangeMoved(fromPosition, toPosition, 1);
            }
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (AdapterDataObserver o : observers()) {
                o.onItemRangeInserted(positionStart, itemCount);
            }
        }

        public final void notifyItemRemoved(int position) {
            notifyItemRangeRemoved(position, 1);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (AdapterDataObserver o : observers()) {
                o.onItemRangeRemoved(positionStart, itemCount);
            }
        }
    }

    /** Measures and places the items; LinearLayoutManager and GridLayoutManager do the work. */
    public abstract static class LayoutManager {
        protected RecyclerView mRecyclerView;

        public abstract LayoutParams generateDefaultLayoutParams();

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        public View findViewByPosition(int position) {
            ViewHolder h = mRecyclerView != null ? mRecyclerView.findViewHolderForLayoutPosition(position) : null;
            return h != null ? h.itemView : null;
        }

        public void scrollToPosition(int position) {
            if (mRecyclerView != null) {
                mRecyclerView.scrollToPosition(position);
            }
        }

        boolean isVertical() {
            return true;
        }

        boolean startsAtEnd() {
            return false;
        }

        /** Measures the item views and sets the content size (setContentSize) they take. */
        protected void measureChildren(int widthSpec, int heightSpec) {
            setContentSize(0, 0);
        }

        /** Places the measured item views. */
        protected void layoutChildren() {
        }

        protected final void setContentSize(int width, int height) {
            mRecyclerView.mContentWidth = width;
            mRecyclerView.mContentHeight = height;
        }

        /** The offsets the item decorations ask around child. */
        protected final Rect decorInsets(View child) {
            return mRecyclerView.decorInsets(child);
        }
    }
}
