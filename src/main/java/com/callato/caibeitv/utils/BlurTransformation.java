/*
 * A Glide BitmapTransformation that blurs the incoming bitmap in place with radius 20 and returns
 * that same bitmap. Above API 16 it uses a RenderScript ScriptIntrinsicBlur; otherwise it uses
 * JniWapper.doBlurJniArray. getId returns a fixed key, so Glide treats every instance as the same
 * transformation when caching.
 */
package com.callato.caibeitv.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.decode.JniWapper;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class BlurTransformation extends BitmapTransformation {
    public BlurTransformation(Context context) {
        super(context);
    }

    /**
     * Reads originalBitmap through an input Allocation and copies the blurred result back into the
     * same bitmap. ScriptIntrinsicBlur accepts radii above 0 and up to 25.
     */
    private void BlurRenderScrip(Bitmap originalBitmap, float scale) { // 模糊半径
        if (Build.VERSION.SDK_INT > 16) {
            Bitmap bitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
            final RenderScript rs = RenderScript.create(MainApplication.getInstance());
            final Allocation input = Allocation.createFromBitmap(
                    rs,
                    originalBitmap,
                    Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT
            );
            final Allocation output = Allocation.createTyped(rs, input.getType());
            // U8_4 is four unsigned bytes per pixel, matching ARGB_8888 bitmaps.
            final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setRadius(scale);
            script.setInput(input);
            script.forEach(output);
            output.copyTo(originalBitmap);
            // The script and the RenderScript context are created and destroyed on every call.
            output.destroy();
            script.destroy();
            bitmap.recycle();
            rs.destroy();
        }
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth,
                               int outHeight) {
        // Same version check as inside BlurRenderScrip, so the JNI path runs only on API 16 and
        // below.
        if (Build.VERSION.SDK_INT > 16) {
            BlurRenderScrip(toTransform, 20);
        } else {
            JniWapper.doBlurJniArray(toTransform, 20, true);
        }
        // Returns the input bitmap itself rather than one from the pool; outWidth and outHeight
        // are not used.
        return toTransform;
    }

    @Override
    public String getId() {
        return "blur";
    }

}
