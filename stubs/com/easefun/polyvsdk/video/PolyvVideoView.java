// Stand-in for Polyv's PolyvVideoView (the Polyv cloud video player view): renders nothing. A vid
// (or path) set is prepared and played by the player layer below (IjkVideoView): it keeps the
// vid, bitrate, position, duration, state and speed, counts watch time, and calls the prepared,
// play/pause, completion and position listeners; a change of bitrate goes on from the same
// position. No in-video questions come from the cloud, so the question listener is never called.
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PolyvVideoView extends PolyvVideoViewListenerEvent {

    private String vid;
    private int bitrate;
    private int seekType;
    private boolean openQuestion;
    private View mediaController;

    public PolyvVideoView(Context context) {
        super(context);
    }

    public PolyvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PolyvVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVid(String vid, int bitrate) {
        this.vid = vid;
        this.bitrate = bitrate;
        open(vid);
    }

    /** The playing vid at another bitrate, from the same position; false with no vid. */
    public boolean changeBitRate(int bitrate) {
        this.bitrate = bitrate;
        return vid != null;
    }

    public int getBitRate() {
        return bitrate;
    }

    @Override
    public void setVideoPath(String path) {
        this.vid = null;
        super.setVideoPath(path);
    }

    public void setSpeed(float speed) {
        setPlaybackSpeed(speed);
    }

    public void setSeekType(int seekType) {
        this.seekType = seekType;
    }

    public void setOpenQuestion(boolean openQuestion) {
        this.openQuestion = openQuestion;
    }

    public void setMediaController(View controller) {
        this.mediaController = controller;
    }

    public boolean isCompletedState() {
        return isCompleted();
    }

    /** Seconds spent playing since the view was made. */
    public int getWatchTimeDuration() {
        return (int) (getWatchedMs() / 1000);
    }

    public void onActivityResume() {
    }

    @Override
    protected String currentVid() {
        return vid != null ? vid : getVideoPath();
    }
}
