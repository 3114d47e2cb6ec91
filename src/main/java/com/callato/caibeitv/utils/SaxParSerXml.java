/*
 * Reads a whole asset file into a String as UTF-8 text, through one shared instance that keeps
 * only the application context.
 */
package com.callato.caibeitv.utils;

import android.content.Context;

import com.callato.caibeitv.utils.webviewutils.IOUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 里的 xml 文本，交给 SAX 解析
 */
public class SaxParSerXml {

    private static SaxParSerXml instance;

    private final Context context;

    private SaxParSerXml(Context context) {
        // Because only the application context is kept, an Activity passed to the first
        // getInstance call is not retained. Later calls ignore their context argument.
        this.context = context.getApplicationContext();
    }

    public static synchronized SaxParSerXml getInstance(Context context) {
        if (instance == null) {
            instance = new SaxParSerXml(context);
        }
        return instance;
    }

    /**
     * The asset's text as UTF-8, or null when it cannot be read.
     */
    public String getFromAssets(String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            return new String(IOUtils.toByteArray(in), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on both the success and the failure path, and a failed close is
            // only logged.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
