package com.callato.caibeitv.listener;

import android.support.v4.view.ViewPager;

/**
 * A ViewPager page listener where only the methods needed are overridden.
 */
public class OnPageListener implements ViewPager.OnPageChangeListener {

    /**
     * All three callbacks are empty, so subclasses override only what they need and need not call
     * super.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
