/*
 * Clips every draw of the image to a rounded rectangle covering the whole view.
 */
package com.callato.caibeitv.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside a rounded rectangle (the chat pictures and avatars).
 */
public class ShapeImageView extends ImageView {

    private static final float RADIUS_DP = 6;

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public ShapeImageView(Context context) {
        super(context);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of 6 dp, recomputed on each draw: 12 px at density 2.
        float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Save and restore keep the clip to the image drawing only, so it does not outlast this
        // call.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
