/*
 * Encodes bytes as one-line standard Base64 text; null input gives null.
 */
package com.callato.caibeitv.utils;

/**
 * Base64 编码（标准字母表，带填充，不换行）
 */
public class Base64 {

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
