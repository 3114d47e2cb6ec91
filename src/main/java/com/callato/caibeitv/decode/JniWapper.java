/*
 * Wraps native routines: an in-place pixel blur for bitmaps, and string encryption and decryption.
 * The public wrappers catch any Exception, print it and return null, so callers must check for
 * null.
 */
package com.callato.caibeitv.decode;

import android.graphics.Bitmap;

import com.callato.caibeitv.utils.Base64;

public class JniWapper {
    static {
        // Runs when the class initialises; if loading fails, no native method here can be used.
        System.loadLibrary("cuptea");
    }

    private static native byte[] jnidecrypt(String src, String pkey);

    private static native byte[] jniencrypt(String src, String pkey);

    public native static void blurIntArray(int[] pix, int w, int h, int r);

    public static Bitmap doBlurJniArray(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
        Bitmap ret;
        // When reused, the input bitmap must be mutable, or setPixels below fails.
        if (canReuseInBitmap) {
            ret = bitmap;
        } else {
            // Makes a mutable copy with the same config, so setPixels can write to it.
            ret = bitmap.copy(bitmap.getConfig(), true);
        }

        if (radius < 1) {
            return (null);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // Holds one ARGB int per pixel, row by row: a 100x50 bitmap gives 5000 entries with a
        // stride of 100.
        int[] pix = new int[w * h];

        ret.getPixels(pix, 0, w, 0, 0, w, h);
        blurIntArray(pix, w, h, radius);
        ret.setPixels(pix, 0, w, 0, 0, w, h);
        return ret;
    }

    public static byte[] encrypt(String content, String key) {
        try {
            return jniencrypt(content, key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encrypt(String content) {
        try {
            byte[] data = jniencrypt(content, "");
            return Base64.encode(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String content, String key) {
        try {
            byte[] output = jnidecrypt(content, key);
            // A null native result makes this throw, and the catch turns that into null.
            return new String(output, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
