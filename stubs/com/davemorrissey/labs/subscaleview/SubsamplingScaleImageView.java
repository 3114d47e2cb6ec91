// Stand-in for subsampling-scale-image-view's SubsamplingScaleImageView: decodes the whole image
// (sampled down to at most 2048 px a side) and draws it at a scale around a centre point.
package com.davemorrissey.labs.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

public class SubsamplingScaleImageView extends View {
    public static final int SCALE_TYPE_CENTER_INSIDE = 1;
    public static final int SCALE_TYPE_CENTER_CROP = 2;
    public static final int SCALE_TYPE_CUSTOM = 3;
    public static final int EASE_OUT_QUAD = 1;
    public static final int EASE_IN_OUT_QUAD = 2;

    private static final int MAX_SIDE = 2048;

    public interface OnImageEventListener {
        void onReady();

        void onImageLoaded();

        void onPreviewLoadError(Exception e);

        void onImageLoadError(Exception e);

        void onTileLoadError(Exception e);

        void onPreviewReleased();
    }

    /** Applies a scale and centre; the stand-in moves at once instead of animating. */
    public final class AnimationBuilder {
        private final float scale;
        private final PointF center;

        private AnimationBuilder(float scale, PointF center) {
            this.scale = scale;
            this.center = center;
        }

        /**
         * Any easing value is accepted and ignored. The library throws IllegalArgumentException
         * for an unknown one.
         */
        public AnimationBuilder withEasing(int easing) {
            return this;
        }

        public void start() {
            setScaleAndCenter(scale, center);
        }
    }

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;
    private int sWidth;
    private int sHeight;
    private int sampleSize = 1;
    private int minimumScaleType = SCALE_TYPE_CENTER_INSIDE;
    private float minScale = -1;
    private float maxScale = 2f;
    private float scale = -1;
    private PointF center;
    private boolean readySent;
    private OnImageEventListener onImageEventListener;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Decodes on the calling thread before returning. The library loads on a background thread and
     * reports back later.
     */
    public void setImage(ImageSource source) {
        recycle();
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(source, bounds);
            sWidth = bounds.outWidth;
            sHeight = bounds.outHeight;
            BitmapFactory.Options options = new BitmapFactory.Options();
            while (Math.max(sWidth, sHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            sampleSize = Math.max(1, options.inSampleSize);
            bitmap = decode(source, options);
            if (bitmap == null) {
                throw new IllegalArgumentException("Cannot decode image");
            }
            if (sWidth <= 0 || sHeight <= 0) {
                sWidth = bitmap.getWidth() * sampleSize;
                sHeight = bitmap.getHeight() * sampleSize;
            }
        } catch (Exception e) {
            if (onImageEventListener != null) {
                onImageEventListener.onImageLoadError(e);
            }
            return;
        }
        if (onImageEventListener != null) {
            onImageEventListener.onImageLoaded();
        }
        checkReady();
        invalidate();
    }

    private Bitmap decode(ImageSource source, BitmapFactory.Options options) throws Exception {
        if (source.uri == null) {
            return BitmapFactory.decodeResource(getResources(), source.resource, options);
        }
        InputStream in = getContext().getContentResolver().openInputStream(source.uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        sWidth = 0;
        sHeight = 0;
        scale = -1;
        center = null;
        readySent = false;
    }

    public void setOnImageEventListener(OnImageEventListener listener) {
        this.onImageEventListener = listener;
    }

    /**
     * Any int is stored. The library throws IllegalArgumentException for an unknown scale type.
     */
    public void setMinimumScaleType(int scaleType) {
        this.minimumScaleType = scaleType;
    }

    /** Tiles are not used: the whole image is one sampled bitmap. */
    public void setMinimumTileDpi(int minimumTileDpi) {
    }

    public int getSWidth() {
        return sWidth;
    }

    public int getSHeight() {
        return sHeight;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    /**
     * The scale is kept unclamped and drawn as given. The library holds it between the min and max
     * scale.
     */
    public void setScaleAndCenter(float scale, PointF center) {
        this.scale = scale;
        this.center = center;
        invalidate();
    }

    public AnimationBuilder animateScaleAndCenter(float scale, PointF center) {
        return new AnimationBuilder(scale, center);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        checkReady();
    }

    private void checkReady() {
        if (!readySent && bitmap != null && getWidth() > 0 && getHeight() > 0) {
            readySent = true;
            if (onImageEventListener != null) {
                onImageEventListener.onReady();
            }
        }
    }

    private float fitScale() {
        float sx = getWidth() / (float) sWidth;
        float sy = getHeight() / (float) sHeight;
        float fit = minimumScaleType == SCALE_TYPE_CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
        if (minimumScaleType == SCALE_TYPE_CUSTOM && minScale > 0) {
            fit = minScale;
        }
        return fit;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || sWidth == 0 || sHeight == 0 || getWidth() == 0) {
            return;
        }
        float s = scale > 0 ? scale : fitScale();
        PointF c = center != null ? center : new PointF(sWidth / 2f, sHeight / 2f);
        // Keeps the centre where the image still covers the view, as the library does.
        float halfW = getWidth() / (2 * s);
        float halfH = getHeight() / (2 * s);
        float cx = sWidth <= 2 * halfW ? sWidth / 2f : Math.max(halfW, Math.min(c.x, sWidth - halfW));
        float cy = sHeight <= 2 * halfH ? sHeight / 2f : Math.max(halfH, Math.min(c.y, sHeight - halfH));
        matrix.reset();
        matrix.postScale(s * sampleSize, s * sampleSize);
        matrix.postTranslate(getWidth() / 2f - cx * s, getHeight() / 2f - cy * s);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
