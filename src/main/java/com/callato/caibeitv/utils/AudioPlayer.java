/*
 * Wraps one MediaPlayer. play() resets it and prepares it asynchronously from a path, and
 * onPrepared then starts playback. Each MediaPlayer callback does this class's own handling first
 * and then calls the outer listener set through the matching setter. A Timer ticks every second
 * from construction. While the player is playing and the user is not dragging, each tick posts to
 * a Handler that updates play_time, the progress listener, an optional time TextView and an
 * optional SeekBar. AudioSeekBar turns a finished drag into a seekTo in milliseconds. release()
 * cancels the timer and frees the player, which is not recreated afterwards.
 */
package com.callato.caibeitv.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartaria.caibeitv.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 音频播放（使用 MediaPlayer）
 */
public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {

    /**
     * Only pause() changes this; true means playback was paused there, not stopped, completed or
     * failed.
     */
    public boolean isPause;
    /**
     * True from onPrepared until completion, error or release; pause() does not change it.
     */
    private boolean isPlaying;

    private MediaPlayer mediaPlayer;

    // 1.准备播放：setDataSource()、prepare()
    // 2.播放、暂停、跳转播放进度：start()、pause()、seekTo()
    // 3.停止播放、销毁播放器：stop()、release()
    // 设置播放路径，根据路径的不同，相应的还可以使用setAudioStreamType()、setDataSource()等方法。
    // 准备播放 ， 音频缓冲，prepare()默认为同步，prepareAsync()为异步，当准备完成后会回调OnPreparedListener中方法。
    // 播放结束后调用此方法，解除与播放器的绑定、释放资源。

    private Timer mTimer = new Timer();
    /**
     * When greater than 0, it replaces the player's duration for the time text and for the mapping
     * between bar and position.
     */
    private int maxTime = 0;

    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;

    /**
     * 音频进度
     */
    private SeekBar mAudioSeekBar;
    /**
     * 音频时间（文本）：剩余时间
     */
    private TextView mTimeTxt;
    /**
     * 是否为音频时间（显示音频时间区分播放剩余时间）
     */
    private boolean isTime;
    /**
     * Whole seconds of the current position, written only by the handler while the player is
     * playing.
     */
    private int play_time = 0;
    public int getCurrentPlayTime() {
        return play_time;
    }
    /**
     * When false, a drag on the seek bar shows a toast and no seek is made.
     */
    private boolean isCanseek = true;

    public AudioPlayer() {
        this(null);
    }

    public AudioPlayer(TextView mTimeTxt) {
        this(mTimeTxt, null);
    }

    public AudioPlayer(TextView mTimeTxt, SeekBar mAudioSeekBar) {
        this(mTimeTxt, mAudioSeekBar, false);
    }

    public AudioPlayer(TextView mTimeTxt, SeekBar mAudioSeekBar, boolean isTime) {
        this.mTimeTxt = mTimeTxt;
        this.isTime = isTime;
        this.mAudioSeekBar = mAudioSeekBar;
        if (this.mAudioSeekBar != null) {
            this.mAudioSeekBar.setOnSeekBarChangeListener(new AudioSeekBar());
        }
        // Created once; play() reuses this player by resetting it rather than creating a new one.
        mediaPlayer = new MediaPlayer();
        // 设置指定音频流的类型
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // 监听缓冲进度
        mediaPlayer.setOnBufferingUpdateListener(this);
        // 监听播放结束
        mediaPlayer.setOnCompletionListener(this);
        // 监听是否准备完成
        mediaPlayer.setOnPreparedListener(this);
        // 监听播放错误
        mediaPlayer.setOnErrorListener(this);
        // mTimerTask and handleProgress are field initializers, so they already exist here. Ticks
        // start at once but do nothing until the player is playing.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    public int getMediaPlayerCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public boolean isMediaPlayerPlaying() {
        return mediaPlayer.isPlaying();
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // 监听缓冲进度
        LogUtils.e("onBufferingUpdate", "percent:" + percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stopping after completion means pause() will not restart this track; play() has to be
        // called again.
        isPlaying = false;
        // 监听播放结束
        mp.stop();
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(mp);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        isPlaying = false;
        // 监听播放错误
        if (mAudioSeekBar != null) {
            // Only the bar is reset on error; the time text keeps its last value.
            mAudioSeekBar.setProgress(0);
        }
        if (onErrorListener != null) {
            return onErrorListener.onError(mp, what, extra);
        }
        // Returning false makes MediaPlayer call onCompletion as well, so isPlaying is cleared
        // twice and the completion listener also runs.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts by itself once preparation finishes, and the outer prepared listener
        // runs after start().
        isPlaying = true;
        // 设置 SeekBar 默认位置为 0
        if (mAudioSeekBar != null) {
            mAudioSeekBar.setProgress(0);
        }
        // 重置显示的音频时间
        if (mTimeTxt != null) {
            mTimeTxt.setText(Utils.getAudioTime(0));
        }

        // 监听是否准备完成
        mp.start();
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(mp);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    /**
     * 暂停
     */
    public boolean pause() {
        // Works as a toggle. It pauses if the player is playing, and resumes only if the earlier
        // pause came from here. Otherwise, for example when stopped, completed or not yet
        // prepared, it does nothing and returns false. The result is the new paused state.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            isPause = true;
        } else if (isPause) {
            mediaPlayer.start();
            isPause = false;
        }

        return isPause;
    }

    /**
     * 播放
     */
    public void play(String path) {
        // reset() lets the same player take a new source from any state. Failures such as a bad
        // path are only printed, and no listener is told.
        try {
            // 重置播放器状态
            mediaPlayer.reset();
            // 设置获得的音频源路径
            mediaPlayer.setDataSource(path);
            // Returns at once; onPrepared fires later and starts playback.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the Timer's own thread, so view updates are passed to handleProgress. Ticks are
     * skipped during a drag so the bar does not jump back under the user's finger.
     */
    TimerTask mTimerTask = new TimerTask() {

        @Override
        public void run() {

            if (mediaPlayer == null) {
                return;
            }

            if (mediaPlayer.isPlaying()) {
                if (isChanging) {
                    return;
                }
                handleProgress.sendEmptyMessage(0);
            }
        }
    };

    /**
     * A Handler built with no Looper argument binds to the thread that constructs the AudioPlayer,
     * so that thread must have a Looper.
     */
    Handler handleProgress = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The progress listener gets the player's real duration, even when maxTime replaces it
            // for the text and the bar.
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            //通知任务进度
            play_time = position / 1000;
            if (duration > 0) {
                if (mListener != null) {
                    mListener.onProgress(position, duration);
                }

                duration = maxTime > 0 ? maxTime : duration;
                if (mTimeTxt != null) {
                    if (isTime) {
                        mTimeTxt.setText(Utils.getAudioTime(position));
                    } else {
                        mTimeTxt.setText(Utils.getAudioTime(duration - position));
                    }
                }
                if (mAudioSeekBar != null) {
                    // Example: position 30000 ms on a 120000 ms track with bar max 100 gives
                    // progress 25, and the remaining-time text shows 90000 ms.
                    long pos = mAudioSeekBar.getMax() * position / duration;
                    mAudioSeekBar.setProgress((int) pos);
                }
            }
        }
    };

    /**
     * 释放播放器资源（切记释放）
     */
    public void release() {
        isPlaying = false;
        // removeMessages drops any update that is already queued, which would otherwise read the
        // player after it is released.
        mTimer.cancel();
        handleProgress.removeMessages(0);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }

    public void seekTo(int progress) {
        // Takes milliseconds and passes them straight to the player, with no maxTime or seek-bar
        // scaling.
        mediaPlayer.seekTo(progress);
    }

    public void setCanSeek(boolean enable) {
        isCanseek = enable;
    }

    /**
     * Milliseconds; a value of 0 or less falls back to the player's own duration.
     */
    public void setMaxTime(int time) {
        maxTime = time;
    }

    /**
     * 播放完成监听事件
     *
     * @param completion 完成监听
     */
    public void setOnComplete(MediaPlayer.OnCompletionListener completion) {
        onCompletionListener = completion;
    }

    /**
     * 播放错误监听事件
     *
     * @param errorListener 错误监听
     */
    public void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {
        onErrorListener = errorListener;
    }

    /**
     * 设置播放器准备监听事件
     *
     * @param preparedListener 准备监听
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
        onPreparedListener = preparedListener;
    }

    private PlayProgressListener mListener;

    /**
     * 设置进度监听
     *
     * @param progress 监听
     */
    public void setOnProgressListener(PlayProgressListener progress) {
        // Called from the handler about once a second while the player is playing, with position
        // and duration in milliseconds.
        mListener = progress;
    }

    /**
     * 停止
     */
    public void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    private boolean isChanging;

    class AudioSeekBar implements SeekBar.OnSeekBarChangeListener {

        /**
         * 开始拖动时
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // When seeking is off, isChanging stays false, so timer updates keep moving the bar
            // during the drag.
            if (!isCanseek) {
                ToastUtils.showSingleLongToast(R.string.current_video_can_not_seek);
                return;
            }
            isChanging = true;
        }

        /**
         * 拖动中的进度
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        /**
         * 拖动结束时
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // If nothing is playing, the bar snaps back to 0 and no seek is made.
            if (!isPlaying) {
                seekBar.setProgress(0);
                isChanging = false;
                return;
            }
            if (!isCanseek) {
                return;
            }
            int progress = seekBar.getProgress();
            int duration = maxTime > 0 ? maxTime : mediaPlayer.getDuration();
            int max = seekBar.getMax();
            // Maps bar progress to milliseconds: progress 50 of max 100 on a 200000 ms track seeks
            // to 100000.
            int pos = duration * progress / max;
            mediaPlayer.seekTo(pos);
            isChanging = false;
        }

    }

    /**
     * 播放进度监听<br>
     */
    public interface PlayProgressListener {
        /**
         * 播放进度
         *
         * @param currentPosition 当前进度
         * @param duration        总长度
         */
        void onProgress(long currentPosition, long duration);

    }
}
