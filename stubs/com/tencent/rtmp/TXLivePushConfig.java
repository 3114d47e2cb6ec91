// Stand-in for Tencent LiteAV's TXLivePushConfig (pusher settings): keeps them.
package com.tencent.rtmp;

import android.graphics.Bitmap;

/**
 * This only stores its values. The stub pusher never reads them, so these settings change nothing
 * here, whereas the real pusher applies them.
 */
public class TXLivePushConfig {

    private int videoResolution;
    private int videoBitrate;
    private boolean autoAdjustBitrate;
    private int hardwareAcceleration;
    private Bitmap pauseImg;
    private int pauseImgTime;
    private int pauseImgFps;
    private int pauseFlag;
    private boolean touchFocus = true;

    public void setVideoResolution(int videoResolution) {
        this.videoResolution = videoResolution;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public void setAutoAdjustBitrate(boolean autoAdjustBitrate) {
        this.autoAdjustBitrate = autoAdjustBitrate;
    }

    public void setHardwareAcceleration(int hardwareAcceleration) {
        this.hardwareAcceleration = hardwareAcceleration;
    }

    public void setPauseImg(Bitmap pauseImg) {
        this.pauseImg = pauseImg;
    }

    public void setPauseImg(int time, int fps) {
        this.pauseImgTime = time;
        this.pauseImgFps = fps;
    }

    public void setPauseFlag(int pauseFlag) {
        this.pauseFlag = pauseFlag;
    }

    public void setTouchFocus(boolean touchFocus) {
        this.touchFocus = touchFocus;
    }
}
