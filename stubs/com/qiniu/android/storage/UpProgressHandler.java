// Stand-in for Qiniu's UpProgressHandler (upload progress callback, percent 0..1).
package com.qiniu.android.storage;

public interface UpProgressHandler {

    void progress(String key, double percent);
}
