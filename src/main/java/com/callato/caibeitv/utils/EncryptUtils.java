package com.callato.caibeitv.utils;

/**
 * 加密相关
 */
public class EncryptUtils {

    /**
     * MD5 of the text as a hex string.
     */
    public static String encryptMD5ToString(String data) {
        // Output format and null handling are those of Md5Util.MD5.
        return Md5Util.MD5(data);
    }
}
