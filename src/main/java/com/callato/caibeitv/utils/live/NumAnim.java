/*
 * Plays a pop animation on a view: over 400 ms its scale jumps to 1.7, shrinks past normal to 0.8,
 * then settles at 1. Starting again cancels the previous set first, so rapid repeats restart from
 * 1.7 instead of two sets driving the same scale properties at once.
 */
package com.callato.caibeitv.utils.live;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 礼物数量的放大回弹动画。
 */
public class NumAnim {
    private static final long DURATION = 400L;

    private AnimatorSet lastAnimator;

    public void start(View view) {
        if (lastAnimator != null) {
            lastAnimator.cancel();
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.7f, 0.8f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.7f, 0.8f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(DURATION);
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.start();
        lastAnimator = animatorSet;
    }
}
