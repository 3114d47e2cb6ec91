// Stand-in for Polyv's PolyvVideoViewListenerEvent (the Polyv video view's listener layer): keeps
// the Polyv listeners and tells them of the player's prepared, play, pause, completion and
// position events.
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.util.AttributeSet;

import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.video.listener.IPolyvOnCompletionListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnGetCurrentPositionListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnPlayPauseListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnQuestionListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2;

public abstract class PolyvVideoViewListenerEvent extends IjkVideoView {

    private IPolyvOnPreparedListener2 onPreparedListener2;
    private IPolyvOnCompletionListener2 onCompletionListener2;
    private IPolyvOnPlayPauseListener onPlayPauseListener;
    private IPolyvOnGetCurrentPositionListener onGetCurrentPositionListener;
    private IPolyvOnVideoPlayErrorListener2 onVideoPlayErrorListener2;
    private IPolyvOnQuestionListener onQuestionListener;

    public PolyvVideoViewListenerEvent(Context context) {
        super(context);
    }

    public PolyvVideoViewListenerEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PolyvVideoViewListenerEvent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPreparedListener(IPolyvOnPreparedListener2 listener) {
        this.onPreparedListener2 = listener;
    }

    public void setOnCompletionListener(IPolyvOnCompletionListener2 listener) {
        this.onCompletionListener2 = listener;
    }

    public void setOnPlayPauseListener(IPolyvOnPlayPauseListener listener) {
        this.onPlayPauseListener = listener;
    }

    public void setOnGetCurrentPositionListener(IPolyvOnGetCurrentPositionListener listener) {
        this.onGetCurrentPositionListener = listener;
    }

    /**
     * The error listener is only stored: nothing in this stub ever calls it, so a test never sees
     * a play error, whereas the real Polyv view reports a video that cannot be played through it.
     */
    public void setOnVideoPlayErrorListener(IPolyvOnVideoPlayErrorListener2 listener) {
        this.onVideoPlayErrorListener2 = listener;
    }

    public void setOnQuestionListener(IPolyvOnQuestionListener listener) {
        this.onQuestionListener = listener;
    }

    @Override
    public void destroy() {
        super.destroy();
        onPreparedListener2 = null;
        onCompletionListener2 = null;
        onPlayPauseListener = null;
        onGetCurrentPositionListener = null;
        onVideoPlayErrorListener2 = null;
        onQuestionListener = null;
    }

    /** The id of the video playing, as the position listener reports it. */
    protected abstract String currentVid();

    @Override
    protected void onPreparedState() {
        if (onPreparedListener2 != null) {
            onPreparedListener2.onPrepared();
        }
    }

    @Override
    protected void onPlayState() {
        if (onPlayPauseListener != null) {
            onPlayPauseListener.onPlay();
        }
    }

    @Override
    protected void onPauseState() {
        if (onPlayPauseListener != null) {
            onPlayPauseListener.onPause();
        }
    }

    @Override
    protected void onCompletedState() {
        if (onCompletionListener2 != null) {
            onCompletionListener2.onCompletion();
        }
        if (onPlayPauseListener != null) {
            onPlayPauseListener.onCompletion();
        }
    }

    @Override
    protected void onPlayingTick(int positionMs) {
        if (onGetCurrentPositionListener != null) {
            onGetCurrentPositionListener.onGet(currentVid(), positionMs);
        }
    }
}
