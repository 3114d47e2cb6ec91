/*
 * Reports the free space, in bytes, on the file system that holds a given directory.
 */
package com.callato.caibeitv.utils;

import android.os.StatFs;

import java.io.File;

public class StorageUtils {

    /**
     * 目录所在分区的可用空间（字节）
     */
    public static long getMemoryAvaliableSize(File path) {
        if (path == null) {
            return 0;
        }
        if (!path.exists()) {
            // StatFs needs an existing path, so a missing directory is created first.
            path.mkdirs();
        }
        StatFs statFs = new StatFs(path.getPath());
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }
}
