/*
 * Draws one line of watermark text that slides across the view in a fixed ten-second pass,
 * repeated without end. start builds a linear ValueAnimator from 0 to 1, and each update moves
 * textX and redraws. Each repeat picks a new random baseline through nextLine. stop cancels and
 * drops the animator, and onDraw draws nothing without one, so the text disappears at once.
 * setWatermark changes the paint read by every later update and by nextLine.
 */
package com.callato.caibeitv.ui.view.polyv;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Random;

/**
 * The watermark text running across the video from right to left, at a new random height on
 * each pass, until stop.
 */
public class MarqueeView extends View {

    private static final long PASS_DURATION_MS = 10000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    /**
     * Starts with empty text, so nothing is drawn until a watermark with text is set.
     */
    private PolyvWatermark watermark = new PolyvWatermark();
    private ValueAnimator animator;
    private float textX;
    private float textY;

    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWatermark(PolyvWatermark watermark) {
        this.watermark = watermark;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, watermark.getTextSize(),
                getResources().getDisplayMetrics()));
        paint.setColor(watermark.getTextColor());
        paint.setAlpha(watermark.getAlpha());
    }

    public void start() {
        // Cancelling any running animator first means a second start restarts the pass instead of
        // running two passes at once.
        stop();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(PASS_DURATION_MS);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                float textWidth = paint.measureText(watermark.getText());
                // Slides from the right edge until the text is fully past the left edge. With
                // width 1000 and text 200 wide, fraction 0 gives x = 1000, and fraction 1 gives
                // 1000 - 1200 = -200.
                textX = getWidth() - fraction * (getWidth() + textWidth);
                invalidate();
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {
                nextLine();
            }
        });
        // Picks the first baseline before the animator starts, since onAnimationRepeat only fires
        // from the second pass on.
        nextLine();
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        invalidate();
    }

    private void nextLine() {
        float textHeight = paint.getTextSize();
        // room is clamped at 0, so a view shorter than the text still gets its baseline at the
        // text height. For example, height 300 and text size 40 give a baseline between 40 and
        // 300.
        float room = Math.max(getHeight() - textHeight, 0);
        textY = textHeight + random.nextFloat() * room;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator != null && watermark.getText().length() > 0) {
            canvas.drawText(watermark.getText(), textX, textY, paint);
        }
    }
}
