// Stand-in for the Pingan face SDK's BitmapUtils: turns an NV21 camera frame into a Bitmap (through
// YuvImage's JPEG encoder) and a Bitmap into JPEG bytes. A frame that cannot be decoded gives null.
package com.pingan.ai.diagnostics.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    public static Bitmap toBitmap(int width, int height, byte[] nv21, int orientation) {
        if (nv21 == null || width <= 0 || height <= 0) {
            return null;
        }
        try {
            YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, width, height), 90, out);
            byte[] jpeg = out.toByteArray();
            return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
