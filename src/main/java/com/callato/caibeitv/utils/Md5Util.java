/*
 * Computes MD5 digests of strings, byte arrays or file contents and returns them as 32 lowercase
 * hex characters. Failures return "" rather than throwing.
 */
package com.callato.caibeitv.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为小写十六进制
 */
public class Md5Util {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    public static String MD5(String s) {
        if (s == null) {
            // A null input gives "" without hashing.
            return "";
        }
        try {
            // Encoding as UTF-8 gives the same digest whatever the platform's default charset is.
            return makeMd5Sum(s.getBytes("UTF-8"));
        } catch (IOException e) {
            // The named-charset getBytes throws UnsupportedEncodingException, which is an
            // IOException; in that case the default charset is used.
            return makeMd5Sum(s.getBytes());
        }
    }

    public static String makeMd5Sum(byte[] data) {
        try {
            // A new digest is made on each call, so calls share no state.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * MD5 of a file's content, or "" when it cannot be read.
     */
    public static String getMd5ByFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads 8 KB at a time, so large files are never held in memory.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static String toHex(byte[] bytes) {
        // Two characters per byte: 16 MD5 bytes give 32 characters.
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Shifting a negative byte extends its sign, so the mask keeps only the four bits:
            // 0xFF gives 15 and then 15, which prints as ff.
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(chars);
    }
}
