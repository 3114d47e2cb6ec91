/*
 * Keeps a process-wide disk cache for web content, where each URL maps to a file named by the MD5
 * string of that URL inside the app's web view cache directory. checkUrl decides which URLs
 * qualify by matching the URL's host against suffixes registered through addCacheHost.
 * getCacheFile opens a cached file or returns null, and the two saveFile overloads write content
 * from a stream or a byte array. A flag that starts enabled is exposed through cacheEnabled and
 * setCacheEnabled, and none of the lookup or save methods read it.
 */
package com.callato.caibeitv.utils.webviewutils;

import android.support.annotation.Nullable;

import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.utils.EncryptUtils;
import com.callato.caibeitv.utils.FileUtils;
import com.callato.caibeitv.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class WebCacheHelper {

    private boolean isCacheEnabled = true;
    /**
     * Host suffixes for checkUrl; duplicates are kept, and a registered "site.com" also matches
     * the host "cdn.site.com".
     */
    private List<String> arrayList = new ArrayList<>(6);

    private static volatile WebCacheHelper mWebCacheHelper = null;

    /*---------- single instance ----------*/
    public static synchronized WebCacheHelper getInstance() {
        // The method is synchronized on the class, so threads racing on the first call still
        // create only one instance.
        if (mWebCacheHelper == null) {
            mWebCacheHelper = new WebCacheHelper();
        }
        return mWebCacheHelper;
    }

    private String getFilePath(String url) {
        // The MD5 string is appended directly to the directory path with no separator, so the same
        // URL always resolves to the same file.
        return MainApplication.getInstance().getWebViewCacheDir() + EncryptUtils.encryptMD5ToString(url);
    }

    public void addCacheHost(String host) throws MalformedURLException {
        arrayList.add(host);
    }

    public boolean cacheEnabled() {
        return isCacheEnabled;
    }

    public boolean checkUrl(String url) {
        try {
            URL u = new URL(url);
            String host = u.getHost();
            int s = arrayList.size();
            for (int i = 0; i < s; i++) {
                // Returns true on the first suffix that matches; an unparsable URL lands in the
                // catch block and yields false.
                if (host.endsWith(arrayList.get(i))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 读取文件路径
     *
     */
    @Nullable
    public FileInputStream getCacheFile(String url) {
        String filePath = getFilePath(url);
        // Returns null when nothing is cached for this URL.
        if (!FileUtils.isFileExists(filePath)){
            return null;
        }
        File file = new File(filePath);
        FileInputStream fileInputStream = null;
        try {
            if (file.exists()) {
                fileInputStream = new FileInputStream(file);
            }
        }catch (Exception e){
            LogUtils.d("TAG","readFilePathEx:"+e.toString());
            // A file that exists but cannot be opened is deleted, and null is still returned.
            FileUtils.deleteFile(filePath);
        }
        return fileInputStream;
    }

    public boolean saveFile(String url, InputStream inputStream) {
        return FileUtils.writeFileFromIS(getFilePath(url), inputStream, false);
    }

    public boolean saveFile(String url, byte[] data) {
        return FileUtils.writeFile(getFilePath(url), data);
    }

    public void setCacheEnabled(boolean isCacheEnabled) {
        this.isCacheEnabled = isCacheEnabled;
    }
}
