/*
 * Builds a bitmap of the target size from a pooled or new ARGB_8888 bitmap. It draws the source
 * through a BitmapShader whose matrix scales and centres it, and it paints only a rounded
 * rectangle. getId gives Glide a key that includes the pixel radius, so results with different
 * radii are cached apart.
 */
package com.callato.caibeitv.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that crops the image to the target size (centre crop) and rounds its
 * corners. The radius is given in dp.
 */
public class RoundedCornersTransform extends BitmapTransformation {

    private final float radius;

    public RoundedCornersTransform(Context context, int radiusDp) {
        super(context);
        // The radius is converted to pixels once: radiusDp 8 on a screen of density 2.0 gives 16
        // px.
        this.radius = context.getResources().getDisplayMetrics().density * radiusDp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        // A non-positive target dimension falls back to the source's own size.
        int width = outWidth > 0 ? outWidth : toTransform.getWidth();
        int height = outHeight > 0 ? outHeight : toTransform.getHeight();

        // Uses a pooled bitmap of that size when the pool has one, and otherwise allocates a new
        // one.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        // Scale so the source covers the whole target, then centre it.
        float scale = Math.max((float) width / toTransform.getWidth(), (float) height / toTransform.getHeight());
        // Example: a 100x50 source and an 80x80 target give scale max(0.8, 1.6) = 1.6, so the
        // source becomes 160x80, dx = (80-160)/2 = -40 and dy = 0, which cuts 40 px from each
        // side.
        float dx = (width - toTransform.getWidth() * scale) / 2f;
        float dy = (height - toTransform.getHeight() * scale) / 2f;
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);

        // Because the scale makes the source cover the whole target, CLAMP only matters at
        // rounding edges.
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        Canvas canvas = new Canvas(result);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Depends on radius, so two transforms with different radii never share cache entries.
        return getClass().getName() + radius;
    }
}
