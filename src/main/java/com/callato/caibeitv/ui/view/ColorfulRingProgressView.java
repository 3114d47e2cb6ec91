/*
 * Draws a ring for a percentage. updateOval computes the ring's bounding oval and the gradient
 * shader. It runs on every size change and whenever the stroke width or a gradient colour changes,
 * and onDraw only reads its results. onDraw paints a full circle in the track colour with no
 * shader, then the progress arc with the shader on top. The other setters store their value and
 * call invalidate.
 */
package com.callato.caibeitv.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that shows a percentage: a grey track, and over it an arc from the start angle whose
 * colour runs from the start colour to the end colour.
 */
public class ColorfulRingProgressView extends View {

    /**
     * The arc sweeps percent * 3.6 degrees: 100 gives the full 360 and 25 gives 90. The value is
     * not clamped.
     */
    private float percent = 0;
    /**
     * In pixels. It starts at 21 dp, which is 63 px on a screen of density 3.
     */
    private float strokeWidth;
    private int bgColor = 0xffe1e1e1;
    private int fgColorStart = 0xffffe400;
    private int fgColorEnd = 0xffff4800;
    /**
     * In degrees as Canvas.drawArc takes them: 0 is the 3 o'clock position, and angles grow
     * clockwise.
     */
    private float startAngle = 0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Rebuilt only in updateOval, so onDraw allocates nothing.
     */
    private LinearGradient shader;

    public ColorfulRingProgressView(Context context) {
        this(context, null);
    }

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = dp2px(21);
        paint.setStyle(Paint.Style.STROKE);
        // Round caps round off both ends of the progress arc. Each cap reaches half the stroke
        // width past the arc's end angle.
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    private float dp2px(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateOval();
    }

    private void updateOval() {
        // A stroke is centred on the oval's edge, so the oval is inset by half the stroke to keep
        // the whole ring inside the padding. A 200 px view with no padding and a 60 px stroke
        // gives an oval from 30 to 170.
        float half = strokeWidth / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        // The gradient runs vertically, from the start colour at the oval's top to the end colour
        // at its bottom. A point's colour therefore depends on its height on the ring, not on how
        // far along the arc it lies.
        shader = new LinearGradient(oval.left, oval.top, oval.left, oval.bottom,
                fgColorStart, fgColorEnd, Shader.TileMode.MIRROR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStrokeWidth(strokeWidth);
        // The shader must be cleared first, or the track would take the gradient instead of
        // bgColor.
        paint.setShader(null);
        paint.setColor(bgColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setShader(shader);
        canvas.drawArc(oval, startAngle, percent * 3.6f, false, paint);
    }

    public float getPercent() {
        return percent;
    }

    /**
     * 0 to 100. Also a property for ObjectAnimator ("percent").
     */
    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    public void setStrokeWidthDp(float dp) {
        this.strokeWidth = dp2px(dp);
        // The oval's inset depends on the stroke width, so the oval is recomputed before the
        // redraw.
        updateOval();
        invalidate();
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    public int getFgColorStart() {
        return fgColorStart;
    }

    public void setFgColorStart(int fgColorStart) {
        this.fgColorStart = fgColorStart;
        // The colours are baked into the shader, so it has to be rebuilt for a change to show.
        updateOval();
        invalidate();
    }

    public int getFgColorEnd() {
        return fgColorEnd;
    }

    public void setFgColorEnd(int fgColorEnd) {
        this.fgColorEnd = fgColorEnd;
        updateOval();
        invalidate();
    }
}
