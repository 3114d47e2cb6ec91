package com.callato.caibeitv.extra.reveallayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fills the view with a colour spreading as a circle from a point (reveal), or shrinking back
 * into a point (hide). The card screens cover the page with it before they open the next one.
 */
public class RevealColorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX;
    private float centerY;
    private float radius;
    private boolean showing;
    private ValueAnimator animator;

    public RevealColorView(Context context) {
        super(context);
    }

    public RevealColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RevealColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Grows a circle of the colour from startRadius at (x, y) until it covers the view.
     */
    public void reveal(int x, int y, int color, int startRadius, long duration, Animator.AnimatorListener listener) {
        animateCircle(x, y, color, startRadius, coveringRadius(x, y), duration, listener, true);
    }

    /**
     * Shrinks a covering circle of the colour into (x, y) down to endRadius, then clears.
     */
    public void hide(int x, int y, int color, int endRadius, long duration, Animator.AnimatorListener listener) {
        animateCircle(x, y, color, coveringRadius(x, y), endRadius, duration, listener, false);
    }

    private float coveringRadius(int x, int y) {
        // The radius reaches the farthest corner. Example: (100, 200) in a 400×600 view gives w
        // 300, h 400 and a radius of 500.
        float w = Math.max(x, getWidth() - x);
        float h = Math.max(y, getHeight() - y);
        return (float) Math.sqrt(w * w + h * h);
    }

    private void animateCircle(int x, int y, int color, float from, float to, long duration,
                               final Animator.AnimatorListener listener, final boolean stayShown) {
        if (animator != null) {
            // Cancelling ends the old animation, and its end listener sets showing to the old
            // value. showing is set again below, after the cancel.
            animator.cancel();
        }
        centerX = x;
        centerY = y;
        paint.setColor(color);
        radius = from;
        // The circle shows from the first frame. A hide turns it off only at its end, which leaves
        // the view clear.
        showing = true;
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After a reveal the colour stays over the view; after a hide it is cleared.
                showing = stayShown;
                invalidate();
            }
        });
        if (listener != null) {
            // The caller's listener is added after the internal one, so showing is already updated
            // when the caller hears of the end.
            animator.addListener(listener);
        }
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showing) {
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }
}
