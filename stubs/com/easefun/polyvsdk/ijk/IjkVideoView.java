// Stand-in for Polyv's ijk IjkVideoView (a video player view): it decodes and draws nothing, but
// keeps the player's state, position, duration and speed. A path set is prepared on the main
// thread (prepared listener, then play starts); while playing the position runs with the clock
// (SystemClock.uptimeMillis times the speed) and, once a known duration is reached, the view
// completes and tells its completion listener. There is no media to read a duration or size
// from: both are 0 unless a test gives a duration (setDurationForTest).
package com.easefun.polyvsdk.ijk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.easefun.polyv.mediasdk.player.IMediaPlayer;

public class IjkVideoView extends FrameLayout {

    public interface OnVideoStatusListener {
        void onStatus(int status);
    }

    protected static final int STATE_IDLE = 0;
    protected static final int STATE_PREPARING = 1;
    protected static final int STATE_PREPARED = 2;
    protected static final int STATE_PLAYING = 3;
    protected static final int STATE_PAUSED = 4;
    protected static final int STATE_COMPLETED = 5;

    private static final long TICK_MS = 1000;
    private static final IMediaPlayer MEDIA_PLAYER = new IMediaPlayer() {
    };

    private static volatile int testDurationMs;

    public static void setDurationForTest(int durationMs) {
        testDurationMs = durationMs;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_PLAYING) {
                return;
            }
            if (durationMs > 0 && getCurrentPosition() >= durationMs) {
                complete();
                return;
            }
            onPlayingTick(getCurrentPosition());
            handler.postDelayed(this, TICK_MS);
        }
    };

    private int state = STATE_IDLE;
    private String videoPath;
    private int durationMs;
    private int basePositionMs;
    private long playingSinceMs;
    private long watchedMs;
    private float speed = 1f;
    private int videoLayout;
    private View bufferingIndicator;
    private OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private OnVideoStatusListener onVideoStatusListener;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoPath(String path) {
        open(path);
    }

    protected void open(String path) {
        handler.removeCallbacksAndMessages(null);
        videoPath = path;
        state = STATE_PREPARING;
        basePositionMs = 0;
        durationMs = testDurationMs;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_PREPARING) {
                    return;
                }
                state = STATE_PREPARED;
                if (bufferingIndicator != null) {
                    bufferingIndicator.setVisibility(View.GONE);
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(MEDIA_PLAYER);
                }
                onPreparedState();
                if (state == STATE_PREPARED) {
                    start();
                }
            }
        });
    }

    public void start() {
        if (state == STATE_PREPARED || state == STATE_PAUSED || state == STATE_COMPLETED) {
            if (state == STATE_COMPLETED) {
                basePositionMs = 0;
            }
            state = STATE_PLAYING;
            playingSinceMs = SystemClock.uptimeMillis();
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, TICK_MS);
            onPlayState();
        }
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            basePositionMs = getCurrentPosition();
            watchedMs += SystemClock.uptimeMillis() - playingSinceMs;
            state = STATE_PAUSED;
            handler.removeCallbacks(tick);
            onPauseState();
        }
    }

    public void resume() {
        start();
    }

    public void seekTo(long positionMs) {
        if (state == STATE_PLAYING) {
            watchedMs += SystemClock.uptimeMillis() - playingSinceMs;
            playingSinceMs = SystemClock.uptimeMillis();
        }
        long position = Math.max(0, positionMs);
        basePositionMs = (int) (durationMs > 0 ? Math.min(position, durationMs) : Math.min(position, Integer.MAX_VALUE));
    }

    public int getCurrentPosition() {
        if (state != STATE_PLAYING) {
            return basePositionMs;
        }
        long position = basePositionMs + (long) ((SystemClock.uptimeMillis() - playingSinceMs) * speed);
        if (durationMs > 0 && position > durationMs) {
            position = durationMs;
        }
        return (int) position;
    }

    public int getDuration() {
        return durationMs;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    /**
     * The layout mode is only stored; unlike a real video view, it changes no scaling, since
     * nothing is drawn.
     */
    public void setVideoLayout(int layout) {
        this.videoLayout = layout;
    }

    public void stopPlayback() {
        if (state == STATE_PLAYING) {
            watchedMs += SystemClock.uptimeMillis() - playingSinceMs;
        }
        handler.removeCallbacksAndMessages(null);
        state = STATE_IDLE;
        basePositionMs = 0;
    }

    public void destroy() {
        stopPlayback();
        onPreparedListener = null;
        onCompletionListener = null;
        onInfoListener = null;
        onVideoStatusListener = null;
    }

    public void setMediaBufferingIndicator(View indicator) {
        this.bufferingIndicator = indicator;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    /**
     * The info listener is only stored and never called here, whereas an ijkplayer IMediaPlayer
     * reports info events such as buffering start and end through it.
     */
    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        this.onInfoListener = listener;
    }

    public void setOnVideoStatusListener(OnVideoStatusListener listener) {
        this.onVideoStatusListener = listener;
    }

    /** Speed factor of the clock that moves the position (1 = normal). */
    protected void setPlaybackSpeed(float speed) {
        if (state == STATE_PLAYING) {
            basePositionMs = getCurrentPosition();
            watchedMs += SystemClock.uptimeMillis() - playingSinceMs;
            playingSinceMs = SystemClock.uptimeMillis();
        }
        this.speed = speed;
    }

    protected boolean isCompleted() {
        return state == STATE_COMPLETED;
    }

    /** Milliseconds spent playing since the view was made. */
    protected long getWatchedMs() {
        return state == STATE_PLAYING ? watchedMs + SystemClock.uptimeMillis() - playingSinceMs : watchedMs;
    }

    protected String getVideoPath() {
        return videoPath;
    }

    protected void onPreparedState() {
    }

    protected void onPlayState() {
    }

    protected void onPauseState() {
    }

    protected void onCompletedState() {
    }

    protected void onPlayingTick(int positionMs) {
    }

    private void complete() {
        watchedMs += SystemClock.uptimeMillis() - playingSinceMs;
        basePositionMs = durationMs;
        state = STATE_COMPLETED;
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(MEDIA_PLAYER);
        }
        onCompletedState();
    }
}
