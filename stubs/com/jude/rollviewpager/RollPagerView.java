// Stand-in for RollViewPager's RollPagerView: a ViewPager that turns to the next page every
// playDelay ms, with a page indicator (HintView) along its bottom edge.
package com.jude.rollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jude.rollviewpager.adapter.LoopPagerAdapter;

/**
 * Posts a Runnable every playDelay ms while attached, which moves the ViewPager one page on and
 * wraps at the adapter's count. It maps the selected page through realCount() onto the HintView.
 */
public class RollPagerView extends RelativeLayout {
    private final ViewPager viewPager;
    private PagerAdapter adapter;
    private HintView hintView;
    private int playDelay = 3000;
    private int animationDuration;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = adapter != null ? adapter.getCount() : 0;
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            schedule();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null && realCount() > 0) {
                    hintView.setCurrent(position % realCount());
                }
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        if (adapter instanceof LoopPagerAdapter && realCount() > 1) {
            // Starts in the middle of the long run of pages so it can go either way.
            int middle = adapter.getCount() / 2;
            viewPager.setCurrentItem(middle - middle % realCount(), false);
        }
        initHint();
        schedule();
    }

    public void setHintView(HintView hintView) {
        if (this.hintView instanceof View) {
            removeView((View) this.hintView);
        }
        this.hintView = hintView;
        if (hintView instanceof View) {
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            addView((View) hintView, lp);
        }
        initHint();
    }

    public void setPlayDelay(int playDelay) {
        this.playDelay = playDelay;
        schedule();
    }

    /** How long a page turn takes (the stand-in's ViewPager turns at once). */
    public void setAnimationDurtion(int duration) {
        // The duration is stored but never read here, while the library applies it to the pager's
        // scroller.
        this.animationDuration = duration;
    }

    private int realCount() {
        if (adapter instanceof LoopPagerAdapter) {
            return ((LoopPagerAdapter) adapter).getRealCount();
        }
        return adapter != null ? adapter.getCount() : 0;
    }

    private void initHint() {
        if (hintView != null && adapter != null) {
            hintView.initView(realCount(), Gravity.CENTER);
            if (realCount() > 0) {
                hintView.setCurrent(viewPager.getCurrentItem() % realCount());
            }
        }
    }

    private void schedule() {
        removeCallbacks(turn);
        if (playDelay > 0 && isAttachedToWindow() && adapter != null && adapter.getCount() > 1) {
            postDelayed(turn, playDelay);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
