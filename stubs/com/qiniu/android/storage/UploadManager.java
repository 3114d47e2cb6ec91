// Stand-in for Qiniu's UploadManager (the cloud storage upload service): stores nothing remotely.
// An upload with a token reports full progress and then its key back through the completion
// handler as stored (status 200, response {"key": key}); without a token it answers 401. Only a
// test's own call (failNextForTest) makes the next upload fail with another status. Both callbacks
// run on the main thread, as the real service delivers them.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public final class UploadManager {

    private static volatile int nextFailure;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void failNextForTest(int statusCode) {
        nextFailure = statusCode;
    }

    public UploadManager() {
    }

    public void put(String filePath, String key, String token, UpCompletionHandler completionHandler,
                    UploadOptions options) {
        upload(key, token, completionHandler, options);
    }

    public void put(File file, String key, String token, UpCompletionHandler completionHandler,
                    UploadOptions options) {
        upload(key, token, completionHandler, options);
    }

    public void put(byte[] data, String key, String token, UpCompletionHandler completionHandler,
                    UploadOptions options) {
        upload(key, token, completionHandler, options);
    }

    private void upload(final String key, final String token, final UpCompletionHandler completionHandler,
                        final UploadOptions options) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.isEmpty()) {
                    completionHandler.complete(key, new ResponseInfo(401), null);
                    return;
                }
                int failure = nextFailure;
                nextFailure = 0;
                if (failure != 0) {
                    completionHandler.complete(key, new ResponseInfo(failure), null);
                    return;
                }
                if (options != null && options.progressHandler != null) {
                    options.progressHandler.progress(key, 1.0);
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("key", key);
                } catch (JSONException e) {
                    response = null;
                }
                completionHandler.complete(key, new ResponseInfo(200), response);
            }
        });
    }
}
