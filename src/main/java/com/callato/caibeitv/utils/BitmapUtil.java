/*
 * Builds camera and crop intents and reshapes image files. compressBitmapToByte shrinks an image
 * with a power-of-two decode, then exact scaling, then lower JPEG quality. compressBitmap and
 * RoateImage overwrite the source file through FileUtils, and drawableToBitmap renders any
 * drawable into a bitmap. The file methods report failure as null, false or the unchanged path
 * instead of throwing, and they recycle the bitmaps they decode themselves.
 */
package com.callato.caibeitv.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 拍照、裁剪、压缩、旋转
 */
public class BitmapUtil {

    /**
     * 拍照，照片写到 uri
     */
    public static Intent buildImageCaptureIntent(Uri uri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the camera app that handles the intent read and write access to uri, so it can
        // store the photo there.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * 前置摄像头拍照（人脸）
     */
    public static Intent buildFaceCameraIntent(Uri uri) {
        Intent intent = buildImageCaptureIntent(uri);
        // Three alternative keys ask for the front camera; which one takes effect, if any, depends
        // on the camera app that handles the intent.
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
        intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        return intent;
    }

    /**
     * 裁剪为 outputX × outputY，宽高比同输出尺寸
     */
    public static Intent buildImageCropIntent(Uri uriFrom, Uri uriTo, int outputX, int outputY, boolean returnData) {
        // The aspect ratio equals the output size, so 300 × 200 crops at 3:2.
        return buildImageCropIntent(uriFrom, uriTo, outputX, outputY, outputX, outputY, returnData);
    }

    public static Intent buildImageCropIntent(Uri uriFrom, Uri uriTo, int aspectX, int aspectY,
                                              int outputX, int outputY, boolean returnData) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uriFrom, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriTo);
        // With returnData set, the cropped image is also asked for in the result intent, besides
        // being written to uriTo.
        intent.putExtra("return-data", returnData);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        return intent;
    }

    /**
     * Only the image's size (outWidth/outHeight); nothing is decoded.
     */
    public static BitmapFactory.Options getOption(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // In bounds-only mode decodeFile returns no bitmap; a file that cannot be read or decoded
        // gives no positive size, which is what callers test.
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * 压缩图片并覆盖原文件：尺寸不超过 maxWidth × maxHeight，大小不超过 maxSize 字节
     */
    public static boolean compressBitmap(String path, int maxWidth, int maxHeight, int maxSize) {
        byte[] data = compressBitmapToByte(path, maxWidth, maxHeight, maxSize);
        if (data == null) {
            return false;
        }
        return FileUtils.writeFile(path, data);
    }

    /**
     * 压缩图片为 JPEG 字节：尺寸不超过 maxWidth × maxHeight，大小不超过 maxSize 字节（质量最低降到 10）
     */
    public static byte[] compressBitmapToByte(String path, int maxWidth, int maxHeight, int maxSize) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = getOption(path);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // The long side is matched with the larger bound, so portrait photos are not shrunk twice.
        int longSide = Math.max(options.outWidth, options.outHeight);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        int maxLong = Math.max(maxWidth, maxHeight);
        int maxShort = Math.min(maxWidth, maxHeight);
        int inSampleSize = 1;
        // inSampleSize doubles while both halved sides still reach their bounds. For a 4000×3000
        // photo with bounds 1280×720, 2000≥1280 and 1500≥720 give 2. Then 1000<1280 stops the
        // loop, and the decode comes out at about 2000×1500.
        while (longSide / (inSampleSize * 2) >= maxLong && shortSide / (inSampleSize * 2) >= maxShort) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Exact scale for the decoded image, never enlarging: min(1, 1280/2000, 720/1500) = 0.48
        // turns 2000×1500 into 960×720.
        float scale = Math.min(1f, Math.min((float) maxLong / Math.max(bitmap.getWidth(), bitmap.getHeight()),
                (float) maxShort / Math.min(bitmap.getWidth(), bitmap.getHeight())));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            // createScaledBitmap may return the same bitmap when no scaling happens, and recycling
            // it in that case would destroy the result.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops by 10 from 100 while the output exceeds maxSize, so at most ten encodes
        // run; the bytes made at quality 10 are returned even if still over maxSize.
        while (out.size() > maxSize && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * 按 EXIF 方向把照片转正并覆盖原文件，返回同一路径
     */
    public static String RoateImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        // Only the three rotation orientations give a non-zero degree; any other value returns the
        // path without decoding.
        int degree = readPictureDegree(path);
        if (degree == 0) {
            return path;
        }
        // Decodes at full size, unlike compressBitmapToByte, and saves back as a quality-100 JPEG;
        // the path is returned whether or not the save worked.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        FileUtils.saveBitmap(path, rotated);
        if (rotated != bitmap) {
            rotated.recycle();
        }
        bitmap.recycle();
        return path;
    }

    private static int readPictureDegree(String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Mirrored and transposed orientations fall to the default and count as 0, and so does
            // a file that cannot be read.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's own bitmap is returned as is, so recycling it affects the drawable
        // too.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, which is floored here to a 1×1 bitmap.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        // The argument order is swapped compared with FileUtils.saveBitmap; the image is saved as
        // a JPEG at quality 100.
        return FileUtils.saveBitmap(path, bitmap);
    }
}
