package com.callato.caibeitv.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.callato.caibeitv.utils.PreferenceUtils;
import com.easefun.polyvsdk.video.PolyvVideoView;

import java.util.Locale;

/**
 * The controls laid over the course video: the title and a "choose a lesson" button at the top;
 * play/pause, the progress bar, the time, the speed, the definition (bitrate) and the
 * portrait/landscape switch at the bottom. Shown on a tap, hidden again after a while. The
 * definition shows the one playing; a tap plays the next at the same position and keeps it for
 * the next videos (last_select_bitrate).
 */
public class MediaController extends FrameLayout {

    private static final int DEFAULT_TIMEOUT_MS = 5000;
    private static final int PROGRESS_INTERVAL_MS = 1000;
    private static final float[] SPEEDS = {1.0f, 1.25f, 1.5f, 2.0f};
    private static final String[] BITRATE_NAMES = {"流畅", "高清", "超清"};

    public interface BitrateChangeListener {
        /** 1 流畅, 2 高清, 3 超清. */
        void onBitrateChanged(int bitrate);
    }

    public interface SpeedChangeListener {
        void onSpeedChanged(float speed);
    }

    public interface BoardChangeListener {
        void onPortrait();

        void onLandscape();
    }

    private PolyvVideoView videoView;
    private boolean autoHide = true;
    private boolean showing;
    private boolean canSeek = true;
    private boolean dragging;
    private int speedIndex;
    private int bitrate = 1;
    private boolean isLandscape;

    private final View topBar;
    private final View bottomBar;
    private final TextView titleView;
    private final TextView selectCourseView;
    private final ImageView playButton;
    private final SeekBar seekBar;
    private final TextView timeView;
    private final TextView speedView;
    private final TextView bitrateView;
    private final ImageView boardButton;

    private BitrateChangeListener bitrateChangeListener;
    private SpeedChangeListener speedChangeListener;
    private BoardChangeListener boardChangeListener;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (showing) {
                postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public MediaController(Context context, boolean landscape) {
        super(context);
        this.isLandscape = landscape
                || context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);

        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setBackgroundColor(0x80000000);
        top.setPadding(padding, padding, padding, padding);
        titleView = whiteText(context);
        top.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        selectCourseView = whiteText(context);
        selectCourseView.setText("选课");
        selectCourseView.setVisibility(GONE);
        top.addView(selectCourseView);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        topBar = top;

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(0x80000000);
        bottom.setPadding(padding, 0, padding, 0);
        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_pause);
        bottom.addView(playButton);
        seekBar = new SeekBar(context);
        bottom.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        timeView = whiteText(context);
        bottom.addView(timeView);
        speedView = whiteText(context);
        speedView.setPadding(padding, 0, padding, 0);
        bottom.addView(speedView);
        bitrateView = whiteText(context);
        bitrateView.setPadding(padding, 0, padding, 0);
        bottom.addView(bitrateView);
        boardButton = new ImageView(context);
        boardButton.setImageResource(android.R.drawable.ic_menu_crop);
        bottom.addView(boardButton);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bottomBar = bottom;

        speedView.setText(speedText());
        bitrateView.setText(BITRATE_NAMES[bitrate - 1]);
        bindEvents();
        setVisibility(GONE);
    }

    private static TextView whiteText(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        return textView;
    }

    private String speedText() {
        return String.format(Locale.US, "%sx", SPEEDS[speedIndex]);
    }

    private void bindEvents() {
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView == null) {
                    return;
                }
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
                updatePlayButton();
                show();
            }
        });
        speedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                speedIndex = (speedIndex + 1) % SPEEDS.length;
                speedView.setText(speedText());
                if (speedChangeListener != null) {
                    speedChangeListener.onSpeedChanged(SPEEDS[speedIndex]);
                }
                show();
            }
        });
        bitrateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bitrate = bitrate % BITRATE_NAMES.length + 1;
                bitrateView.setText(BITRATE_NAMES[bitrate - 1]);
                PreferenceUtils.sharePreference().setInt("last_select_bitrate", bitrate);
                if (videoView != null) {
                    videoView.changeBitRate(bitrate);
                }
                if (bitrateChangeListener != null) {
                    bitrateChangeListener.onBitrateChanged(bitrate);
                }
                show();
            }
        });
        boardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isLandscape = !isLandscape;
                if (boardChangeListener != null) {
                    if (isLandscape) {
                        boardChangeListener.onLandscape();
                    } else {
                        boardChangeListener.onPortrait();
                    }
                }
                show();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    updateTime(progress, bar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                dragging = true;
                removeCallbacks(hideTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                if (videoView != null && canSeek) {
                    videoView.seekTo(bar.getProgress());
                }
                show();
            }
        });
    }

    /**
     * Lays the controls over the given view (the player's frame). With autoHide they go away
     * by themselves a while after being shown.
     */
    public void attachToView(View view, boolean autoHide) {
        this.autoHide = autoHide;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setIjkVideoView(PolyvVideoView videoView) {
        this.videoView = videoView;
        if (videoView != null) {
            videoView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (showing) {
                            hide();
                        } else {
                            show();
                        }
                    }
                    return true;
                }
            });
        }
    }

    public void setVideoTitle(String title) {
        titleView.setText(title);
    }

    public void setShowSelectCourse(boolean show) {
        selectCourseView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowSelectCourseOnClickListener(OnClickListener listener) {
        selectCourseView.setOnClickListener(listener);
    }

    /**
     * A downloaded video: it has one definition only.
     */
    public void setOfflineMode() {
        bitrateView.setVisibility(GONE);
    }

    public void setCanseek(boolean canSeek) {
        this.canSeek = canSeek;
        seekBar.setEnabled(canSeek);
    }

    public boolean getCanseek() {
        return canSeek;
    }

    public void show() {
        show(DEFAULT_TIMEOUT_MS);
    }

    public void show(int timeout) {
        showing = true;
        setVisibility(VISIBLE);
        topBar.setVisibility(VISIBLE);
        bottomBar.setVisibility(VISIBLE);
        updatePlayButton();
        if (videoView != null && videoView.getBitRate() > 0) {
            bitrate = videoView.getBitRate();
            bitrateView.setText(BITRATE_NAMES[bitrate - 1]);
        }
        removeCallbacks(progressTask);
        post(progressTask);
        removeCallbacks(hideTask);
        if (autoHide && timeout > 0) {
            postDelayed(hideTask, timeout);
        }
    }

    public void hide() {
        if (dragging) {
            return;
        }
        showing = false;
        setVisibility(GONE);
        removeCallbacks(hideTask);
        removeCallbacks(progressTask);
    }

    public boolean isShowing() {
        return showing;
    }

    public void release() {
        hide();
        if (videoView != null) {
            videoView.setOnTouchListener(null);
        }
        videoView = null;
        bitrateChangeListener = null;
        speedChangeListener = null;
        boardChangeListener = null;
    }

    private void updatePlayButton() {
        boolean playing = videoView != null && videoView.isPlaying();
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void updateProgress() {
        if (videoView == null || dragging) {
            return;
        }
        int duration = videoView.getDuration();
        int position = videoView.getCurrentPosition();
        seekBar.setMax(Math.max(duration, 0));
        seekBar.setProgress(position);
        updateTime(position, duration);
        updatePlayButton();
    }

    private void updateTime(int positionMs, int durationMs) {
        timeView.setText(String.format(Locale.US, "%s/%s", formatTime(positionMs), formatTime(durationMs)));
    }

    private static String formatTime(int ms) {
        int seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public void setOnVideoBitrateChangeListener(BitrateChangeListener listener) {
        this.bitrateChangeListener = listener;
    }

    public void setOnSpeedChangeListener(SpeedChangeListener listener) {
        this.speedChangeListener = listener;
    }

    public void setOnBoardChangeListener(BoardChangeListener listener) {
        this.boardChangeListener = listener;
    }
}
