/*
 * Decodes an image file in two passes. The first pass reads only its dimensions; the second
 * decodes with a power-of-two sample size chosen so that both sides stay at or above the requested
 * limits.
 */
package com.callato.caibeitv.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片解码
 */
public class ImageUtils {

    /**
     * Decodes the file, sampled down so it is not much larger than maxWidth × maxHeight. Null
     * when it cannot be decoded.
     */
    public static Bitmap getBitmapByFile(String filePath, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Example: a 4000×3000 image with limits 1000×1000 gets 2, because at 4 the height would
        // be 750. It decodes to 2000×1500.
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // A non-positive limit means no downscaling at all.
        if (maxWidth <= 0 || maxHeight <= 0) {
            return inSampleSize;
        }
        // Doubles only while halving once more still keeps both the height and the width at or
        // above their limits; unreadable bounds end the loop at 1.
        while ((height / (inSampleSize * 2)) >= maxHeight && (width / (inSampleSize * 2)) >= maxWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
