package com.callato.caibeitv.ui.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Paging where the page leaving to the left slides away as usual, and the page coming from the
 * right rises from behind it: it fades in and grows from three quarters of its size.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        if (position < -1) {
            // Off screen to the left.
            page.setAlpha(0f);
        } else if (position <= 0) {
            // The page moving out to the left: the default slide.
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else if (position <= 1) {
            // The page coming in from the right: held in place, fading in and growing.
            page.setAlpha(1 - position);
            // Cancels the pager's own slide, so the page stays in place behind the leaving one.
            page.setTranslationX(pageWidth * -position);
            // Example: at position 0.5, alpha is 0.5 and scale is 0.875; at 1, alpha is 0 and
            // scale is 0.75.
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        } else {
            // Off screen to the right.
            page.setAlpha(0f);
        }
    }
}
