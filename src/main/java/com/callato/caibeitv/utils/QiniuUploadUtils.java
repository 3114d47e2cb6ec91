/*
 * Uploads images, avatars and voice files to Qiniu storage and reports the resulting file address
 * through UploadStatusListener. The shared instance asks the server for an upload token, a domain
 * and image suffixes as soon as it is created. Every upload reads those fields at the moment it
 * starts, so an upload made before the token arrives uses the empty default. Each upload builds a
 * key from a folder prefix plus getFileKey and hands it to UploadManager. A Completion object then
 * turns the result into url, thumb and code.
 */
package com.callato.caibeitv.utils;

import android.text.TextUtils;

import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.QiniuTokenRequest;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 七牛上传：取上传令牌与域名，上传图片、语音、头像；完成时回调文件地址
 */
public class QiniuUploadUtils {

    /**
     * 上传结果：url 原图地址，thumb 缩略图地址，code 0 成功、1 失败
     */
    public interface UploadStatusListener {
        void onSendFinish(String url, String thumb, int code);

        void onProgress(String key, double percent);
    }

    private static QiniuUploadUtils instance;

    /**
     * 文件访问域名（以 / 结尾），由令牌接口给出
     */
    public String HOST = "";
    public String qiniuToken = "";
    /**
     * 图片地址后缀（图片处理参数）
     */
    public String urlSuffix = "";
    public String thumbSuffix = "";

    public String picFileName = "android/image/";
    public String voiceFileName = "android/voice/";
    public String videoFileName = "android/video/";

    public UploadManager uploadManager;
    public ExecutorService threadPool;

    private QiniuUploadUtils() {
        uploadManager = new UploadManager();
        // Image compression runs on these three worker threads, off the caller's thread.
        threadPool = Executors.newFixedThreadPool(3);
        // Because the token fetch starts here, the first call to get() already begins loading the
        // upload settings.
        getUploadFileConfig();
    }

    public static synchronized QiniuUploadUtils get() {
        if (instance == null) {
            instance = new QiniuUploadUtils();
        }
        return instance;
    }

    public UploadManager getUploadManager() {
        return uploadManager;
    }

    public String getQiniuToken() {
        return qiniuToken;
    }

    public String getVoiceFileName() {
        return voiceFileName;
    }

    /**
     * 取上传令牌、域名和图片后缀
     */
    public void getUploadFileConfig() {
        QiniuTokenRequest request = new QiniuTokenRequest() {
            @Override
            public void onGetSucIm(String token, String domain, String imageUrl, String imageThumbUrl) {
                qiniuToken = token;
                // A trailing slash is added when it is missing, so Completion can append the key
                // directly. An empty domain is stored unchanged.
                HOST = TextUtils.isEmpty(domain) || domain.endsWith("/") ? domain : domain + "/";
                urlSuffix = imageUrl;
                thumbSuffix = imageThumbUrl;
            }

            @Override
            public void onGetSucCourse(String token, String domain, String imageUrl, String imageThumbUrl) {
            }

            @Override
            public void onGetSucCube(String token, String domain, String imageUrl, String imageThumbUrl) {
            }

            @Override
            public void onGetFail(String msg) {
                LogUtils.e("Qiniu", "get upload token failed:" + msg);
            }
        };
        HttpManager.getInstance().get(request);
    }

    /**
     * 文件名：设备标识 + 路径 MD5 + 扩展名
     */
    private static String getFileKey(File file) {
        // For "photo.final.jpg", lastIndexOf finds the last dot and gives the extension "jpg". The
        // current time is mixed into the MD5, so two uploads of the same path get different keys.
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot + 1) : "";
        return DeviceInfoUtil.getUUID() + Md5Util.MD5(file.getAbsolutePath() + System.currentTimeMillis()) + "." + extension;
    }

    /**
     * 压缩后上传图片
     */
    public void uploadImage(final String path, final UploadStatusListener listener) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // If compression yields no bytes, the listener gets code 1 on this worker thread
                // and nothing is uploaded.
                byte[] data = BitmapUtil.compressBitmapToByte(path, 1280, 1280, 512000);
                if (data == null) {
                    listener.onSendFinish("", "", 1);
                    return;
                }
                String key = picFileName + getFileKey(new File(path));
                uploadManager.put(data, key, qiniuToken, new Completion(listener, urlSuffix, thumbSuffix),
                        options(listener));
            }
        });
    }

    /**
     * 上传头像（原图，不压缩）
     */
    public void uploadHeadPic(String path, UploadStatusListener listener) {
        // Unlike uploadImage, this method and uploadAudio call UploadManager on the caller's
        // thread and send the file itself without compressing it.
        File file = new File(path);
        String key = picFileName + getFileKey(file);
        uploadManager.put(file, key, qiniuToken, new Completion(listener, urlSuffix, thumbSuffix), options(listener));
    }

    public void uploadAudio(String path, UploadStatusListener listener) {
        File file = new File(path);
        String key = voiceFileName + getFileKey(file);
        // With empty suffixes, both the url and the thumb are just HOST plus the key.
        uploadManager.put(file, key, qiniuToken, new Completion(listener, "", ""), options(listener));
    }

    private static UploadOptions options(final UploadStatusListener listener) {
        // Only the progress handler is set. Each progress report is forwarded to the listener with
        // its key and percent value.
        return new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                listener.onProgress(key, percent);
            }
        }, null);
    }

    /**
     * As an inner class, complete reads HOST and qiniuToken as they are when the upload finishes,
     * while the suffixes are fixed when the upload starts.
     */
    private class Completion implements UpCompletionHandler {
        private final UploadStatusListener listener;
        private final String suffix;
        private final String thumb;

        Completion(UploadStatusListener listener, String suffix, String thumb) {
            this.listener = listener;
            this.suffix = suffix;
            this.thumb = thumb;
        }

        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            if (info.isOK()) {
                // Both addresses use the same key and differ only in the suffix appended to it.
                listener.onSendFinish(HOST + key + suffix, HOST + key + thumb, 0);
            } else {
                // An expired or missing token: fetch a new one for the next try.
                if (TextUtils.isEmpty(qiniuToken) || info.statusCode == 401) {
                    getUploadFileConfig();
                }
                listener.onSendFinish("", "", 1);
            }
        }
    }
}
