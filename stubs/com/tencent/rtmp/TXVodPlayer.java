// Stand-in for Tencent LiteAV's TXVodPlayer (on-demand video player): decodes and draws nothing,
// but keeps its state (playing, paused, position, view, render mode and rotation) and tells its
// listener, on the main thread, that play began (a test may report progress or the end).
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    private TXCloudVideoView playerView;
    private TXVodPlayConfig config;
    private int renderMode;
    private int renderRotation;
    private String playUrl;
    private boolean started;
    private boolean paused;
    private int position;

    public TXVodPlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.playerView = view;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void setRenderMode(int mode) {
        this.renderMode = mode;
    }

    public void setRenderRotation(int rotation) {
        this.renderRotation = rotation;
    }

    public int startPlay(String url) {
        playUrl = url;
        started = true;
        paused = false;
        position = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onPlayEvent(TXVodPlayer.this, TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
                }
            }
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        started = false;
        paused = false;
        return 0;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void seek(int seconds) {
        position = seconds;
    }

    public boolean isPlaying() {
        return started && !paused;
    }

    /** A test's call: the video played up to this second (a progress event), or to its end. */
    public void playedForTest(final int seconds, final boolean end) {
        position = seconds;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    Bundle param = new Bundle();
                    param.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, seconds);
                    listener.onPlayEvent(TXVodPlayer.this, end ? TXLiveConstants.PLAY_EVT_PLAY_END
                            : TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, param);
                }
            }
        });
    }
}
