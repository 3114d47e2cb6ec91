/*
 * Draws a fixed row of five stars in grey and paints the gold part over them through a clip, so a
 * fractional score fills part of a star. setStar clamps the score and redraws. onMeasure sizes the
 * view to fit the five stars plus padding.
 */
package com.callato.caibeitv.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Five stars side by side, as many filled as the score given to setStar (halves drawn as half a
 * star); read only.
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;
    private static final float STAR_SIZE_DP = 18;
    private static final float STAR_PADDING_DP = 4;

    private float star;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(0xffffb400);
        emptyPaint.setColor(0xffdddddd);
    }

    public void setStar(float star) {
        // Clamped to the star count: 7 becomes 5 and -1 becomes 0.
        this.star = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    private float dp(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five 18 dp stars with four 4 dp gaps make 106 dp, or 212 px at density 2, plus
        // horizontal padding.
        int width = (int) (STAR_COUNT * dp(STAR_SIZE_DP) + (STAR_COUNT - 1) * dp(STAR_PADDING_DP))
                + getPaddingLeft() + getPaddingRight();
        int height = (int) dp(STAR_SIZE_DP) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = dp(STAR_SIZE_DP);
        float left = getPaddingLeft();
        for (int i = 0; i < STAR_COUNT; i++) {
            buildStar(left, getPaddingTop(), size);
            canvas.drawPath(starPath, emptyPaint);
            // Share of star i to fill: with a score of 3.5, stars 0 to 2 get 1, star 3 gets 0.5
            // and star 4 gets a negative value, so no gold.
            float filled = Math.min(1f, star - i);
            if (filled > 0) {
                canvas.save();
                // The clip keeps only the left part of the gold star, in proportion to its share.
                canvas.clipRect(left, getPaddingTop(), left + size * filled, getPaddingTop() + size);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
            left += size + dp(STAR_PADDING_DP);
        }
    }

    /**
     * Traces a five-pointed star in the square at left, top: ten points 36 degrees apart, starting
     * straight up and alternating between the outer radius and an inner radius of 0.4 times it.
     */
    private void buildStar(float left, float top, float size) {
        starPath.reset();
        float cx = left + size / 2;
        float cy = top + size / 2;
        float outer = size / 2;
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            float r = i % 2 == 0 ? outer : inner;
            double angle = Math.toRadians(-90 + i * 36);
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
