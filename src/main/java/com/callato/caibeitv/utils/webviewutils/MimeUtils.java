/*
 * Maps a file extension to a MIME type by checking a fixed table first and then asking the
 * platform's MimeTypeMap. Lookups are case-insensitive.
 */
package com.callato.caibeitv.utils.webviewutils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 扩展名 → MIME 类型
 */
public class MimeUtils {

    /**
     * Filled once in the static block and only read afterwards; its entries take precedence over
     * the platform's answers.
     */
    private static final Map<String, String> EXTENSION_TO_MIME = new HashMap<>();

    static {
        EXTENSION_TO_MIME.put("html", "text/html");
        EXTENSION_TO_MIME.put("htm", "text/html");
        EXTENSION_TO_MIME.put("css", "text/css");
        EXTENSION_TO_MIME.put("js", "application/javascript");
        EXTENSION_TO_MIME.put("json", "application/json");
        EXTENSION_TO_MIME.put("txt", "text/plain");
        EXTENSION_TO_MIME.put("xml", "text/xml");
        EXTENSION_TO_MIME.put("png", "image/png");
        EXTENSION_TO_MIME.put("jpg", "image/jpeg");
        EXTENSION_TO_MIME.put("jpeg", "image/jpeg");
        EXTENSION_TO_MIME.put("gif", "image/gif");
        EXTENSION_TO_MIME.put("webp", "image/webp");
        EXTENSION_TO_MIME.put("svg", "image/svg+xml");
        EXTENSION_TO_MIME.put("ico", "image/x-icon");
        EXTENSION_TO_MIME.put("woff", "font/woff");
        EXTENSION_TO_MIME.put("woff2", "font/woff2");
        EXTENSION_TO_MIME.put("ttf", "font/ttf");
        EXTENSION_TO_MIME.put("otf", "font/otf");
        EXTENSION_TO_MIME.put("mp3", "audio/mpeg");
        EXTENSION_TO_MIME.put("mp4", "video/mp4");
    }

    /**
     * Null when the extension is empty or unknown.
     */
    public static String guessMimeTypeFromExtension(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        // Locale.US keeps the lowercasing the same on every device; under a Turkish locale, for
        // example, "ICO" would not become "ico". With "PNG" the lookup key becomes "png", which
        // gives image/png.
        String ext = extension.toLowerCase(Locale.US);
        // Keys carry no leading dot, so ".png" finds no entry here.
        String mimeType = EXTENSION_TO_MIME.get(ext);
        if (mimeType == null) {
            // Fallback for extensions missing from the table; this can still return null.
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return mimeType;
    }
}
