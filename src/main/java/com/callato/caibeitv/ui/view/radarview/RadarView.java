/*
 * Draws a radar chart from a RadarDataAdapter and maps taps on axis titles to positions. Each
 * onDraw pass asks the adapter for the count, scores, titles and fill colour. It then draws the
 * rings, spokes, score polygon and titles, and stores each title's hit box in textBounds, which
 * onTouchEvent later searches. Taps therefore only work after a draw with at least three axes.
 */
package com.callato.caibeitv.ui.view.radarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A radar chart: one axis per item of the adapter, rings for the score levels, the scores joined
 * into a filled shape, and each axis' title at its end. Tapping a title reports its position.
 */
public class RadarView extends View {

    /**
     * The ring count is fixed and the rings split maxScore evenly, so with maxScore 100 they stand
     * for 20, 40, 60, 80 and 100.
     */
    private static final int LAYER_COUNT = 5;

    public interface OnTextClickListener {
        void onTextClick(int position);
    }

    private RadarDataAdapter adapter;
    private OnTextClickListener onTextClickListener;
    /** The score of the outer ring. */
    private float maxScore = 100;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private RectF[] textBounds = new RectF[0];

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(0xffdddddd);
        linePaint.setStrokeWidth(2);
        areaPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(0xff333333);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setRadarDataAdapter(RadarDataAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    /**
     * The score of the outer ring.
     */
    public void setRadarLayer(int maxScore) {
        // Zero or negative values fall back to 100, which also keeps the division in onDraw from
        // being by zero.
        this.maxScore = maxScore > 0 ? maxScore : 100;
        invalidate();
    }

    public void setOnTextClickListener(OnTextClickListener onTextClickListener) {
        this.onTextClickListener = onTextClickListener;
    }

    /**
     * Position 0 points straight up and later positions go clockwise, because screen y grows
     * downward: with 4 axes they point up, right, down and left.
     */
    private double angleOf(int position, int count) {
        return Math.toRadians(-90 + 360.0 * position / count);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = adapter == null ? 0 : adapter.getCount();
        // Fewer than three axes cannot form a polygon, so nothing is drawn and the old hit boxes
        // are cleared.
        if (count < 3) {
            textBounds = new RectF[0];
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Leaves four text heights of margin for the titles: a 400×300 view with 24px text gets
        // radius 150 − 96 = 54.
        float radius = Math.min(getWidth(), getHeight()) / 2f - textPaint.getTextSize() * 4;
        if (radius <= 0) {
            return;
        }

        for (int layer = 1; layer <= LAYER_COUNT; layer++) {
            float r = radius * layer / LAYER_COUNT;
            path.reset();
            for (int i = 0; i < count; i++) {
                float x = (float) (cx + r * Math.cos(angleOf(i, count)));
                float y = (float) (cy + r * Math.sin(angleOf(i, count)));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            canvas.drawPath(path, linePaint);
        }

        path.reset();
        textBounds = new RectF[count];
        for (int i = 0; i < count; i++) {
            double angle = angleOf(i, count);
            canvas.drawLine(cx, cy, (float) (cx + radius * Math.cos(angle)), (float) (cy + radius * Math.sin(angle)), linePaint);

            // Scores are clamped to 0..maxScore, so with maxScore 100 a score of 150 lands on the
            // outer ring and −5 lands at the centre.
            float score = Math.max(0, Math.min(adapter.getScore(this, i), maxScore));
            float r = radius * score / maxScore;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }

            String title = adapter.getTitle(this, i);
            if (title == null) {
                title = "";
            }
            float textWidth = textPaint.measureText(title);
            float tx = (float) (cx + (radius + textPaint.getTextSize()) * Math.cos(angle)) - textWidth / 2;
            float ty = (float) (cy + (radius + textPaint.getTextSize()) * Math.sin(angle)) + textPaint.getTextSize() / 2;
            canvas.drawText(title, tx, ty, textPaint);
            // The box runs from one text height above the baseline to half a text height below it,
            // which is a little larger than the glyphs.
            textBounds[i] = new RectF(tx, ty - textPaint.getTextSize(), tx + textWidth, ty + textPaint.getTextSize() / 2);
        }
        path.close();
        // Only the colour of position 0 fills the shape; a colour of 0 selects a fixed translucent
        // default.
        int color = adapter.getColor(this, 0);
        areaPaint.setColor(color == 0 ? Color.argb(0x77, 0x2c, 0xc1, 0x7b) : color);
        canvas.drawPath(path, areaPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming the down event is what lets the matching up event reach this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && onTextClickListener != null) {
            // The first title box that contains the lift point wins; lifts anywhere else fall
            // through to the default handling.
            for (int i = 0; i < textBounds.length; i++) {
                if (textBounds[i] != null && textBounds[i].contains(event.getX(), event.getY())) {
                    onTextClickListener.onTextClick(i);
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
