/*
 * File helpers that report failure as false, null or 0 and print the stack trace rather than
 * throw. Writes go through writeFileFromIS, which creates the file and any missing parent folders
 * with createOrExistsFile, then copies the stream in 8 KB chunks. copyFile, writeFile and
 * saveToDCMI build on it, and saveBitmap follows the same create-then-write order. Streams opened
 * here are closed in finally blocks through closeQuietly.
 */
package com.callato.caibeitv.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.callato.caibeitv.utils.webviewutils.IOUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public class FileUtils {

    public static boolean isFileExists(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    /**
     * 创建文件（含父目录）；已存在的普通文件也算成功
     */
    public static boolean createOrExistsFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (file.exists()) {
            // A directory already at that path makes this false.
            return file.isFile();
        }
        File parent = file.getParentFile();
        // Missing parent folders are created first; a bare file name has no parent and is created
        // relative to the working directory.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copyFile(String srcPath, String destPath) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
            return false;
        }
        return copyFile(new File(srcPath), new File(destPath));
    }

    public static boolean copyFile(File srcFile, File destFile) {
        // The source must be an existing regular file; a directory or a missing file gives false.
        if (srcFile == null || destFile == null || !srcFile.exists() || !srcFile.isFile()) {
            return false;
        }
        // Copying a file onto itself is already done.
        if (srcFile.getAbsolutePath().equals(destFile.getAbsolutePath())) {
            return true;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(srcFile);
            // If the destination cannot be created, writeFileFromIS returns without closing in,
            // and the finally block here covers that case; closing a stream that is already closed
            // has no effect.
            return writeFileFromIS(destFile.getPath(), in, false);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Writes the stream to the file and closes the stream.
     */
    public static boolean writeFileFromIS(String filePath, InputStream is, boolean append) {
        if (is == null || !createOrExistsFile(filePath)) {
            return false;
        }
        OutputStream os = null;
        try {
            // With append false an existing file is truncated; with append true the data goes to
            // its end.
            os = new BufferedOutputStream(new FileOutputStream(filePath, append));
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at the end, and only the len bytes actually read are written: a
            // 20000-byte stream goes out as 8192, 8192 and 3616.
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            // Flushing here lets a write error surface as false; errors on the later close are
            // only printed.
            os.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }
    }

    public static boolean writeFile(String filePath, byte[] data) {
        // Null data is refused, while an empty array produces an empty file and overwrites any
        // contents.
        if (data == null) {
            return false;
        }
        return writeFileFromIS(filePath, new ByteArrayInputStream(data), false);
    }

    public static boolean writeFile(String dir, String fileName, byte[] data) {
        return writeFile(new File(dir, fileName).getPath(), data);
    }

    /**
     * The file's bytes, or null when it is missing or unreadable.
     */
    public static byte[] readFile(String dir, String fileName) {
        File file = new File(dir, fileName);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // A path that exists but is a directory fails to open and also gives null.
            return IOUtils.toByteArray(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static boolean deleteFile(String filePath) {
        return !TextUtils.isEmpty(filePath) && deleteFile(new File(filePath));
    }

    public static boolean deleteFile(File file) {
        // A missing file counts as deleted and gives true; a directory gives false and is left
        // untouched.
        return file != null && (!file.exists() || (file.isFile() && file.delete()));
    }

    /**
     * 删除目录及其中所有内容
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        // A null listing is treated as empty, and the final delete then reports whether the folder
        // really went; the walk stops at the first entry that cannot be removed.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    if (!file.delete()) {
                        return false;
                    }
                } else if (file.isDirectory()) {
                    if (!deleteDir(file)) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

    /**
     * 文件大小，按给定单位
     */
    public static double getFileSize(String filePath, ConstUtils.MemoryUnit unit) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            return 0;
        }
        long size = file.length();
        // Divides by powers of 1024, so 1536 bytes is 1.5 in KB.
        switch (unit) {
            case KB:
                return (double) size / ConstUtils.KB;
            case MB:
                return (double) size / ConstUtils.MB;
            case GB:
                return (double) size / ConstUtils.GB;
            case BYTE:
            default:
                return (double) size;
        }
    }

    public static boolean saveBitmap(String filePath, Bitmap bitmap) {
        return saveBitmap(filePath, bitmap, 100);
    }

    /**
     * JPEG, at the given quality (0-100).
     */
    public static boolean saveBitmap(String filePath, Bitmap bitmap, int quality) {
        // The file and its folders are created before encoding; a null bitmap or a path that
        // cannot be created gives false.
        if (bitmap == null || !createOrExistsFile(filePath)) {
            return false;
        }
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(filePath));
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            os.flush();
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(os);
        }
    }

    /**
     * 保存到相册：复制到 DCIM/Camera 并通知媒体库
     */
    public static boolean saveToDCMI(Context context, File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // The target is DCIM/Camera in public external storage, keeping the source's file name; a
        // file of that name already there is overwritten.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File dest = new File(dir, file.getName());
        if (!copyFile(file, dest)) {
            return false;
        }
        // The media scanner broadcast makes the copy show up in gallery apps.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
        return true;
    }

    /**
     * Close errors are printed and ignored, so they never replace the result being returned.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
