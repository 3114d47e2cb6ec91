/*
 * Downloads one URL to a file using a shared OkHttp client. The call runs asynchronously, and the
 * listener is called on OkHttp's background thread, apart from a malformed URL, which fails at
 * once on the caller's thread. Between chunks the listener is polled for cancellation, and it gets
 * integer percent progress when the length is known. On success the finished file is kept; on
 * cancellation, an HTTP error or an IO error the file is deleted if it was written, and
 * onDownloadFailed fires.
 */
package com.callato.caibeitv.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载文件到指定目录；回调在下载线程里
 */
public class OKHttpDownloadUtils {

    /**
     * Every method is called from the download thread, so UI work must be posted to the main
     * thread.
     */
    public interface OnDownloadListener {
        /**
         * 下载中途是否取消
         */
        boolean isCancel();

        void onDownloadSuccess();

        /**
         * @param progress 0-100
         */
        void onDownloading(int progress);

        void onDownloadFailed();
    }

    private static OKHttpDownloadUtils instance;

    private final OkHttpClient okHttpClient;

    private OKHttpDownloadUtils() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * Lazily created singleton; all downloads share one client.
     */
    public static synchronized OKHttpDownloadUtils get() {
        if (instance == null) {
            instance = new OKHttpDownloadUtils();
        }
        return instance;
    }

    /**
     * 下载 url 到 saveDir/fileName；失败或取消时删除不完整的文件
     */
    public void download(String url, String saveDir, String fileName, final OnDownloadListener listener) {
        final File dir = new File(saveDir);
        final File file = new File(dir, fileName);
        Request request;
        try {
            // Request.Builder rejects URLs it cannot parse, which is reported here as a failure
            // before anything is queued.
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onDownloadFailed();
            return;
        }
        // enqueue returns immediately, so download() gives no result to its caller; the outcome
        // arrives only through the listener.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body fails without creating the file, and the
                // response is closed to release the connection.
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    listener.onDownloadFailed();
                    return;
                }
                InputStream is = null;
                OutputStream os = null;
                boolean ok = false;
                try {
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    is = body.byteStream();
                    // Any existing file with this name is overwritten.
                    os = new FileOutputStream(file);
                    // -1 when the server sends no length; then no progress is reported at all.
                    long total = body.contentLength();
                    long sum = 0;
                    int lastProgress = -1;
                    byte[] buf = new byte[8192];
                    int len;
                    boolean cancelled = false;
                    while ((len = is.read(buf)) != -1) {
                        // On cancellation the chunk just read is not written, and the partial file
                        // is deleted below.
                        if (listener.isCancel()) {
                            cancelled = true;
                            break;
                        }
                        os.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // Uses long arithmetic, so large files do not overflow. Example: total
                            // 1,000,000 after 16,384 bytes gives 1.
                            int progress = (int) (sum * 100 / total);
                            // Reports only when the whole percent changes, so there are at most
                            // 101 calls, however many chunks arrive.
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                listener.onDownloading(progress);
                            }
                        }
                    }
                    os.flush();
                    // Stays false when the loop threw, so a read or write error also leads to
                    // deletion.
                    ok = !cancelled;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (os != null) {
                            os.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The response is closed on every path, including after an exception.
                    response.close();
                }
                // Runs after the streams are closed, so on success the file is complete when the
                // listener sees it.
                if (ok) {
                    listener.onDownloadSuccess();
                } else {
                    file.delete();
                    listener.onDownloadFailed();
                }
            }
        });
    }
}
