/*
 * Plays back a recorded live session that is stored as an ordered list of segments and shows them
 * as one continuous timeline on a seek bar. The player reports progress within the current
 * segment, and that value is shifted by the segment's start time to get overall progress. When a
 * segment ends, the next one starts. On each progress update the activity adds up watched seconds,
 * runs the project's check rules and draws the seek bar and time label. Watch records are uploaded
 * on pause and at the end. Overall progress is saved per live room and user, and restored when the
 * screen opens again.
 */
package com.callato.caibeitv.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.database.model.LiveBackPlayInfoBean;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.entity.LiveBean;
import com.callato.caibeitv.entity.LivePlayUrlBean;
import com.callato.caibeitv.entity.LiveUserBean;
import com.callato.caibeitv.entity.MohrssRuleBean;
import com.callato.caibeitv.entity.NetWorkChangeEvent;
import com.callato.caibeitv.entity.ReportBean;
import com.callato.caibeitv.extra.stats.EventStatistics;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.LiveCheckStartRequest;
import com.callato.caibeitv.network.request.GetProjectCheckRuleRequest;
import com.callato.caibeitv.network.request.ReportRequest;
import com.callato.caibeitv.network.request.UploadDataRequest;
import com.callato.caibeitv.ui.view.PictureCheckPoint;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.ui.view.dialog.LiveCheckDialog;
import com.callato.caibeitv.ui.view.dialog.MessageCheckListener;
import com.callato.caibeitv.ui.view.dialog.ReportDialog;
import com.callato.caibeitv.ui.view.dialog.UserInfoDialog;
import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.ProjectJumpNextProcessUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.UserAccout;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播回看播放器
 */
public class LiveBackPlayerActivity extends BaseOneActivity implements View.OnClickListener, ITXVodPlayListener {

    private TXCloudVideoView videoView;
    private ImageView headIcon;
    private TextView pusherNameText;
    private TextView pusherInfoText;
    private TextView progressStartText;
    private TextView progressEndText;
    private ProgressBar loadingProgress;
    private ImageView playButton;
    private SeekBar seekBar;
    private View voiceView;
    private ImageView closeButton;
    private View pusherInfoLayout;
    private UserInfoDialog userInfoDialog;
    private ReportDialog reportDialog;
    private String reportContent;
    protected Dialog reportProgressDialog;
    private Dialog mobileNetDialog;
    /**
     * Intent extra keys; start() writes them and onCreate reads them back, so both sides must use
     * these same constants.
     */
    private static final String BEAN_KEY = "bean";
    private static final String PLAY_LIST_KEY = "play_list";

    /**
     * Created lazily by the first playUrl call and reused for every later segment; it is never
     * replaced after that.
     */
    private TXVodPlayer player;
    /**
     * One config object shared by all segments; playUrl sets its cache settings again before every
     * start.
     */
    private TXVodPlayConfig playConfig = new TXVodPlayConfig();
    /**
     * Main-thread handler that runs heartbeatTask, including its delayed retries; onDestroy
     * removes those callbacks.
     */
    protected Handler handler = new Handler();
    /**
     * Written both when a drag ends and by each accepted progress update, so it doubles as the
     * one-second throttle stamp for onPlayEvent.
     */
    private long lastSeekTime = 0;  // 上次进度刷新的时刻，用于做频率控制
    /**
     * While true, progress events are dropped so the thumb stays under the user's finger instead
     * of jumping back.
     */
    private boolean isSeeking = false;  // 当前是否处于拖动进度条的动作中

    private LiveBean liveBean;                      // 当前回看的直播间
    private List<LivePlayUrlBean> playUrls;         // 当前回看的播放列表
    private boolean isPaused = false;               // 手动暂停标志
    protected boolean unusedPlayingFlag = false;    // 无用字段
    private boolean isPlaying = false;              // 是否正在播放标志
    private String currentPlayUrl;                  // 当前播放地址
    /**
     * Start time of the current segment on the overall timeline; onPlayEvent adds it to the
     * player's in-segment progress. Example: a segment starting at 1800 with player progress 60
     * shows 1860.
     */
    private int baseProgress;                       // 此时的起始进度
    private long totalDuration;                     // 整个回看时长 单位:s
    /**
     * Changed as a side effect of findPlayUrlInfo and nextPlayUrl; playUrl and getCurrentStartTime
     * read it, so it must be updated before a segment is started.
     */
    private int currentUrlIndex = 0;                // 当前播放地址index
    /**
     * In-segment offset queued until PLAY_EVT_PLAY_BEGIN; 0 means nothing is queued.
     */
    private int pendingSeekPosition = 0;            // 待拖动的位置
    private boolean unusedFlag = false;             // 无用标志
    /**
     * Zero means no watch session is open. Set by onCreate, onResume or playback begin, and
     * cleared after a successful upload.
     */
    private long watchStartTime = 0;                // 当前观看的开始时间
    /**
     * Whole seconds counted from progress updates, capped at 2 per update, and reset together with
     * watchStartTime.
     */
    private int watchedDuration = 0;                // 当前观看的时长 单位:s

    /**
     * Keys are running sums of liveBean.checkPoint, so gaps [600, 300] become keys 600 and 900.
     * Keys are removed once reached, so each one fires only once.
     */
    private HashMap<Integer, Integer> checkPointMap = new HashMap<>();  //存储检查点检查
    /**
     * Only counted down when the rule type is 1; once it reaches zero, playback is paused and
     * onResume will not resume.
     */
    private int remainingFreeTime = 0;              // 项目剩余时长 单位：s
    /**
     * True while a picture check dialog is open; it blocks a new check, automatic resume in
     * onResume and the upload in onPause.
     */
    private boolean checkPointShowing = false;      // 检测题是否显示

    @Override
    public void onClick(View v) {
        // Sends one of two tracking events, chosen by whether the project detail is showing, then
        // closes the page.
        if (v == closeButton) {
            if (EventTracker.isProjectDetailShowing()){
                EventTracker.create("100400070002")
                        .setTargetIdWithCache(EventTracker.secondaryEventCode, false)
                        .setTargetIdTwo(liveBean.liveId)
                        .setMaterialId(EventTracker.resolveProjectLevel())
                        .send();
            }else {
                EventTracker.create("100500030002")
                        .setTargetIdFromCache()
                        .send();
            }
            finish();
        } else if (v == pusherInfoLayout) {
            LiveUserBean user = LiveUserBean.presenterOf(liveBean);
            userInfoDialog.showUser(user);
        } else if (v == playButton) {
            // 已开始播放 切换暂停/继续
            if (isPlaying) {
                // 继续播放
                if (isPaused) {
                    player.resume();
                    if (playButton != null) {
                        playButton.setImageResource(R.mipmap.playback_pause);
                    }
                } else {
                    // 暂停
                    player.pause();
                    if (playButton != null) {
                        playButton.setImageResource(R.mipmap.playback_play);
                    }
                }
                // Flipped only after the player call, so isPaused always describes the state just
                // applied.
                isPaused = !isPaused;
            } else {
                // 播放器未开始 开始播放
                if (playButton != null) {
                    playButton.setImageResource(R.mipmap.playback_pause);
                }
                // Playback restarts from the segment at currentUrlIndex; its start time becomes the
                // new base progress.
                playUrl(playUrls.get(currentUrlIndex).playUrl);
            }
        }
    }

    /**
     * 检查是否需要显示服务器弹窗
     */
    private void scheduleHeartbeat() {
        // Runs the check at once; the task may later repost itself with a delay.
        handler.post(heartbeatTask);
    }

    /**
     * Kept as a field so that repeated triggers and onResume can tell that a server check dialog
     * is still open.
     */
    private LiveCheckDialog previewDialog;   // 服务器弹窗
    private Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            // Another trigger while the dialog is up is ignored, so dialogs never stack.
            if (previewDialog != null && previewDialog.isShowing()) {
                return;
            }
            // Playback pauses before the request is sent and stays paused until the dialog that
            // follows is dismissed.
            playButton.setImageResource(R.mipmap.playback_play);
            player.pause();
            LiveCheckStartRequest request = new LiveCheckStartRequest("2", liveBean.liveId, "0", false) {
                @Override
                public void onFailed(@org.jetbrains.annotations.Nullable String msg) {
                    // On failure the check is retried every 15 s, with playback still paused,
                    // until a token arrives or the page closes.
                    if (!isFinishing()) {
                        handler.postDelayed(heartbeatTask, 15 * 1000);
                    }
                }

                @Override
                public void onTokenReceived(String liveProcessToken) {
                    // Dismissing this dialog resumes playback and shows the pause icon, without
                    // changing isPaused.
                    previewDialog = new LiveCheckDialog(LiveBackPlayerActivity.this, 3 * 60, liveProcessToken);
                    previewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            playButton.setImageResource(R.mipmap.playback_pause);
                            player.resume();
                        }
                    });
                    previewDialog.show();
                }
            };
            HttpManager.getInstance().post(request);
        }
    };

    /**
     * 流量环境提示
     */
    private void showMobileNetDialog() {
        // Built once and reused; it cannot be cancelled, so the user must either close the page or
        // confirm, and the confirm button only dismisses it.
        if (mobileNetDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(LiveBackPlayerActivity.this);
            builder.setTitle(R.string.tips);
            builder.setMessage(R.string.mobile_net_work_tips);
            builder.setCancelable(false);
            builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setPositiveButton(R.string.net_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            mobileNetDialog = builder.create();
        }
        // Prevents showing the dialog on a finishing activity or showing it twice, because both
        // network checks and bus events call this method.
        if (!isFinishing() && !mobileNetDialog.isShowing()) {
            mobileNetDialog.show();
        }
    }

    /**
     * 构造并上传观看记录
     */
    private void uploadWatchRecord() {
        try {
            // Nothing is sent when no session is open or no second was counted, for example a
            // pause right after an earlier upload.
            if (watchStartTime == 0 || watchedDuration == 0) {
                return;
            }
            long watchEndTime = System.currentTimeMillis();
            JSONArray liveArray = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("room", liveBean.liveId);//直播间
            if (UserAccout.isLogin()) {
                obj.put("user", UserAccout.getUserId());//用户
            } else {
                obj.put("user", "0");//用户
            }
            obj.put("is_online", 0);//是否在线
            obj.put("duration", watchedDuration);//观看时长
            // Both timestamps are sent as whole seconds since the epoch.
            obj.put("start_time", watchStartTime / 1000);//开始时间
            obj.put("end_time", watchEndTime / 1000);//结束时间
            liveArray.put(obj);

            JSONObject data = new JSONObject();
            data.put("live_play", liveArray);
            UploadDataRequest request = new UploadDataRequest(data.toString());
            HttpManager.getInstance().postWithContext(this, request);
            LogUtils.d("Upload", data.toString());
            // Cleared only after the request is posted; if building the JSON throws, the counters
            // stay and are sent on a later attempt.
            watchStartTime = 0;
            watchedDuration = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a connected mobile network raises the data usage dialog; Wi-Fi or no active network
     * does nothing.
     */
    private void checkNetworkState() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    showMobileNetDialog();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_back_play);
        statusBar.fitsSystemWindows(true).statusBarColor(R.color.black).init();

        // Both extras are expected from start(); liveBean and the play list are used without null
        // checks from this point on.
        liveBean = (LiveBean) getIntent().getSerializableExtra(BEAN_KEY);
        //播放统计
        EventTracker.create("101900060001")
                .sendPending()
                .setMaterialId(liveBean.liveId)
                .setTargetIdFromCache()
                .setMaterialId(EventTracker.getGroupSourceType())
                .send();
        playUrls = (List<LivePlayUrlBean>) getIntent().getSerializableExtra(PLAY_LIST_KEY);

        videoView = (TXCloudVideoView) findViewById(R.id.video_view);
        videoView.setKeepScreenOn(true);
        pusherInfoLayout = findViewById(R.id.layout_live_pusher_info);
        pusherInfoLayout.setOnClickListener(this);
        headIcon = (ImageView) findViewById(R.id.img_head_icon);
        pusherNameText = (TextView) findViewById(R.id.txt_pusher_name);
        pusherInfoText = (TextView) findViewById(R.id.txt_pusher_info);
        closeButton = (ImageView) findViewById(R.id.ic_close);
        closeButton.setOnClickListener(this);
        progressStartText = (TextView) findViewById(R.id.progress_time_start);
        progressEndText = (TextView) findViewById(R.id.progress_time_end);
        loadingProgress = (ProgressBar) findViewById(R.id.loadingprogress);
        playButton = (ImageView) findViewById(R.id.play_btn);
        playButton.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        // When scrubbing is not allowed, the bar is disabled and a toast explains it, but progress
        // still moves the thumb.
        seekBar.setEnabled(liveBean.backPlayCanMove);
        if (!liveBean.backPlayCanMove){
            ToastUtils.showSingletonToast("当前视频禁止拖动");
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // 随着进度条拖动实时更新时间
                if (progressStartText != null) {
                    // Seconds become hh:mm:ss, for example 3725 gives 01:02:05.
                    progressStartText.setText(String.format(Locale.CHINA, "%02d:%02d:%02d",
                            i / 3600, i % 3600 / 60, i % 60));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Stamping the time here makes onPlayEvent skip progress events for the next
                // second, which gives the seek time to take effect before the bar is redrawn.
                lastSeekTime = System.currentTimeMillis();
                isSeeking = false;
                // 处理拖动
                seekToPosition(seekBar.getProgress());
            }
        });

        // A report from the user dialog stores its content and opens the reason picker; the chosen
        // reason and that content go to submitReport.
        userInfoDialog = new UserInfoDialog(this);
        userInfoDialog.setListener(new UserInfoDialog.OnReportListener() {
            @Override
            public void onReport(String content) {
                reportContent = content;
                reportDialog.show();
            }
        });
        reportDialog = new ReportDialog(this, "live_viewer");
        reportDialog.setListener(new ReportDialog.ReportListener() {
            @Override
            public void onReportSelected(ReportBean bean) {
                submitReport(bean, reportContent);
            }
        });

        // 加载老师头像信息
        Glide.with(this).load(liveBean.teacherHead_thumb)
                .asBitmap()
                .centerCrop()
                .placeholder(R.color.image_bg).into(headIcon);
        pusherNameText.setText(liveBean.teacherName);
        if (!TextUtils.isEmpty(liveBean.company)) {
            pusherInfoText.setText(liveBean.company);
        } else {
            pusherInfoText.setText("");
        }

        // 音频直播 加载音频视图
        if (liveBean.type == 2) {
            inflateVoiceLayout();
        }

        // The sum of segment durations; totalDuration % 3600 % 60 equals totalDuration % 60.
        totalDuration = getTotalDuration();
        progressEndText.setText(String.format(Locale.CHINA, "%02d:%02d:%02d", totalDuration / 3600,
                totalDuration % 3600 / 60, totalDuration % 3600 % 60));
        // 开始播放
        playUrl(playUrls.get(currentUrlIndex).playUrl);
        // Opens the first watch session as soon as the first segment is requested.
        watchStartTime = System.currentTimeMillis();

        // 检测是否有历史播放记录
        List<LiveBackPlayInfoBean> savedRecords = DatabaseHelper.queryWhereEqualsAnd(LiveBackPlayInfoBean.class,
                "live_id", liveBean.liveId,
                "user_id", UserAccout.getUserId());
        // The first stored record for this room and user gives the resume point on the overall
        // timeline. Example: a saved 2000 with segments 0–1800 and 1800–3600 switches to the
        // second segment at offset 200.
        if (savedRecords != null && savedRecords.size() > 0) {
            int progress = savedRecords.get(0).progress;
            if (progress > 0) {
                seekToPosition(progress);
                LogUtils.i("TAG", "回看进度：" + progress);
            }
        }

        setPageInfo("13000000", "recorded_watch");

        if (liveBean != null && liveBean.checkPoint != null && liveBean.checkPoint.size() > 0) {
            // Running total, so each checkpoint offset is measured from the start of the whole
            // recording, not from the previous checkpoint.
            int pos = 0;
            for (int i = 0; i < liveBean.checkPoint.size(); i++) {
                pos += liveBean.checkPoint.get(i);
                checkPointMap.put(pos, pos);
            }
        }

        //设置项目直播时剩余时间
        if (GetProjectCheckRuleRequest.Companion.getRuleType() == 1){
            // Under rule type 1 the remaining allowed play time comes from the project rule
            // request and is counted down by reduceFreeTime.
            remainingFreeTime = GetProjectCheckRuleRequest.Companion.getSurplusPlayDuration();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued heartbeat runs stops delayed retries from sending requests or opening
        // dialogs after the page is gone.
        handler.removeCallbacks(heartbeatTask);
        videoView.onDestroy();
        stopPlayer(true);
    }

    /**
     * The bus is registered only between onResume and onPause, so network changes are handled only
     * while the page is in front.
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

    /**
     * 网络状态 播放器事件回调
     */
    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
        // Width greater than height renders in landscape; square or taller video renders in
        // portrait.
        if (bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH) > bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT)) {
            // 当视频宽度大于视频高度
            if (player != null) {
                player.setRenderRotation(TXLiveConstants.RENDER_ROTATION_LANDSCAPE);
            }
        } else {
            if (player != null) {
                player.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
            }
        }
    }

    /**
     * Pauses the player, stops bus events, and uploads the session unless a picture check is open.
     * The seek bar value, in overall seconds, is then saved as the resume point.
     */
    @Override
    protected void onPause() {
        super.onPause();
        videoView.onPause();
        player.pause();
        EventBus.getDefault().unregister(this);
        if (!checkPointShowing) {
            uploadWatchRecord();
        }
        //记录播放进度
        saveProgress(seekBar.getProgress());
    }

    /**
     * Resumes only when every blocker is clear: no manual pause, no picture check, no server check
     * dialog and, under rule type 1, free time left. The watch session restarts if the upload in
     * onPause cleared it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        videoView.onResume();
        // 手动暂停标志结束 当前并未主动暂停 继续播放 否则需要手动点击播放按钮
        if (!isPaused && !checkPointShowing && (previewDialog == null || !previewDialog.isShowing())
                && !(GetProjectCheckRuleRequest.Companion.getRuleType() == 1 && remainingFreeTime <= 0)) {
            player.resume();
        }
        EventBus.getDefault().register(this);
        checkNetworkState();
        if (watchStartTime == 0) {
            watchStartTime = System.currentTimeMillis();
        }
    }

    /**
     * 腾讯云视频播放器点播事件回调
     */
    @Override
    public void onPlayEvent(final TXVodPlayer txVodPlayer, final int event, final Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {   // 播放进度
            // 处于拖动状态时不更新进度
            if (isSeeking) {
                return;
            }
            // 获取从开始播放到目前的进度长度
            final int progress = baseProgress + param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            final int max = (int) totalDuration;
            long thisTime = System.currentTimeMillis();
            // Allows at most one update per second and drops updates for a second after a drag
            // ends, because both paths write lastSeekTime.
            if (Math.abs(thisTime - lastSeekTime) < 1000L) {
                return;
            }
            lastSeekTime = thisTime;
            // The step from the bar's last shown value decides how much watching to count.
            // Example: bar at 100 and new progress 101 adds 1; 104 adds only 2; 95 adds nothing.
            int duration = progress - seekBar.getProgress();
            // 单次计时最多累加2秒
            if (duration > 2){
                watchedDuration += 2;
                reduceFreeTime(2);
            }else if (duration > 0){
                watchedDuration += duration;
                reduceFreeTime(duration);
            }
            LogUtils.e("Live_Back", "Duration:" + watchedDuration);

            if (seekBar != null) {
                seekBar.setProgress(progress);
            }

            if (GetProjectCheckRuleRequest.Companion.getRuleType() == 1) {
                ArrayList<MohrssRuleBean> mohrssRuleBeans = GetProjectCheckRuleRequest.Companion.getRuleList();
                // Only the head of the rule list is checked, so rules fire in list order. A rule
                // fires as soon as its time is reached, and only when no picture check is already
                // open.
                if (!checkPointShowing && mohrssRuleBeans != null && mohrssRuleBeans.size() > 0 && mohrssRuleBeans.get(0).getTime() <= progress) {
                    playButton.setImageResource(R.mipmap.playback_play);
                    player.pause();
                    final MohrssRuleBean mohrssRuleBean = mohrssRuleBeans.get(0);
                    // The rule is removed from the list it came from before the dialog opens, so
                    // the same rule never fires twice.
                    mohrssRuleBeans.remove(0);
                    checkPointShowing = true;
                    // Playback stays paused until the check reports success; only then is the flag
                    // cleared and the player resumed.
                    PictureCheckPoint pictureCheckPoint = new PictureCheckPoint(this, GetProjectCheckRuleRequest.getCachedProjectId(), mohrssRuleBean.getType(), mohrssRuleBean.getIndex(), new MessageCheckListener() {
                        @Override
                        public void onCheckSuccess() {
                            checkPointShowing = false;
                            playButton.setImageResource(R.mipmap.playback_pause);
                            player.resume();
                        }
                    });
                    pictureCheckPoint.showTipsDialog();
                }
            }else if (GetProjectCheckRuleRequest.Companion.getRuleType() == 2){
                // A key fires once progress reaches or passes it, even if throttling or a seek
                // skipped its exact second. Each passed key is removed so it fires only once.
                if (checkPointMap != null){
                    boolean reached = false;
                    Iterator<Integer> keys = checkPointMap.keySet().iterator();
                    while (keys.hasNext()) {
                        if (keys.next() <= progress) {
                            keys.remove();
                            reached = true;
                        }
                    }
                    // Several keys passed in one update still start just one server check.
                    if (reached) {
                        scheduleHeartbeat();
                    }
                }
            }

            if (progressStartText != null) {
                progressStartText.setText(String.format(Locale.CHINA, "%02d:%02d:%02d",
                        progress / 3600, progress % 3600 / 60, progress % 60));
            }
            if (seekBar != null) {
                // The max follows totalDuration so that the bar spans all segments instead of one.
                seekBar.setMax(max);
            }
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            ToastUtils.showToast("网络错误! 请检查!");
            playButton.setImageResource(R.mipmap.playback_play);
            videoView.onPause();
            // 发生网络错误 会导致播放中断 重置状态
            stopPlayer(false);
            isPaused = false;
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            loadingProgress.setVisibility(View.VISIBLE);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            // Applies an offset queued by seekToPosition while the player was not yet playing,
            // then clears it.
            if (pendingSeekPosition != 0) {
                player.seek(pendingSeekPosition);
                pendingSeekPosition = 0;
            }
            if (watchStartTime == 0) {
                watchStartTime = System.currentTimeMillis();
            }
            loadingProgress.setVisibility(View.GONE);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // 播放下一段
            String playUrl = nextPlayUrl();
            if (!TextUtils.isEmpty(playUrl)) {
                playUrl(playUrl);
            } else {
                // 视频播放结束 重置状态
                stopPlayer(false);
                isPaused = false;
                if (progressStartText != null) {
                    progressStartText.setText("00:00:00");
                    //清空进度
                    saveProgress(0);
                }
                if (seekBar != null) {
                    seekBar.setProgress(0);
                }
                if (playButton != null) {
                    playButton.setImageResource(R.mipmap.playback_play);
                }
                uploadWatchRecord();
                ProjectJumpNextProcessUtils.get().showJumpNext(this);
            }
        }
    }

    /**
     * 保存播放记录到数据库
     *
     * @param position
     */
    private void saveProgress(int position) {
        // Keyed by room and user; onCreate later reads the first matching record back.
        LiveBackPlayInfoBean infoBean = new LiveBackPlayInfoBean();
        infoBean.liveId = liveBean.liveId;
        infoBean.userId = UserAccout.getUserId();
        infoBean.progress = position;
        DatabaseHelper.save(infoBean);
    }

    /**
     * Only counts down under rule type 1. At zero or below it pauses playback and shows a limit
     * notice whose button closes the page.
     */
    private void reduceFreeTime(int second) {
        if (1 == GetProjectCheckRuleRequest.Companion.getRuleType()) {
            remainingFreeTime -= second;
            if (remainingFreeTime <= 0) {
                player.pause();
                DialogUtils.showTimeLimitTips(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Fills both extras read by onCreate; the list is cast to Serializable, so the caller must
     * pass a serializable list.
     */
    public static void start(Context context, LiveBean bean, List<LivePlayUrlBean> playUrlBeans) {
        Intent intent = new Intent(context, LiveBackPlayerActivity.class);
        intent.putExtra(BEAN_KEY, bean);
        intent.putExtra(PLAY_LIST_KEY, (Serializable) playUrlBeans);
        context.startActivity(intent);
    }

    /**
     * A segment URL together with the offset inside that segment, in the same seconds as overall
     * progress.
     */
    public static class PlayUrlPosition {
        public String playUrl;
        public long offset;
    }

    /**
     * Reuses one player and sets the view and listener again each time, because stopPlayer
     * detaches the listener. The index must already point at this URL's segment, since
     * baseProgress is read from it.
     */
    private void playUrl(String playUrl) {
        if (player == null) {
            player = new TXVodPlayer(this);
        }
        player.setPlayerView(videoView);
        player.setVodListener(this);
        if (liveBean.pushPlatform == 1) {
            player.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        }

        playConfig.setCacheFolderPath(MainApplication.getInstance().getImCacheDir());
        // The cache holds up to three items in the application's IM cache folder.
        playConfig.setMaxCacheItems(3);
        player.setConfig(playConfig);

        int result = player.startPlay(playUrl);
        // A non-zero start result counts as a failure: the player is released and isPlaying stays
        // false, so the play button will try again.
        if (result != 0) {
            ToastUtils.showToast("视频流播放失败");
            playButton.setImageResource(R.mipmap.playback_play);
            videoView.onPause();
            stopPlayer(true);
        } else {
            isPlaying = true;
            currentPlayUrl = playUrl;
        }
        baseProgress = getCurrentStartTime();
    }

    /**
     * 停止播放器
     *
     * @param clear 是否停止后资源同时回收
     */
    private void stopPlayer(boolean clear) {
        // The listener is detached before stopping, so no events arrive while the player stops;
        // clear also releases the player's resources.
        if (player != null) {
            player.setVodListener(null);
            player.stopPlay(clear);
            isPlaying = false;
        }
    }

    private void submitReport(final ReportBean bean, final String content) {
        // The progress dialog is created once and dismissed by both the success and the failure
        // callback.
        if (reportProgressDialog == null)
            reportProgressDialog = DialogUtils.createProgressDialog(this);
        reportProgressDialog.show();
        ReportRequest request = new ReportRequest(bean.id, "live_viewer", liveBean.liveId, content) {

            @Override
            public void onSubmitSuc() {
                ToastUtils.showToast("举报成功");
                reportProgressDialog.dismiss();
            }

            @Override
            public void onSubmitfail(String msg) {
                ToastUtils.showToast(msg);
                reportProgressDialog.dismiss();
            }
        };
        HttpManager.getInstance().post(request);
    }

    /**
     * 跳转到总体进度中的指定位置 地址不同时切换播放地址
     *
     * @param position 总体进度位置
     */
    private void seekToPosition(long position) {
        // Three cases: a position outside every segment does nothing. In the current segment, the
        // player seeks at once if it is playing, or the offset is queued. In another segment, that
        // segment is started and the offset is queued for playback begin.
        PlayUrlPosition target = findPlayUrlInfo(position);
        if (target != null) {
            if (currentPlayUrl.equals(target.playUrl)) {
                if (player.isPlaying()) {
                    player.seek((int) target.offset);
                } else {
                    pendingSeekPosition = (int) target.offset;
                }
            } else {
                // The old stream is stopped directly; playUrl then reads the index that
                // findPlayUrlInfo has just set.
                player.stopPlay(true);
                playUrl(target.playUrl);
                pendingSeekPosition = (int) target.offset;
            }
        }
    }

    /**
     * 根据所有播放列表 计算出总体进度对应的播放地址与该地址内的进度【实际进度 = 总体进度 - 该地址的起始时间】
     *
     * @param offset 总体进度位置
     */
    public PlayUrlPosition findPlayUrlInfo(long offset) {
        // Returns the first segment whose inclusive start..end range holds the offset, so a value
        // on a shared boundary belongs to the earlier segment. It also moves currentUrlIndex to
        // that segment. Example: segments 0–1800 and 1800–3600 with 1800 give the first segment at
        // offset 1800.
        if (playUrls == null) {
            return null;
        }
        for (int i = 0; i < playUrls.size(); i++) {
            LivePlayUrlBean tempVideo = playUrls.get(i);
            if (tempVideo.format_startTime <= offset && offset <= tempVideo.format_endTime) {
                PlayUrlPosition ret = new PlayUrlPosition();
                ret.playUrl = tempVideo.playUrl;
                ret.offset = offset - tempVideo.format_startTime;
                currentUrlIndex = i;
                return ret;
            }
        }
        return null;
    }

    /**
     * Start of the current segment on the overall timeline, cut to int; 0 when there is no list.
     */
    private int getCurrentStartTime() {
        if (playUrls == null) {
            return 0;
        }
        return (int) playUrls.get(currentUrlIndex).format_startTime;
    }

    /**
     * 取播放列表中的下一个视频地址 没有时重置index并返回空
     */
    private String nextPlayUrl() {
        if (playUrls == null) {
            return "";
        }
        if (currentUrlIndex + 1 < playUrls.size()) {
            currentUrlIndex++;
            return playUrls.get(currentUrlIndex).playUrl;
        } else {
            currentUrlIndex = 0;
            return "";
        }
    }

    /**
     * 直播回看时长
     *
     * @return 时长 单位：s
     */
    private long getTotalDuration() {
        // Adds up each segment's duration field; the start and end times are not used here.
        if (playUrls == null) {
            return 0;
        }
        long result = 0;
        for (int i = 0; i < playUrls.size(); i++) {
            result += playUrls.get(i).duration;
        }
        return result;
    }

    private void inflateVoiceLayout() {
        // Inflates the audio stub before its child views can be found; onCreate calls this only
        // for type 2 rooms.
        ViewStub viewStub = (ViewStub) findViewById(R.id.view_live_voice);
        viewStub.inflate();
        ImageView headView = (ImageView) findViewById(R.id.img_user_head);
        TextView nameTxt = (TextView) findViewById(R.id.txt_voice_name);
        TextView titleTxt = (TextView) findViewById(R.id.txt_voice_title);
        // 加载视图信息
        Glide.with(this).load(liveBean.teacherHead_thumb).asBitmap().into(headView);
        nameTxt.setText(liveBean.teacherName);
        titleTxt.setText(liveBean.title);
    }

    @Override
    public void reportPageStay() {
        // Sends page stay time with the live id attached, only when setPageInfo has supplied both
        // a page name and an id.
        if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(pageId)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("live_id", liveBean.liveId);
            EventStatistics.getSingleton().logEvent(pageName, pageId, startTime, endTime, params);
        }
    }
}
