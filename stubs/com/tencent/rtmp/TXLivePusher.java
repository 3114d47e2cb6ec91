// Stand-in for Tencent LiteAV's TXLivePusher (camera/screen live pusher): captures and sends
// nothing, but keeps its state (pushing, paused, preview, screen capture, camera side, config)
// and tells its listener, on the main thread, that the push began.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {

    public interface VideoCustomProcessListener {

        int onTextureCustomProcess(int textureId, int width, int height);

        void onDetectFacePoints(float[] points);

        void onTextureDestoryed();
    }

    private static final int PUSH_EVT_PUSH_BEGIN = 1002;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePushListener listener;
    private VideoCustomProcessListener videoProcessListener;
    private TXLivePushConfig config;
    private TXCloudVideoView previewView;
    private String pushUrl;
    private boolean pushing;
    private boolean paused;
    private boolean screenCapture;
    private boolean frontCamera = true;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    /**
     * This listener is kept but never called, whereas the real pusher hands it each captured
     * frame's texture.
     */
    public void setVideoProcessListener(VideoCustomProcessListener listener) {
        this.videoProcessListener = listener;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        this.previewView = view;
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        this.previewView = null;
    }

    public void startScreenCapture() {
        screenCapture = true;
    }

    public void stopScreenCapture() {
        screenCapture = false;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    /**
     * Returns 0 and sends nothing. The one begin event is posted to the main thread and is dropped
     * if stopPusher runs before that post is handled.
     */
    public int startPusher(String url) {
        pushUrl = url;
        pushing = true;
        paused = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (pushing && listener != null) {
                    listener.onPushEvent(PUSH_EVT_PUSH_BEGIN, new Bundle());
                }
            }
        });
        return 0;
    }

    public void stopPusher() {
        pushing = false;
        paused = false;
    }

    public void pausePusher() {
        paused = true;
    }

    public void resumePusher() {
        paused = false;
    }

    public boolean isPushing() {
        return pushing;
    }
}
