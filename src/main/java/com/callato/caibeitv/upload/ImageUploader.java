package com.callato.caibeitv.upload;

import android.text.TextUtils;

import com.callato.caibeitv.utils.QiniuUploadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ImageUploader {

    /**
     * Lazily creates one shared instance with no locking, so it relies on being called from a
     * single thread.
     */
    public static ImageUploader getInstance() {
        if (instance == null) {
            instance = new ImageUploader();
        }
        return instance;
    }

    public static ImageUploader instance;
    /**
     * Counts uploads started by the latest uploadImages call that have not reported back; a new
     * call resets it to zero.
     */
    int pendingCount;
    /**
     * Maps a local image path to the remote code returned by a successful upload, so repeated
     * calls skip images already uploaded.
     */
    HashMap<String, String> uploadedUrls = new HashMap<>();

    public interface UploadCallback {
        void onUploadFinished(List<String> uploadedImages);
    }

    // Uploads every image not uploaded yet; the callback gets all remote urls, or null if any upload failed.
    public void uploadImages(final List<String> images, final UploadCallback callback) {
        // Resetting here means overlapping calls share one counter; results from an earlier batch
        // still decrement it.
        pendingCount = 0;
        for (int i = 0; i < images.size(); i++) {
            String url = images.get(i);
            String existUrl = uploadedUrls.get(url);
            if (TextUtils.isEmpty(existUrl)) {
                pendingCount++;
                QiniuUploadUtils.get().uploadImage(url, new QiniuUploadUtils.UploadStatusListener() {

                    @Override
                    public void onProgress(@NotNull String key, double percent) {
                    }

                    @Override
                    public void onSendFinish(@NotNull String code, @NotNull String key, int status) {
                        pendingCount--;
                        if (status == 0) {
                            // Only a zero status stores the result; a failed image stays unmapped
                            // and makes the final check report null.
                            uploadedUrls.put(url, code);
                        }
                        // Only the last upload to return builds the result, after every started
                        // upload has finished.
                        if (pendingCount == 0) {
                            List<String> address = new ArrayList<>();
                            for (int j = 0; j < images.size(); j++) {
                                String str = uploadedUrls.get(images.get(j));
                                if (TextUtils.isEmpty(str)) {
                                    callback.onUploadFinished(null);
                                    return;
                                } else {
                                    address.add(str);
                                    if (j == images.size() - 1) {
                                        callback.onUploadFinished(address);
                                    }
                                }
                            }
                        }
                    }
                });
            } else if (i == images.size() - 1 && pendingCount == 0) {
                List<String> address = new ArrayList<>();
                for (int j = 0; j < images.size(); j++) {
                    address.add(uploadedUrls.get(images.get(j)));
                }
                callback.onUploadFinished(address);
            }
        }
    }
}
