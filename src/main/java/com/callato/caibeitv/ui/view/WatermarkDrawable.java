/*
 * Tiles the text in rows over the drawable's bounds in faint black, rotated 30 degrees
 * counter-clockwise about their centre. Each row steps down five text sizes, and each column steps
 * across the text's width plus three text sizes.
 */
package com.callato.caibeitv.ui.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The user's watermark text, faint and slanted, repeated over the whole screen.
 */
public class WatermarkDrawable extends Drawable {

    private static final float TEXT_SIZE = 40;
    private static final float ROTATION = -30;

    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WatermarkDrawable(String text) {
        this.text = text;
        // Black at alpha 0x1a, which keeps the text faint; setAlpha later replaces this alpha.
        paint.setColor(0x1a000000);
        paint.setTextSize(TEXT_SIZE);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        float textWidth = paint.measureText(text);
        float stepX = textWidth + TEXT_SIZE * 3;
        float stepY = TEXT_SIZE * 5;
        // Rows and columns run from minus to plus the diagonal, so the grid still covers the
        // bounds after rotation. For 1080x1920 the diagonal is about 2202, giving 23 rows 200 px
        // apart.
        int diagonal = (int) Math.sqrt(width * width + height * height);

        canvas.save();
        canvas.rotate(ROTATION, width / 2f, height / 2f);
        for (float y = -diagonal; y < diagonal; y += stepY) {
            for (float x = -diagonal; x < diagonal; x += stepX) {
                canvas.drawText(text, x, y, paint);
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
