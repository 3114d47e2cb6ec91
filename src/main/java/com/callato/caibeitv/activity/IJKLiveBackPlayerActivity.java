/*
 * Plays a recorded broadcast that is split into several consecutive media files as if it were one
 * timeline, using IjkVideoView but routing everything through onPlayEvent with TXLiveConstants
 * event codes. startPlayback loads one file and attaches listeners. When the file is prepared, a
 * one-second handler loop starts; it feeds file-local positions to onPlayEvent, which adds
 * segmentOffset to place them on the global seek bar. When a file completes, the next one loads. A
 * seek-bar drag uses findSegmentAt to pick the file covering the target second. Progress ticks
 * also accumulate watch time, which reportWatchTime uploads on stop or at the end of the list; the
 * screen also shows presenter info, a report flow and a mobile-data warning.
 */
package com.callato.caibeitv.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easefun.polyv.mediasdk.player.IMediaPlayer;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.OnPreparedListener;
import com.callato.caibeitv.entity.LiveBean;
import com.callato.caibeitv.entity.LivePlayUrlBean;
import com.callato.caibeitv.entity.LiveUserBean;
import com.callato.caibeitv.entity.NetWorkChangeEvent;
import com.callato.caibeitv.entity.ReportBean;
import com.callato.caibeitv.extra.stats.EventStatistics;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.ReportRequest;
import com.callato.caibeitv.network.request.UploadDataRequest;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.ui.view.dialog.ReportDialog;
import com.callato.caibeitv.ui.view.dialog.UserInfoDialog;
import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.ProjectJumpNextProcessUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.UserAccout;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;

import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import com.gyf.barlibrary.ImmersionBar;

/**
 * Implements ITXVodPlayListener only to reuse its onPlayEvent signature; every call shown here
 * passes a null player, and onPlayEvent never reads that argument.
 */
public class IJKLiveBackPlayerActivity extends BaseOneActivity implements View.OnClickListener, ITXVodPlayListener {
    /**
     * Intent extra keys written by start and read back in onCreate.
     */
    private static final String BEAN_KEY = "bean";
    private static final String PLAY_LIST_KEY = "play_list";

    private LiveBean liveBean;
    protected IjkVideoView videoView;
    /**
     * Time of the last accepted progress tick; onPlayEvent drops ticks closer than 1000 ms to it,
     * and a seek-bar release stamps it so the next tick does not pull the bar back before the seek
     * lands.
     */
    private long lastProgressUpdateMs = 0;
    private View pusherInfoLayout;
    private ProgressBar loadingProgress;
    private ImageView headIcon;
    private TextView pusherNameView;
    private TextView pusherInfoView;
    private TextView startTimeView;
    private TextView endTimeView;
    private ImageView closeButton;
    private ImageView playButton;
    private SeekBar seekBar;
    /**
     * True while a finger is on the seek bar, so progress ticks return early instead of fighting
     * the drag.
     */
    private boolean isUserSeeking = false;

    /**
     * Self-rescheduling 1 s ticker that feeds onPlayEvent with PLAY_EVT_PLAY_PROGRESS. The chain
     * stops by itself once the view is not playing and is restarted by onPrepared, onResume or the
     * play button.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int eventCode = msg.what;
            if (eventCode == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
                // The loop only reschedules while the view is playing, so a pause or stop ends the
                // chain until someone sends a new message.
                if (videoView.isPlaying()) {
                    Bundle bundle = new Bundle();
                    // Positions are in milliseconds and are truncated to whole seconds, e.g. 65400
                    // ms becomes 65.
                    bundle.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, videoView
                            .getCurrentPosition() / 1000);
                    onPlayEvent(null, TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, bundle);
                    progressHandler.sendEmptyMessageDelayed(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, 1000);
                }
            }
        }
    };

    /**
     * In onClick a true value leads to start() and false to pause(), and the flag flips after
     * either branch; onResume calls start() only when it is false.
     */
    private boolean isPlaying = false;
    protected boolean keepPlayingInBackground = false;

    /**
     * Set by startPlayback and cleared by stopPlayback; onClick uses it to choose between toggling
     * pause and reloading a file.
     */
    private boolean isPlaybackStarted = false;
    private ReportDialog reportDialog;
    /**
     * Holds the text from UserInfoDialog's report callback until ReportDialog delivers a category,
     * then both go to submitReport.
     */
    private String reportReason;
    protected Dialog reportProgressDialog;


    /**
     * Used only for type 2 broadcasts; a ViewStub can be inflated once, so this runs a single time
     * from onCreate.
     */
    private void inflateVoiceView() {
        ((ViewStub) findViewById(com.gartaria.caibeitv.R.id.view_live_voice)).inflate();
        // This local headIcon shadows the field of the same name; it refers to the view inside the
        // inflated voice layout.
        ImageView headIcon = (ImageView) findViewById(com.gartaria.caibeitv.R.id.img_user_head);
        TextView nameView = (TextView) findViewById(com.gartaria.caibeitv.R.id.txt_voice_name);
        TextView titleView = (TextView) findViewById(com.gartaria.caibeitv.R.id.txt_voice_title);
        Glide.with(this).load(liveBean.teacherHead_thumb).asBitmap().into(headIcon);
        nameView.setText(liveBean.teacherName);
        titleView.setText(liveBean.title);
    }

    /**
     * Length of the whole broadcast in seconds, the sum of every file's duration; it becomes the
     * seek bar's max and the end-time label.
     */
    private long totalDuration;
    private List<LivePlayUrlBean> playUrlList;
    private Dialog mobileNetDialog;
    /**
     * Index into playUrlList of the file being played; advanceToNextUrl and findSegmentAt both
     * move it.
     */
    private int currentUrlIndex = 0;
    /**
     * Seconds into a newly loaded file to seek to once it is prepared; 0 means no pending seek,
     * which is enough because a fresh file already starts at 0.
     */
    private int pendingSeekSeconds = 0;
    private String currentPlayUrl;
    /**
     * Global start second of the current file, added to each local progress value to place it on
     * the whole-broadcast seek bar.
     */
    private int segmentOffset;
    private boolean isPendingResume = false;
    private boolean isLandscapeVideo = false;
    /**
     * Position captured in onPause and applied, then zeroed, the next time onPrepared runs.
     */
    private long resumePositionMs = 0;
    /**
     * Wall-clock milliseconds when the current watch session began; 0 means no session is open,
     * and reportWatchTime resets it to 0.
     */
    private long watchStartTime = 0;
    /**
     * Seconds actually watched in the open session, counted by progress ticks in onPlayEvent.
     */
    private int watchedSeconds = 0;
    /**
     * Written by updateVideoLayout from the display width and the chosen aspect ratio.
     */
    int screenWidth = 0;
    int layoutWidthHint = 0;
    int videoHeight = 0;

    private UserInfoDialog userInfoDialog;


    /**
     * Builds the dialog lazily once and reuses it. It cannot be cancelled, so the user must either
     * close the screen (negative button) or dismiss it and keep watching (positive button, which
     * has an empty handler).
     */
    private void showMobileNetDialog() {
        if (mobileNetDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(com.gartaria.caibeitv.R.string.tips);
            builder.setMessage(com.gartaria.caibeitv.R.string.mobile_net_work_tips);
            builder.setCancelable(false);
            builder.setNegativeButton(com.gartaria.caibeitv.R.string.close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setPositiveButton(com.gartaria.caibeitv.R.string.net_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            mobileNetDialog = builder.create();
        }
        // Skips showing while the activity is finishing or when the dialog is already up, so
        // repeated network events do not stack it.
        if (!isFinishing() && !mobileNetDialog.isShowing()) {
            mobileNetDialog.show();
        }
    }

    /**
     * Result of findSegmentAt: the file URL covering a global second and how many seconds into
     * that file it lies.
     */
    public static class PlaySegment {
        public String url;
        public long offsetSeconds;
    }

    /**
     * Uploads one live_play record for the open session and then zeroes the counters, so the same
     * seconds are not sent twice. For example, a session that started at 1,000,000 ms with 95
     * watched seconds sends start_time 1000, duration 95 and end_time set to the current second.
     */
    private void reportWatchTime() {
        try {
            if (watchStartTime != 0 && watchedSeconds > 0) {
                long watchEndTime = System.currentTimeMillis();
                JSONArray array = new JSONArray();
                JSONObject obj = new JSONObject();
                obj.put("room", liveBean.liveId);
                if (UserAccout.isLogin()) {
                    obj.put("user", UserAccout.getUserId());
                } else {
                    // Anonymous viewers are reported with the user id "0".
                    obj.put("user", "0");
                }

                obj.put("is_online", 0);
                obj.put("duration", watchedSeconds);
                // Timestamps are sent in whole seconds, while the fields hold milliseconds.
                obj.put("start_time", watchStartTime / 1000);
                obj.put("end_time", watchEndTime / 1000);
                array.put(obj);

                JSONObject object = new JSONObject();
                object.put("live_play", array);

                UploadDataRequest request = new UploadDataRequest(object.toString());
                HttpManager.getInstance().postWithContext(this, request);
                LogUtils.w("Upload", object.toString());
                watchStartTime = 0;
                watchedSeconds = 0;
            }
        } catch (Exception e) {
            // Any JSON or request failure is swallowed here, and the counters are then left
            // unreset, so they are retried on the next call.
            e.printStackTrace();
        }
    }

    /**
     * Runs on every onResume and warns only when the active network is connected and is of the
     * mobile type.
     */
    private void checkNetworkType() {
        // 判断网络类型
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null) {
                if (activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                    if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        showMobileNetDialog();
                    }
                }
            }
        }
    }

    /**
     * Returns the current file's global start second truncated to int; startPlayback stores it in
     * segmentOffset.
     */
    private int getSegmentStartSeconds() {
        if (playUrlList == null) {
            return 0;
        }
        return (int) playUrlList.get(currentUrlIndex).format_startTime;
    }

    /**
     * Moves to the next file and returns its URL, or at the end of the list resets the index to 0
     * and returns "" as the end marker. With 3 files and index 2, it returns "" and the index
     * becomes 0.
     */
    private String advanceToNextUrl() {
        if (playUrlList == null) {
            return "";
        }
        if (currentUrlIndex + 1 < playUrlList.size()) {
            currentUrlIndex++;
            return playUrlList.get(currentUrlIndex).playUrl;
        }
        currentUrlIndex = 0;
        return "";
    }

    /**
     * Sums the duration of every file; with two files of 1800 and 1200 s it returns 3000.
     */
    private long sumDurations() {
        if (playUrlList == null) {
            return 0;
        }
        long total = 0;
        for (int i = 0; i < playUrlList.size(); i++) {
            total += playUrlList.get(i).duration;
        }
        return total;
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            finish();
        } else if (v == pusherInfoLayout) {
            // Opens the presenter's profile; its report action feeds reportReason and opens
            // reportDialog.
            LiveUserBean user = LiveUserBean.presenterOf(liveBean);
            userInfoDialog.showUser(user);
        } else if (v == playButton) {
            if (isPlaybackStarted) {
                if (isPlaying) {
                    // 开始播放
                    videoView.start();
                    // The progress loop stops whenever the view is not playing, so it must be
                    // re-armed here after a start.
                    progressHandler.sendEmptyMessageDelayed(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, 1000);
                    if (playButton != null) {
                        playButton.setImageResource(com.gartaria.caibeitv.R.mipmap.playback_pause);
                    }
                } else {

                    // 暂停播放
                    videoView.pause();
                    if (playButton != null) {
                        playButton.setImageResource(com.gartaria.caibeitv.R.mipmap.playback_play);
                    }
                }
                // Flipped after either branch, so the next tap takes the other branch.
                isPlaying = !isPlaying;
            } else {
                if (playButton != null) {
                    playButton.setImageResource(com.gartaria.caibeitv.R.mipmap.playback_pause);
                }
                // If nothing is loaded yet, for example after a network error or the end of the
                // list, this reloads the file at currentUrlIndex from its beginning.
                startPlayback(playUrlList.get(currentUrlIndex).playUrl);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.gartaria.caibeitv.R.layout.activity_live_back_play_ijk);


        ImmersionBar.with(this).statusBarDarkFont(false).fitsSystemWindows(true).statusBarColor(com.gartaria.caibeitv.R.color.black).init();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Both extras come from start; the list must be non-null and non-empty, since playback
        // begins with get(currentUrlIndex) below.
        liveBean = (LiveBean) getIntent().getSerializableExtra(BEAN_KEY);
        playUrlList = (List<LivePlayUrlBean>) getIntent().getSerializableExtra(PLAY_LIST_KEY);

        videoView = (IjkVideoView) findViewById(com.gartaria.caibeitv.R.id.video_view);

        videoView.setKeepScreenOn(true);

        pusherInfoLayout = findViewById(com.gartaria.caibeitv.R.id.layout_live_pusher_info);
        pusherInfoLayout.setOnClickListener(this);

        headIcon = (ImageView) findViewById(com.gartaria.caibeitv.R.id.img_head_icon);
        pusherNameView = (TextView) findViewById(com.gartaria.caibeitv.R.id.txt_pusher_name);
        pusherInfoView = (TextView) findViewById(com.gartaria.caibeitv.R.id.txt_pusher_info);

        closeButton = (ImageView) findViewById(com.gartaria.caibeitv.R.id.ic_close);
        closeButton.setOnClickListener(this);

        startTimeView = (TextView) findViewById(com.gartaria.caibeitv.R.id.progress_time_start);
        endTimeView = (TextView) findViewById(com.gartaria.caibeitv.R.id.progress_time_end);
        loadingProgress = (ProgressBar) findViewById(com.gartaria.caibeitv.R.id.loadingprogress);
        playButton = (ImageView) findViewById(com.gartaria.caibeitv.R.id.play_btn);
        playButton.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(com.gartaria.caibeitv.R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Formats the seek position as hh:mm:ss, e.g. 3725 s gives 01:02:05; this also
                // runs for programmatic updates from onPlayEvent.
                int hour = progress / 3600;
                int minute = progress % 3600 / 60;
                int second = progress % 60;
                if (startTimeView != null) {
                    startTimeView.setText(String.format(Locale.CHINA,
                            "%02d:%02d:%02d", hour, minute, second));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isUserSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Stamping the time here makes onPlayEvent drop ticks for the next second, giving
                // the seek time to take effect before the bar is updated again.
                lastProgressUpdateMs = System.currentTimeMillis();
                isUserSeeking = false;
                int seekProgress = seekBar.getProgress();
                // findSegmentAt also sets currentUrlIndex to the matched file. A null result, when
                // no file covers the position, leaves the player untouched.
                PlaySegment segment = findSegmentAt(seekProgress);
                if (segment != null) {
                    // currentPlayUrl was set by the last startPlayback, so an equal URL means the
                    // target lies in the file already loaded and a plain seek is enough.
                    if (currentPlayUrl.equals(segment.url)) {
                        videoView.seekTo((int) segment.offsetSeconds * 1000);
                    } else {
                        videoView.stopPlayback();
                        startPlayback(segment.url);
                        // This is set after startPlayback. Preparing finishes later and raises
                        // PLAY_EVT_PLAY_BEGIN, which applies this seek and then clears it.
                        pendingSeekSeconds = (int) segment.offsetSeconds;
                    }
                }
            }
        });
        // The report listener reads reportDialog, which is assigned just below; this works because
        // the callback only runs later, on user action.
        userInfoDialog = new UserInfoDialog(this);
        userInfoDialog.setListener(new UserInfoDialog.OnReportListener() {
            @Override
            public void onReport(String reason) {
                IJKLiveBackPlayerActivity.this.reportReason = reason;
                reportDialog.show();
            }
        });
        reportDialog = new ReportDialog(this, "live_viewer");
        reportDialog.setListener(new ReportDialog.ReportListener() {
            @Override
            public void onReportSelected(ReportBean bean) {
                submitReport(bean, reportReason);
            }
        });


        // Fills the presenter header from liveBean; a missing company shows as an empty line.
        Glide.with(this).load(liveBean.teacherHead_thumb).asBitmap().centerCrop().placeholder(com.gartaria.caibeitv.R.color.image_bg).into(headIcon);
        pusherNameView.setText(liveBean.teacherName);
        if (!TextUtils.isEmpty(liveBean.company)) {
            pusherInfoView.setText(liveBean.company);
        } else {
            pusherInfoView.setText("");
        }

        // For type 2 broadcasts the voice overlay with the presenter's picture, name and title is
        // shown over the player.
        if (2 == liveBean.type) {
            //语音直播
            inflateVoiceView();
        }

        // The end label shows the total length, e.g. 3000 s gives 00:50:00.
        totalDuration = sumDurations();
        endTimeView.setText(String.format(Locale.CHINA,
                "%02d:%02d:%02d",
                totalDuration / 3600,
                totalDuration % 3600 / 60,
                totalDuration % 3600 % 60));

        // Playback begins with the first file, since currentUrlIndex starts at 0.
        startPlayback(playUrlList.get(currentUrlIndex).playUrl);
        setPageInfo("13000000", "recorded_watch");
        watchStartTime = System.currentTimeMillis();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped and pending ticks removed before the handler field is nulled, so no
        // queued message reaches a destroyed view.
        stopPlayback(true);
        videoView.destroy();
        progressHandler.removeMessages(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS);
        progressHandler = null;
    }


    /**
     * Receives network changes only between onResume and onPause, when this activity is registered
     * with EventBus; a switch to mobile data shows the warning again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetWorkChangeEvent event) {
        if (event.getNetWorkInfo() == NetWorkChangeEvent.NET_WORK_MOBILE) {
            LogUtils.e("TAG", "NET_WORK_MOBILE");
            showMobileNetDialog();
        } else if (event.getNetWorkInfo() == NetWorkChangeEvent.NET_WORK_WIFI) {
            LogUtils.e("TAG", "NET_WORK_WIFI");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Saves the position so onPrepared can restore it; guarded because the view may not
            // have a player at this point.
            resumePositionMs = videoView.getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoView.pause();
        // Matches the register call in onResume, keeping the registration balanced across pause
        // and resume.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            if (isUserSeeking) {
                return;
            }
            // Converts the file-local second to a global one, e.g. segmentOffset 1800 plus 65
            // gives 1865.
            int progress = segmentOffset + param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            int max = (int) totalDuration;
            long now = System.currentTimeMillis();
            // Ticks within 1000 ms of the last accepted one, or of a drag release, are dropped.
            if (Math.abs(now - lastProgressUpdateMs) < 1000) {
                return;
            }
            lastProgressUpdateMs = now;
            // Watch time grows by the forward step since the shown position, capped at 2 s so
            // jumps from seeks are not counted. For example, a bar at 100 with new progress 101
            // adds 1, a jump to 500 adds 2, and a backward move adds nothing.
            int curProgress = progress - seekBar.getProgress();

            if (curProgress > 2) {
                watchedSeconds += 2;
            } else if (curProgress > 0) {
                watchedSeconds += curProgress;
            }

            LogUtils.e("WatchTime", "Duration:" + watchedSeconds);
            if (seekBar != null) {
                seekBar.setProgress(progress);
            }
            if (startTimeView != null) {
                startTimeView.setText(String.format(Locale.CHINA,
                        "%02d:%02d:%02d",
                        progress / 3600,
                        progress % 3600 / 60,
                        progress % 60));
            }
            if (seekBar != null) {
                // The max is refreshed from totalDuration on each accepted tick.
                seekBar.setMax(max);
            }


        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            // On a network error, playback is stopped so the next play-button tap reloads the
            // current file through the not-started branch of onClick.
            ToastUtils.showToast("网络错误! 请检查!");
            playButton.setImageResource(com.gartaria.caibeitv.R.mipmap.playback_play);
            videoView.pause();
            stopPlayback(false);
            isPlaying = false;
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            loadingProgress.setVisibility(View.VISIBLE);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            // Applies the seek recorded by a drag into another file, now that the newly loaded
            // file is prepared.
            if (pendingSeekSeconds != 0) {
                videoView.seekTo(pendingSeekSeconds * 1000);
                pendingSeekSeconds = 0;
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // Completion of one file either chains into the next file or, after the last one,
            // resets the UI to the start.
            String nextUrl = advanceToNextUrl();
            if (!TextUtils.isEmpty(nextUrl)) {
                startPlayback(nextUrl);
            } else {
                // advanceToNextUrl has already reset the index to 0, so a later play tap starts
                // from the first file. Watch time is reported here because the session ends with
                // the list.
                stopPlayback(false);
                isPlaying = false;

                if (startTimeView != null) {
                    startTimeView.setText("00:00:00");
                }
                if (seekBar != null) {
                    seekBar.setProgress(0);
                }
                if (playButton != null) {
                    playButton.setImageResource(com.gartaria.caibeitv.R.mipmap.playback_play);
                }

                reportWatchTime();
                ProjectJumpNextProcessUtils.get().showJumpNext(this);

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the view, then starts it and re-arms the progress loop when isPlaying is false.
        videoView.resume();
        if (!isPlaying) {
            videoView.start();
            progressHandler.sendEmptyMessageDelayed(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, 1000);
        }
        // Registering here and unregistering in onPause keeps network events limited to the
        // foreground period, and each resume re-checks the current network.
        EventBus.getDefault().register(this);
        checkNetworkType();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Opens a new watch session after onStop's report has reset the start time to 0.
        if (watchStartTime == 0) {
            watchStartTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Every time the screen is hidden, the session so far is uploaded.
        reportWatchTime();
    }

    @Override
    public void reportPageStay() {
        // pageName, pageId, startTime and endTime come from the base activity; this override adds
        // the broadcast id to the page-stay event.
        if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(pageId)) {
            HashMap<String, String> mapExt = new HashMap<>();
            mapExt.put("live_id", liveBean.liveId);
            EventStatistics.getSingleton().logEvent(pageName, pageId, startTime, endTime, mapExt);
        }
    }

    public void updateVideoLayout() {
        // Only onPrepared calls this, and only for landscape videos. The height comes from the
        // screen width, e.g. 1080 px at 16:9 gives ceil(607.5) = 608 px; the screen is then
        // switched to landscape.
        float aspectRatio = isLandscapeVideo ? 16.0f / 9.0f : 9.0f / 16.0f;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        videoHeight = (int) Math.ceil(screenWidth / aspectRatio);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                screenWidth, videoHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoView.setLayoutParams(layoutParams);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static void start(Context context, LiveBean bean, List<LivePlayUrlBean> playbackUrlList) {
        Intent intent = new Intent(context, IJKLiveBackPlayerActivity.class);
        intent.putExtra(BEAN_KEY, bean);
        // The list is cast to Serializable, so callers must pass a serializable List
        // implementation or the cast throws.
        intent.putExtra(PLAY_LIST_KEY, (Serializable) playbackUrlList);
        context.startActivity(intent);
    }


    private void startPlayback(String url) {
        // Cancels ticks left from the previous file; onPrepared restarts the loop once the new
        // file is ready.
        progressHandler.removeMessages(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS);
        videoView.setMediaBufferingIndicator(loadingProgress);
        // Listeners are attached again on every load; each closure reads the activity's shared
        // fields at the time it fires.
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                int height = videoView.getVideoHeight();
                // Orientation is decided per file from its decoded size; only wider-than-tall
                // video changes the layout.
                if (videoView.getVideoWidth() > height) {
                    isLandscapeVideo = true;
                    updateVideoLayout();
                } else {
                    isLandscapeVideo = false;
                }
                // Restores a position saved in onPause, then zeroes it so later files start from
                // their beginning.
                if (resumePositionMs > 0) {
                    videoView.seekTo(resumePositionMs);
                    resumePositionMs = 0;
                }
                // Opens a watch session if none is open, e.g. after reportWatchTime reset the
                // start time at the end of the list.
                if (watchStartTime == 0) {
                    watchStartTime = System.currentTimeMillis();
                }
                // This starts the progress loop and raises PLAY_EVT_PLAY_BEGIN so a pending seek from
                // a drag to another file is applied now that the player is ready.
                progressHandler.sendEmptyMessage(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS);
                onPlayEvent(null, TXLiveConstants.PLAY_EVT_PLAY_BEGIN, null);
            }
        });
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                Bundle bundle = new Bundle();
                onPlayEvent(null, TXLiveConstants.PLAY_EVT_PLAY_END, bundle);
            }
        });

        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int i, int i1) {
                LogUtils.e("TAG", "i：" + i + "i1:" + i1);
                return false;
            }
        });
        videoView.setVideoPath(url);
        // Marked as started as soon as a path is set, before preparation finishes; currentPlayUrl
        // and segmentOffset must match the file now loading.
        isPlaybackStarted = true;
        currentPlayUrl = url;
        segmentOffset = getSegmentStartSeconds();
    }

    private void stopPlayback(boolean clear) {
        // Resets only isPlaybackStarted; callers set isPlaying and the UI themselves.
        if (videoView != null) {
            videoView.stopPlayback();
            isPlaybackStarted = false;
        }
    }


    /**
     * Reuses a single progress dialog and dismisses it on both success and failure of the report
     * request.
     */
    private void submitReport(ReportBean bean, String reportReason) {
        if (reportProgressDialog == null) {
            reportProgressDialog = DialogUtils.createProgressDialog(this);
        }
        reportProgressDialog.show();
        ReportRequest request = new ReportRequest(bean.id, "live_viewer", liveBean.liveId, reportReason) {
            @Override
            public void onSubmitSuc() {
                ToastUtils.showToast("举报成功");
                reportProgressDialog.dismiss();
            }

            @Override
            public void onSubmitfail(String str) {
                ToastUtils.showToast(str);
                reportProgressDialog.dismiss();
            }
        };

        HttpManager.getInstance().post(request);
    }

    /**
     * Scans the files in order with inclusive bounds, so a second shared by one file's end and the
     * next file's start maps to the earlier file. With files [0,1800] and [1800,3000], 1800 gives
     * file 0 at offset 1800, and 2000 gives file 1 at offset 200. Sets currentUrlIndex as a side
     * effect.
     */
    public PlaySegment findSegmentAt(long position) {
        if (playUrlList == null) {
            return null;
        }
        for (int i = 0; i < playUrlList.size(); i++) {
            LivePlayUrlBean item = playUrlList.get(i);
            if (item.format_startTime <= position && position <= item.format_endTime) {
                PlaySegment segment = new PlaySegment();
                segment.url = item.playUrl;
                segment.offsetSeconds = position - item.format_startTime;
                currentUrlIndex = i;
                return segment;
            }
        }
        return null;
    }


    @Override
    public void onNetStatus(TXVodPlayer player, Bundle bundle) {

    }
}
