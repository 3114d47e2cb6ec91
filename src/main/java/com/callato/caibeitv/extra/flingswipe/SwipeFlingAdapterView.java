/*
 * Lays out at most four adapter items as a stack, each lower card shifted down by 8 dp, and gives
 * the first item's card a TopCardListener. Every layout pass throws away all children and builds
 * them again from the adapter, while inLayout stops the view's own requestLayout calls during that
 * pass. The DataSetObserver passes the new count and first item to the FlingListener and asks for
 * layout; onDataLoaded fires once per adapter, after the first layout that has items. When the
 * exit animation ends a new layout is requested, which only brings up the next card if the
 * listener has taken the item out of the adapter.
 */
package com.callato.caibeitv.extra.flingswipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * A stack of cards built from an Adapter: the first item lies on top, the next ones under it.
 * The top card follows the finger and leaves the screen when dragged far enough (or through
 * getTopCardListener().swipeOut()); then the FlingListener hears onCardExited, and the owner
 * removes the item from its data.
 */
public class SwipeFlingAdapterView extends FlingAdapterView {

    /** How many cards are laid out at once. */
    private static final int MAX_VISIBLE = 4;
    /** How far each card under the top one is moved down, in dp. */
    private static final int CARD_OFFSET_DP = 8;

    /**
     * onCardExited comes after the exit animation; onAdapterChanged gets the count on each data
     * change; onScroll gets the drag as fractions of this view's size, and (0,0) after a snap
     * back; onDataLoaded and onDataRefreshed get the adapter's first item.
     */
    public interface FlingListener {
        void onCardExited();

        void onAdapterChanged(int itemsInAdapter);

        void onScroll(float progressX, float progressY);

        void onDataLoaded(Object data);

        void onDataRefreshed(Object data);
    }

    public interface OnItemClickListener {
        /**
         * Called only on ACTION_DOWN on the top card, with that card and the item it was built
         * from.
         */
        void onItemTouch(MotionEvent event, View itemView, Object data);
    }

    private Adapter adapter;
    private FlingListener flingListener;
    private OnItemClickListener onItemClickListener;
    /**
     * Both are cleared and set again on every layout, and stay null when the adapter is empty or
     * the first item's card is GONE.
     */
    private View topCard;
    private TopCardListener topCardListener;
    /**
     * True only while onLayout adds cards, so requestLayout calls made meanwhile are ignored.
     */
    private boolean inLayout;
    /**
     * Makes onDataLoaded fire once per adapter; setAdapter resets it.
     */
    private boolean loaded;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (flingListener != null && adapter != null) {
                flingListener.onAdapterChanged(adapter.getCount());
                // onAdapterChanged is sent even for a count of 0, but onDataRefreshed only when
                // there is a first item to pass.
                if (adapter.getCount() > 0) {
                    flingListener.onDataRefreshed(adapter.getItem(0));
                }
            }
            // Requested even without a listener, so the stack is rebuilt from the changed data.
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public SwipeFlingAdapterView(Context context) {
        super(context);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFlingListener(FlingListener flingListener) {
        this.flingListener = flingListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            // Stops the old adapter's changes from reaching this view before it is replaced.
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        // Lets the new adapter's first layout with items send onDataLoaded again.
        loaded = false;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        requestLayout();
    }

    /**
     * The card on top, or null when there is none.
     */
    @Override
    public View getSelectedView() {
        return topCard;
    }

    public TopCardListener getTopCardListener() {
        return topCardListener;
    }

    @Override
    public void requestLayout() {
        if (!inLayout) {
            super.requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured against this view's own size less padding, through the same rules
        // that onLayout uses.
        for (int i = 0; i < getChildCount(); i++) {
            measureCard(getChildAt(i));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (adapter == null) {
            return;
        }
        inLayout = true;
        // Every card is a new view from getView with a null convertView, so nothing is recycled
        // between layouts.
        removeAllViewsInLayout();
        topCard = null;
        topCardListener = null;
        // With 10 items 4 cards are laid out; with 2 items, only 2.
        int count = Math.min(adapter.getCount(), MAX_VISIBLE);
        float density = getResources().getDisplayMetrics().density;
        // The last card is added first, so the first item is drawn on top.
        for (int position = count - 1; position >= 0; position--) {
            View card = adapter.getView(position, null, this);
            // A GONE card is skipped; if it is position 0, topCard stays null and nothing handles
            // touches.
            if (card.getVisibility() == GONE) {
                continue;
            }
            ViewGroup.LayoutParams lp = card.getLayoutParams();
            if (lp == null) {
                // Cards without layout params fill the width and wrap their content in height.
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Index -1 appends, so cards added later are drawn above earlier ones; the final true
            // adds the card without requesting layout.
            addViewInLayout(card, -1, lp, true);
            measureCard(card);
            int w = card.getMeasuredWidth();
            int h = card.getMeasuredHeight();
            // The card is centred in the padded area: a 1080 px wide view with no padding and a
            // 1000 px card gives left 40. Each position then moves it down; at density 3, position
            // 2 lies 2*8*3 = 48 px lower.
            int cardLeft = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - w) / 2;
            int cardTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2
                    + (int) (position * CARD_OFFSET_DP * density);
            card.layout(cardLeft, cardTop, cardLeft + w, cardTop + h);
            if (position == 0) {
                topCard = card;
                // The listener keeps the item that was first at this layout and reports it to
                // onItemTouch.
                topCardListener = new TopCardListener(card, adapter.getItem(0));
                card.setOnTouchListener(topCardListener);
            }
        }
        // Cleared before onDataLoaded, so layout requests made by the listener take effect.
        inLayout = false;
        if (!loaded && count > 0 && flingListener != null) {
            loaded = true;
            flingListener.onDataLoaded(adapter.getItem(0));
        }
    }

    /**
     * Rules: an explicit width or height is used EXACTLY. Width is EXACTLY the available space
     * unless it is WRAP_CONTENT, which gets AT_MOST. Height is AT_MOST the available space unless
     * it is MATCH_PARENT, which gets EXACTLY. A negative available size is clamped to 0.
     */
    private void measureCard(View card) {
        ViewGroup.LayoutParams lp = card.getLayoutParams();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int widthSpec = lp != null && lp.width >= 0
                ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(Math.max(width, 0),
                lp != null && lp.width == ViewGroup.LayoutParams.WRAP_CONTENT ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY);
        int heightSpec = lp != null && lp.height >= 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(Math.max(height, 0),
                lp != null && lp.height == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        card.measure(widthSpec, heightSpec);
    }

    private void onTopCardExited() {
        if (flingListener != null) {
            // The listener is told first, so the layout that follows sees the adapter after the
            // listener has changed it.
            flingListener.onCardExited();
        }
        requestLayout();
    }

    /**
     * Moves the top card with the finger; a drag of more than a quarter of the view's width
     * throws it out to that side, a shorter one brings it back.
     */
    public class TopCardListener implements OnTouchListener {

        private final View card;
        private final Object data;
        /**
         * Taken when the card is laid out, and the card returns here on a snap back.
         */
        private final float originX;
        private final float originY;
        private float downX;
        private float downY;
        /**
         * Once set, every touch is consumed and ignored; the next layout replaces this listener.
         */
        private boolean exiting;

        TopCardListener(View card, Object data) {
            this.card = card;
            this.data = data;
            this.originX = card.getTranslationX();
            this.originY = card.getTranslationY();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (exiting) {
                return true;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates, so moving the card does not change the reference
                    // point of later events.
                    downX = event.getRawX();
                    downY = event.getRawY();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemTouch(event, card, data);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    card.setTranslationX(originX + dx);
                    card.setTranslationY(originY + dy);
                    // The tilt grows with the drag: a quarter of the width gives 3.75 degrees and
                    // the full width 15. Math.max keeps the divisor at least 1 before the view has
                    // a size.
                    card.setRotation(dx / Math.max(getWidth(), 1) * 15f);
                    if (flingListener != null) {
                        flingListener.onScroll(dx / Math.max(getWidth(), 1), dy / Math.max(getHeight(), 1));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    float moved = event.getRawX() - downX;
                    // Only horizontal distance counts, and CANCEL is treated like UP. With a width
                    // of 1080 the threshold is 270 px, so a move of -300 throws the card out to
                    // the left.
                    if (Math.abs(moved) > getWidth() / 4f) {
                        exit(moved < 0);
                    } else {
                        // The snap back takes 200 ms; setListener(null) clears any listener left
                        // on the card's animator.
                        card.animate().translationX(originX).translationY(originY).rotation(0)
                                .setDuration(200).setListener(null);
                        if (flingListener != null) {
                            flingListener.onScroll(0, 0);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Always true, so this card receives the whole gesture.
            return true;
        }

        /**
         * Throws the top card out to the left.
         */
        public void swipeOut() {
            // Always to the left; it does nothing while a card is already leaving.
            exit(true);
        }

        private void exit(boolean toLeft) {
            if (exiting) {
                return;
            }
            exiting = true;
            // A target past the edge by the card's width: with a 1080 px view and a 1000 px card,
            // -2080 to the left or 2080 to the right.
            float target = toLeft ? -getWidth() - card.getWidth() : getWidth() + card.getWidth();
            card.animate().translationX(target).rotation(toLeft ? -20 : 20).setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Sends onCardExited and asks for a fresh layout.
                            onTopCardExited();
                        }
                    });
        }
    }
}
