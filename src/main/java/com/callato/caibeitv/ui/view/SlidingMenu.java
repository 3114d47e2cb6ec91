package com.callato.caibeitv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * A list row that slides left to uncover its menu (edit, delete). Its only child is a row
 * holding the content, as wide as the list, and the menu after it. Only one row stays open:
 * opening one closes the one open before. A tap on the content of a closed row goes to the
 * OnCustomClickListener; on an open row it closes the row.
 */
public class SlidingMenu extends HorizontalScrollView {

    public interface OnCustomClickListener {
        void onCustomClick();
    }

    /**
     * Shared by every SlidingMenu, so one open row is tracked across all lists.
     */
    private static SlidingMenu openMenu;

    private boolean open;
    private boolean measured;
    private int menuWidth;
    private float downX;
    private boolean moved;
    private OnCustomClickListener customClickListener;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setCustomOnClickListener(OnCustomClickListener customClickListener) {
        this.customClickListener = customClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup row = (ViewGroup) getChildAt(0);
            if (row.getChildCount() >= 2) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                View content = row.getChildAt(0);
                ViewGroup.LayoutParams lp = content.getLayoutParams();
                if (lp.width != width) {
                    // The content is made as wide as this view, so the menu starts fully off
                    // screen to its right.
                    lp.width = width;
                    content.setLayoutParams(lp);
                }
                // Stays true once set, so menuWidth is read on every measure after.
                measured = true;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (measured) {
            ViewGroup row = (ViewGroup) getChildAt(0);
            // Read after super.onMeasure, as the menu's measured width is known only then.
            menuWidth = row.getChildAt(1).getMeasuredWidth();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // After a layout change the row is put back to its open or closed position.
            scrollTo(open ? menuWidth : 0, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                moved = false;
                if (openMenu != null && openMenu != this) {
                    openMenu.closeMenu();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves of up to 10 px still count as a tap.
                if (Math.abs(ev.getX() - downX) > 10) {
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!moved && ev.getAction() == MotionEvent.ACTION_UP) {
                    onTap(ev.getX());
                } else if (getScrollX() >= menuWidth / 2) {
                    openMenu();
                } else {
                    closeMenu();
                }
                // Consumed so HorizontalScrollView does not fling against the snap.
                return true;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onTap(float x) {
        if (open) {
            // A tap on the uncovered menu is the menu's own; a tap on the content closes the row.
            if (x + getScrollX() < getWidth()) {
                closeMenu();
            }
        } else if (customClickListener != null) {
            customClickListener.onCustomClick();
        }
    }

    private void openMenu() {
        smoothScrollTo(menuWidth, 0);
        open = true;
        openMenu = this;
    }

    public void closeMenu() {
        smoothScrollTo(0, 0);
        open = false;
        if (openMenu == this) {
            openMenu = null;
        }
    }

    public boolean isOpen() {
        return open;
    }
}
