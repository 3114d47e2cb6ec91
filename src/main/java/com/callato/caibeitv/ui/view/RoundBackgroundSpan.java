/*
 * Replaces a run of text with the same text in textColor, framed by a rounded outline in bgColor.
 */
package com.callato.caibeitv.ui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text inside a rounded frame of the background colour (the role tag before a name).
 */
public class RoundBackgroundSpan extends ReplacementSpan {

    private final int bgColor;
    private final int textColor;
    private final int radius;

    public RoundBackgroundSpan(int bgColor, int textColor, int radius) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.radius = radius;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Text width plus twice the radius on each side: with radius 4 and text 30 px wide, the
        // span takes 46 px.
        return (int) (paint.measureText(text, start, end) + 2 * radius * 2);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        float width = paint.measureText(text, start, end);
        // The frame covers the full reserved width and the line's height, inset one pixel at top
        // and bottom.
        RectF rect = new RectF(x, top + 1, x + width + 2 * radius * 2, bottom - 1);
        paint.setColor(bgColor);
        // STROKE draws only the outline, so the frame is hollow and the text shows through.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + 2 * radius, y, paint);
        // The shared paint gets its old colour and style back, so text after the span draws as
        // before.
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
    }
}
