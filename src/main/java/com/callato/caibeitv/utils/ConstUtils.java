/*
 * Byte-size constants as powers of 1024, plus the units that FileUtils.getFileSize divides by.
 */
package com.callato.caibeitv.utils;

/**
 * 常量
 */
public class ConstUtils {

    public static final int BYTE = 1;
    public static final int KB = 1024;
    public static final int MB = 1048576;
    public static final int GB = 1073741824;

    /**
     * 存储单位
     */
    public enum MemoryUnit {
        BYTE,
        KB,
        MB,
        GB
    }
}
