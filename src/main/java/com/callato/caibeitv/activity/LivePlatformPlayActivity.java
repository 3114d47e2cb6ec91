/*
 * Plays a live stream in a full-screen activity and runs the live room around it: chat, gifts,
 * viewer avatars and counts, timed check-point dialogs, and status and watch-time reporting.
 * Startup runs as a chain of callbacks. onCreate joins the chat room; a successful join sends an
 * enter message and requests the play URL; the URL callback starts the Tencent live player, whose
 * events drive the loading and error views. playState and retryCount record what failed, so the
 * retry button and the stream-status check know whether to refetch the URL, restart playback or
 * rejoin the room. Timed work shares mainHandler and two other handlers; pause and destroy remove
 * those tasks, stop playback and detach listeners, while a separate status poll runs from creation
 * until destroy sends a final state.
 */
package com.callato.caibeitv.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.adapter.LiveChatMsgAdapter;
import com.callato.caibeitv.adapter.LiveUserAvatarListAdapter;
import com.callato.caibeitv.database.model.UserInfo;
import com.callato.caibeitv.entity.EventCheckPoint;
import com.callato.caibeitv.entity.Gift;
import com.callato.caibeitv.entity.IMChatEntity;
import com.callato.caibeitv.entity.LiveBean;
import com.callato.caibeitv.entity.LiveEventBean;
import com.callato.caibeitv.entity.LivePlayUrlBean;
import com.callato.caibeitv.entity.LiveUserBean;
import com.callato.caibeitv.entity.MohrssRuleBean;
import com.callato.caibeitv.entity.NetWorkChangeEvent;
import com.callato.caibeitv.entity.ReportBean;
import com.callato.caibeitv.extra.stats.EventStatistics;
import com.callato.caibeitv.listener.OnItemClickListener;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.CheckPointConfirmRequest;
import com.callato.caibeitv.network.request.LearnStatusSyncRequest;
import com.callato.caibeitv.network.request.LiveCheckStartRequest;
import com.callato.caibeitv.network.request.LiveTimelineRequest;
import com.callato.caibeitv.network.request.LiveUserListRequest;
import com.callato.caibeitv.network.request.GetProjectCheckRuleRequest;
import com.callato.caibeitv.network.request.PushStatusCallback;
import com.callato.caibeitv.network.request.ReportRequest;
import com.callato.caibeitv.network.request.SendGiftRequest;
import com.callato.caibeitv.network.request.UploadDataRequest;
import com.callato.caibeitv.push.ChatRoomMessage;
import com.callato.caibeitv.ui.view.LiveShowGiftView;
import com.callato.caibeitv.ui.view.PictureCheckPoint;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.ui.view.dialog.GiftDialog;
import com.callato.caibeitv.ui.view.dialog.LiveCheckDialog;
import com.callato.caibeitv.ui.view.dialog.LiveIntroduceDialog;
import com.callato.caibeitv.ui.view.dialog.LivePlayGiftLandScapeDialog;
import com.callato.caibeitv.ui.view.dialog.MessageCheckListener;
import com.callato.caibeitv.ui.view.dialog.MessageInputDialog;
import com.callato.caibeitv.ui.view.dialog.ReportDialog;
import com.callato.caibeitv.ui.view.dialog.UserInfoDialog;
import com.callato.caibeitv.utils.IMConstant;
import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.UserAccout;
import com.callato.caibeitv.utils.live.IMChatRoomMgr;
import com.callato.caibeitv.utils.live.LivePlayMgr;
import com.callato.caibeitv.utils.live.LiveUtils;
import com.callato.caibeitv.utils.live.TCSwipeAnimationController;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.rong.imlib.model.Message;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import tyrantgit.widget.HeartLayout;

/**
 * Acts as its own click listener, Tencent player listener, text-send target for the input dialog,
 * chat-room message listener and play-URL listener. The singleton managers and the player
 * therefore call straight back into this instance until stopPlayback and onDestroy detach them.
 */
public class LivePlatformPlayActivity extends BaseOneActivity implements View.OnClickListener, ITXLivePlayListener,
        MessageInputDialog.TextSendListener, IMChatRoomMgr.IMChatRoomListener, LivePlayMgr.PlayerListener {

    /**
     * Intent extra key shared by launch, which stores the LiveBean, and onCreate, which reads it
     * back.
     */
    private static final String BEAN_EXTRA = "bean";
    private LiveChatMsgAdapter chatAdapter;

    ///腾讯云相关
    protected TXCloudVideoView videoView;
    /**
     * Created in initViews, and randomColor depends on it, so heart colours can only be drawn
     * after initViews has run.
     */
    private Random random;
    /**
     * Created by the first startPlay and reused on every later restart; stopPlayback stops it but
     * keeps the instance.
     */
    private TXLivePlayer player;

    private LiveShowGiftView giftView;
    private HeartLayout heartLayout;
    //直播信息
    private LiveEventBean liveEvent;
    private View enterRoomView;
    protected LiveBean liveBean;

    private TextView enterRoomText;
    private View playErrorView;
    private TextView errorText;
    private ImageView errorImage;
    private Paint paint;
    private TextView retryText;
    private int gradientSize;
    private ImageView errorBackground;
    private LinearGradient gradient;
    private IMChatRoomMgr chatRoomManager;
    private TCSwipeAnimationController swipeController;
    private LivePlayMgr livePlayManager;
    private GestureDetectorCompat gestureDetector;
    private RecyclerView avatarList;
    private UserInfo userInfo;
    private LiveUserAvatarListAdapter avatarAdapter;
    private RelativeLayout uiRoot;
    private CheckBox hideToggle;
    private ImageView loadingImage;
    private TranslateAnimation enterAnimation;
    private MessageInputDialog inputDialog;
    private LivePlayGiftLandScapeDialog giftDialog;
    private LiveCheckDialog countdownDialog;
    private LiveIntroduceDialog descDialog;
    private UserInfoDialog userProfileDialog;
    private ReportDialog reportDialog;
    private Dialog networkDialog;
    private View pusherInfoView;
    private ImageView headIcon;
    private TextView pusherNameText;
    private TextView pusherInfoText;
    private ImageView liveTypeIcon;
    protected Dialog loadingDialog;
    private TextView liveCountText;
    private ImageView closeButton;
    private ImageView giftButton;
    private ImageView introduceButton;
    /**
     * Set true when startPlay gets a zero result from the player, and false in stopPlayback.
     */
    private boolean playStarted;
    private View questionView;
    private TextView titleText;
    /**
     * Copied from the LiveBean in onCreate and used as the room id in most requests and in
     * check-point matching.
     */
    private String liveId;

    private RecyclerView chatList;

    /**
     * Holds the reported user between the profile dialog's report callback and the report dialog's
     * selection, because the report dialog only returns the reason.
     */
    private String reportUserId;

    /**
     * 最新的50条消息
     */
    private LinkedList<IMChatEntity> chatEntities = new LinkedList<>();

    /**
     * A single config object reused for every player start.
     */
    private TXLivePlayConfig playConfig = new TXLivePlayConfig();

    /**
     * 当前直播间用户列表
     */
    private List<LiveUserBean> liveUsers = new ArrayList<>();
    private boolean hasLoaded = false;
    /**
     * Chosen from the URL scheme in startPlay before each start.
     */
    private int playType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
    /**
     * Set by onPause. onResume restarts playback only when it is set, so the first onResume after
     * onCreate does not start the stream; the play-URL callback starts it instead.
     */
    protected boolean paused = false;
    /**
     * Replaced in onCreate by the bean's chat_room value before the room is joined.
     */
    protected String chatRoomId = "3";
    /**
     * Replaced by the first URL returned in onGetPlayUrlCallback; both startPlay and
     * checkLiveStatus read it.
     */
    protected String playUrl = "http://liveplay.example/live/stream.flv";
    /**
     * Created on the thread that constructs the activity, which is the main thread, so runnables
     * posted here can touch views. Most timers in this class share it, which lets onDestroy clear
     * them in one call.
     */
    protected Handler mainHandler = new Handler();

    /**
     * 开始播放的时间（ms）
     */
    private long playStartTime = 0;
    /**
     * 最近一次有用户进入房间的时间
     */
    private long lastEnterTime = 0;
    /**
     * 重试次数
     */
    private int retryCount = 0;
    /**
     * 在线人数
     */
    private int watchCount = 0;
    /**
     * 用户列表刷新间隔
     */
    private int userListIntervalMs = 5000;
    /**
     * 重试时的处理：1-重新获取播放地址，2-重新播放，其他-重新加入聊天室
     */
    private int playState = 0;

    /**
     * 开始观看的时间
     */
    private long watchStartTime = 0;
    /**
     * 轮询状态：1-首次，2-轮询中，3-已退出
     */
    private int pollState = 1;

    /**
     * 显示时间到的对话框
     */
    private Runnable showCloseDialogTask = new Runnable() {
        // Posted by scheduleCloseTimer when the remaining allowed play time runs out; the button
        // on the tips dialog closes the activity.
        @Override
        public void run() {
            DialogUtils.showTimeLimitTips(LivePlatformPlayActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    };
    /**
     * 轮询检查弹窗的任务
     */
    private Runnable pollCheckPointTask = new Runnable() {
        // Asks the server for a check-point token for this live room and shows a 180-second check
        // dialog. If a check dialog is already showing, it returns without posting itself again. A
        // failed request tries again every 15 seconds.
        @Override
        public void run() {
            if (countdownDialog != null && countdownDialog.isShowing())
                return;
            LiveCheckStartRequest request = new LiveCheckStartRequest(
                    "2",
                    liveId,
                    "0",
                    true
            ) {
                @Override
                public void onFailed(@org.jetbrains.annotations.Nullable String message) {
                    mainHandler.postDelayed(pollCheckPointTask, 15_000);
                }

                @Override
                public void onTokenReceived(String token) {
                    // Each token replaces countdownDialog, which is the dialog the isShowing guard
                    // above checks. Its dismiss listener chains on to the next entry of the
                    // check-point schedule.
                    countdownDialog = new LiveCheckDialog(LivePlatformPlayActivity.this, 180L, token);
                    countdownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // 弹窗关闭后再排下一个任务
                            scheduleNextCheckPoint();
                        }
                    });
                    countdownDialog.show();
                }
            };
            HttpManager.getInstance().post(request);
        }
    };

    /**
     * Shows the picture check for the earliest remaining rule-type-1 rule. It removes that rule
     * from the shared list first, so scheduleNextCheckPoint then finds the following rule at index
     * 0. The next rule is scheduled only after the check succeeds; an empty list does nothing.
     */
    private Runnable showRuleTask = new Runnable() {
        @Override
        public void run() {
            ArrayList<MohrssRuleBean> rules = GetProjectCheckRuleRequest.Companion.getRuleList();
            if (rules.size() > 0) {
                MohrssRuleBean mohrssRuleBean = rules.get(0);
                rules.remove(0);
                new PictureCheckPoint(
                        LivePlatformPlayActivity.this,
                        GetProjectCheckRuleRequest.getCachedProjectId(),
                        mohrssRuleBean.getType(),
                        mohrssRuleBean.getIndex(),
                        new MessageCheckListener() {
                            @Override
                            public void onCheckSuccess() {
                                // 要在确认之后再排下一个任务
                                scheduleNextCheckPoint();
                            }
                        }
                ).showTipsDialog();
            }

        }
    };

    /*
     * 排一个隐藏所有视图的任务
     */
    Runnable hideViewsTask = new Runnable() {
        // Fades out the overlay controls. It is first posted 5 seconds after onCreate and re-armed
        // for 3 seconds by each touch in dispatchTouchEvent.
        @Override
        public void run() {
            hideViews(getAnimatableViews());
        }
    };

    /*
     * 定义一个Handler,刷新直播间的用户列表
     */
    Handler userListHandler = new Handler();
    /**
     * Refreshes the viewer avatars and asks the chat room for its member count, whose answer
     * arrives in onGetLiveUserCount. It does not repost itself: onResume runs it once, and user
     * joins or leaves re-arm it.
     */
    Runnable refreshUserCountTask = new Runnable() {
        @Override
        public void run() {
            fetchUserList();
            chatRoomManager.getChatRoomUserCount();
        }
    };

    /*
     * 定义一个Handler,定时检查最后是否有用户进入，当新进用户消失时需要隐藏布局
     */
    Handler enterRoomHandler = new Handler();
    /**
     * Checks once a second and hides the join banner after 3 seconds with no new join. Because
     * checks are one second apart, the banner goes between 3 and 4 seconds after the last join: a
     * join at 10.2 s with checks at 11, 12, 13 and 14 s is hidden at 14 s. onPause stops the loop
     * and onResume restarts it.
     */
    Runnable hideEnterRoomTask = new Runnable() {
        @Override
        public void run() {
            if (System.currentTimeMillis() - lastEnterTime >= 3000 && enterRoomView.getVisibility() == View.VISIBLE) {
                enterRoomView.setVisibility(View.GONE);
            }
            enterRoomHandler.postDelayed(this, 1000);
        }
    };
    /**
     * 轮询直播状态的任务
     */
    private Runnable pollPlayTask = new Runnable() {
        // Wraps pollLiveState so the poll can be posted on mainHandler and removed by reference in
        // onDestroy.
        @Override
        public void run() {
            pollLiveState();
        }
    };

    /**
     * 获取直播时间表
     */
    private void fetchLiveInfo() {
        // Runs on each PLAY_EVT_PLAY_BEGIN and stores the returned event in liveEvent. Failures
        // are ignored, so liveEvent keeps its previous value, which is null before the first
        // success.
        LiveTimelineRequest request = new LiveTimelineRequest(liveId) {
            @Override
            public void onEventLoaded(LiveEventBean event) {
                liveEvent = event;
            }

            @Override
            public void onGetFailure(String error) {
            }
        };
        HttpManager.getInstance().get(request);
    }

    /**
     * 获取直播间用户列表
     */
    private void fetchUserList() {
        // Replaces the whole avatar list with the server's list and keeps the server-supplied
        // interval. onUserJoined and onUserLeave pass that interval straight to postDelayed as the
        // refresh delay in milliseconds. A failure only shows a toast and leaves the list
        // unchanged.
        LiveUserListRequest request = new LiveUserListRequest(liveId) {
            @Override
            public void onGetUsers(List<LiveUserBean> liveUserList, final int interval_s) {
                userListIntervalMs = interval_s;
                liveUsers.clear();
                liveUsers.addAll(liveUserList);
                avatarAdapter.notifyDataSetChanged();
            }

            @Override
            public void onGetFailure(String error) {
                ToastUtils.showToast("获取直播间用户列表失败: " + error);
            }
        };
        HttpManager.getInstance().get(request);
    }

    /**
     * 显示固定的直播提示
     */
    private void showLiveTips() {
        // Pushes the fixed tips text into the chat list as a type 1 entry, while user and own
        // messages use type 0. initViews calls it last, so it becomes the first chat entry.
        IMChatEntity chat = new IMChatEntity();
        chat.setContent(getString(R.string.live_tips));
        chat.setType(1);
        appendChatEntity(chat);
    }

    /**
     * Sends the page-stay statistic with the live id added. It is skipped unless both page fields,
     * set by setPageInfo in onCreate, are non-empty.
     */
    @Override
    public void reportPageStay() {
        if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(pageId)) {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("live_id", liveId);
            EventStatistics.getSingleton().logEvent(pageName, pageId, startTime.longValue(), endTime.longValue(), paramsMap);
        }
    }

    /*
     * 初始化触摸手势
     */
    private void initGestures() {
        // onDown returns true so the detector keeps receiving the rest of the gesture, and each
        // single tap floats a heart in a random colour. Scrolls and flings return false, so they
        // are not consumed.
        gestureDetector = new GestureDetectorCompat(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                heartLayout.addHeart(randomColor());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
        final RelativeLayout rlPlayRoot = (RelativeLayout) findViewById(R.id.view_play_root);
        swipeController = new TCSwipeAnimationController(this);
        rlPlayRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return swipeController.processEvent(event);
            }
        });
        // Touches on the play root go only to the swipe controller, while the overlay also runs
        // the tap detector. The overlay's return value comes from the detector, so the swipe
        // controller's result is ignored there.
        uiRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 先交给滑动动画控制器处理
                swipeController.processEvent(event);
                // 同时加上手势检测
                return gestureDetector.onTouchEvent(event);
            }
        });
        // The swipe controller animates the overlay, not the video surface.
        swipeController.setAnimationView(uiRoot);
    }

    /*
     * 初始化聊天室模块
     */
    private void initChatRoom() {
        // Both managers are singletons, so registering this activity replaces any earlier
        // listener. joinChatRoom starts the startup chain that continues in onJoinGroupCallback.
        chatRoomManager = IMChatRoomMgr.getInstance();
        livePlayManager = LivePlayMgr.getInstance();
        livePlayManager.setPlayerListener(this);
        chatRoomManager.setMessageListener(this);
        chatRoomManager.joinChatRoom(chatRoomId);
    }

    /**
     * 安排下一次弹题任务
     */
    private void scheduleNextCheckPoint() {
        // For rule type 1, the first rule's time is compared with the elapsed seconds: a rule at
        // 600 s with 450 s elapsed gives a delay of 150 s, and showRuleTask is posted after 150000
        // ms. Rules already in the past are dropped, and the method recurses until it finds one
        // ahead or the list is empty. For rule type 2, the bean's checkPoint list holds delays in
        // seconds, consumed from the front, and each one posts pollCheckPointTask.
        if (GetProjectCheckRuleRequest.Companion.getRuleType() == 1) {
            ArrayList<MohrssRuleBean> rules = GetProjectCheckRuleRequest.Companion.getRuleList();
            if (rules.size() > 0) {
                int delay = rules.get(0).getTime() - GetProjectCheckRuleRequest.Companion.getElapsedSeconds();
                if (delay < 0) {
                    // 已经过了这个时间点了，取下一个
                    rules.remove(0);
                    scheduleNextCheckPoint();
                } else {
                    mainHandler.postDelayed(showRuleTask, delay * 1000);
                }
                LogUtils.e("TAG", "DELAY:" + delay);
            }
        } else if (GetProjectCheckRuleRequest.Companion.getRuleType() == 2 && liveBean != null && liveBean.checkPoint != null && liveBean.checkPoint.size() > 0) {
            // Unlike rule type 1, the entry is removed here as soon as it is scheduled, so each
            // delay is used once.
            int delay = liveBean.checkPoint.get(0);
            liveBean.checkPoint.remove(0);
            mainHandler.postDelayed(pollCheckPointTask, delay * 1000);
        }
    }

    /**
     * Only rule type 1 has a viewing limit. The remaining play seconds become the delay for the
     * time-up dialog: 1200 s posts it after 1200000 ms. The task is posted once, from onCreate,
     * and removed in onDestroy.
     */
    private void scheduleCloseTimer() {
        if (1 == GetProjectCheckRuleRequest.Companion.getRuleType()) {
            mainHandler.postDelayed(showCloseDialogTask, GetProjectCheckRuleRequest.Companion.getSurplusPlayDuration() * 1000);
        }
    }

    /**
     * 检查直播状态
     */
    private void checkLiveStatus() {
        // Asks the server why the stream broke. Status 1 and 2 show their waiting messages, with
        // retry set to restart playback. Status 3 calls startPlay again after a growing delay of
        // 1, 2 and 3 seconds for retryCount 0, 1 and 2; once retryCount reaches 3 it shows a
        // network error instead. retryCount goes back to 0 on the next PLAY_EVT_PLAY_BEGIN. Status
        // 4 switches to the detail page, and any other status does nothing.
        PushStatusCallback request = new PushStatusCallback(playUrl) {
            @Override
            public void onGetPushStatus(int status) {
                if (status == 1) {
                    playState = 2;
                    showErrorState("讲师正在赶来的路上, 敬请期待!", R.mipmap.bg_live_anchor_ontheway);
                } else if (status == 2) {
                    playState = 2;
                    showErrorState("讲师暂时离开, 马上回来!", R.mipmap.bg_live_anchor_leave);
                } else if (status == 3) {
                    if (retryCount >= 3) {
                        playState = 2;
                        showErrorState("网络异常, 请检查网络!", R.mipmap.bg_live_error);
                    } else {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startPlay();
                            }
                        }, (retryCount + 1) * 1000);
                    }
                    retryCount++;
                } else if (status == 4) {
                    navigateToReplay();
                }
            }

            @Override
            public void onGetFailure(String error) {
                // A failed status request shows the error without changing playState, so retry
                // repeats whichever step was recorded before.
                showErrorState("网络异常, 请检查网络!", R.mipmap.bg_live_error);
            }
        };
        HttpManager.getInstance().get(request);
    }

    /**
     * 产生一个随机的颜色值
     */
    private int randomColor() {
        // Each channel comes from nextInt(255), so values range from 0 to 254 and full 255 is
        // never produced.
        return Color.rgb(random.nextInt(255), random.nextInt(255), random.nextInt(255));
    }

    /*
     * 显示检查点弹窗
     */
    private void showCheckPointDialog() {
        // Uses the same token flow as pollCheckPointTask but is triggered by a pushed check-point
        // event. Its dismiss listener does nothing, so closing this dialog does not advance the
        // check-point schedule. A failed request falls back to pollCheckPointTask after 15
        // seconds.
        if (countdownDialog != null && countdownDialog.isShowing())
            return;
        LiveCheckStartRequest request = new LiveCheckStartRequest(
                "2",
                liveId,
                "0",
                true
        ) {
            @Override
            public void onFailed(@org.jetbrains.annotations.Nullable String message) {
                mainHandler.postDelayed(pollCheckPointTask, 15_000);
            }

            @Override
            public void onTokenReceived(String token) {
                countdownDialog = new LiveCheckDialog(LivePlatformPlayActivity.this, 180L, token);
                countdownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                countdownDialog.show();
            }
        };
        HttpManager.getInstance().post(request);
    }

    /*
     * 开启播放错误动画
     */
    private void startErrorAnimation() {
        // errorBackground holds the animation drawable set in initViews; the cast needs that image
        // to stay an AnimationDrawable.
        AnimationDrawable animation = (AnimationDrawable) errorBackground.getDrawable();
        if (animation != null) {
            animation.start();
        }
    }

    /*
     * 显示键盘，准备输入
     */
    private void showInputDialog() {
        // Soft input is requested as visible before show, so the keyboard opens together with the
        // dialog.
        inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        inputDialog.show();
    }

    /*
     * 显示移动网络提示对话框
     */
    private void showMobileNetworkDialog() {
        // Built once and reused. It cannot be cancelled, so the user must pick close, which
        // finishes the activity, or confirm, which only dismisses it. The isFinishing check keeps
        // it off a closing activity, and the isShowing check stops a second copy when both
        // onResume and a network-change event fire.
        if (networkDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
            networkDialog = builder.create();
        }
        if (!isFinishing() && !networkDialog.isShowing()) {
            networkDialog.show();
        }
    }

    /*
     * 显示视频加载动画
     */
    private void showLoading() {
        // Requires the loading image to carry an AnimationDrawable from the layout, because the
        // drawable is cast and started without a further check.
        if (loadingImage != null) {
            loadingImage.setVisibility(View.VISIBLE);
            AnimationDrawable animation = (AnimationDrawable) loadingImage.getDrawable();
            animation.start();
        }
    }

    /*
     * 停止错误动画
     */
    private void stopErrorAnimation() {
        AnimationDrawable animation = (AnimationDrawable) errorBackground.getDrawable();
        if (animation != null) {
            animation.stop();
        }
    }

    /*
     * 隐藏视频加载动画
     */
    private void hideLoading() {
        // Called from stopPlayback, showErrorState and the play-begin event, so the spinner is
        // cleared whenever playback ends, fails or starts rendering.
        if (loadingImage != null) {
            loadingImage.setVisibility(View.GONE);
            AnimationDrawable animation = (AnimationDrawable) loadingImage.getDrawable();
            animation.stop();
        }
    }

    /*
     * 更新在线人数显示
     */
    private void updateOnlineCount() {
        // Replaces the initial watch_count text set in initViews with the live online count.
        liveCountText.setText(watchCount + "人在线");
    }

    /**
     * Each touch restarts a 3-second fade-out timer. All overlay views fade together, so the first
     * child's alpha stands for all of them; when it is 0, the controls fade back in. The event is
     * still dispatched normally, and alpha does not block input, so a touch on a faded control
     * both reveals it and reaches it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 控件已隐藏时重新显示
        if (uiRoot.getChildAt(0).getAlpha() == 0) {
            showViews(getAnimatableViews());
        }
        // 重新计时隐藏窗口
        mainHandler.removeCallbacks(hideViewsTask);
        mainHandler.postDelayed(hideViewsTask, 3000);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Tracking runs after super.finish and reads liveBean.liveId, so liveBean must be set. The
     * event code depends on whether the project detail page is showing.
     */
    @Override
    public void finish() {
        super.finish();
        if (EventTracker.isProjectDetailShowing()) {
            EventTracker.create("100400080002").setTargetIdWithCache(EventTracker.secondaryEventCode, false).setTargetIdTwo(liveBean.liveId).setTargetSource(EventTracker.resolveProjectLevel()).send();
        } else {
            EventTracker.create("100500040002").setTargetIdFromCache().send();
        }
    }

    /**
     * Back does not close the page directly; it opens the same exit confirmation as the close
     * button.
     */
    @Override
    public void onBackPressed() {
        showConfirmDialog("当前正在直播，是否退出直播？", Boolean.valueOf(false));
    }

    /**
     * Views are matched by identity against the fields set in initViews. The presenter card builds
     * a profile from the bean, and the retry text hands off to retryPlay.
     */
    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            showConfirmDialog("当前正在直播，是否退出直播？", Boolean.valueOf(false));
        } else if (v == questionView) {
            showInputDialog();
        } else if (v == giftButton) {
            giftDialog.show();
        } else if (v == introduceButton) {
            descDialog.show();
        } else if (v == pusherInfoView) {
            LiveUserBean user = LiveUserBean.presenterOf(liveBean);
            userProfileDialog.showUser(user);
        } else if (v == retryText) {
            retryPlay();
        }
    }

    /**
     * The window feature is requested before setContentView, as Android requires. liveBean is read
     * from the intent and used at once, so the activity must be started through launch or with
     * that extra. After views and the chat room are set up, it arms the initial 5-second fade, the
     * check-point and close timers, and the first status poll with pollState 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        com.gyf.barlibrary.ImmersionBar.with(this).transparentStatusBar().fitsSystemWindows(false).init();
        setContentView(R.layout.activity_live_platform_play);
        Intent intent = getIntent();
        liveBean = (LiveBean) intent.getSerializableExtra(BEAN_EXTRA);
        chatRoomId = liveBean.chat_room;
        liveId = liveBean.liveId;
        userInfo = UserAccout.getUserInfo();
        setPageInfo("13000000", "livebroadcast_watch");
        initViews();
        initChatRoom();
        mainHandler.postDelayed(hideViewsTask, 5_000);
        watchStartTime = System.currentTimeMillis();
        scheduleNextCheckPoint();
        scheduleCloseTimer();
        pollLiveState();
    }

    /**
     * removeCallbacksAndMessages(null) clears every pending task on mainHandler, including delayed
     * startPlay retries. Setting pollState to 3 before the last pollLiveState call reports the
     * exit. The callbacks of that request do not repost, because they only reschedule in state 2.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacks(pollCheckPointTask);
        mainHandler.removeCallbacks(showRuleTask);
        mainHandler.removeCallbacks(hideViewsTask);
        mainHandler.removeCallbacks(showCloseDialogTask);
        mainHandler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            videoView.onDestroy();
        }
        stopPlayback(true);
        livePlayManager.setPlayerListener(null);
        if (chatRoomManager != null) {
            chatRoomManager.setMessageListener(null);
        }
        dismissDialogs();
        mainHandler.removeCallbacks(pollPlayTask);
        pollState = 3;
        pollLiveState();
    }

    /**
     * A pushed check-point is accepted only when its target type is "2", its sub target is "0" and
     * its target is this liveId, the same triple this class sends in its check requests. An
     * accepted event is confirmed with (true, 0); any other is confirmed with (false, 1). equals
     * is called on each event field, so none may be null. Events arrive only while registered,
     * between onResume and onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventCheckPoint event) {
        if (event.target_type.equals("2") && event.target.equals(liveId) && event.sub_target.equals("0")) {
            showCheckPointDialog();
            CheckPointConfirmRequest response = new CheckPointConfirmRequest(event.id, true, 0);
            HttpManager.getInstance().post(response);
        } else {
            CheckPointConfirmRequest response = new CheckPointConfirmRequest(event.id, false, 1);
            HttpManager.getInstance().post(response);
            LogUtils.e("TAG", "直播不匹配");
        }
    }

    /**
     * Only a switch to mobile data shows the warning. A switch to Wi-Fi is just logged, and a
     * warning already open stays up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetWorkChangeEvent event) {
        if (event.getNetWorkInfo() == NetWorkChangeEvent.NET_WORK_MOBILE) {
            LogUtils.e("TAG", "NET_WORK_MOBILE");
            showMobileNetworkDialog();
        } else if (event.getNetWorkInfo() == NetWorkChangeEvent.NET_WORK_WIFI) {
            LogUtils.e("TAG", "NET_WORK_WIFI");
        }
    }


    /**
     * Counts of zero or below are ignored, so the last positive value stays on screen.
     */
    @Override
    public synchronized void onGetLiveUserCount(final int onlineCount) {
        if (onlineCount > 0) {
            watchCount = onlineCount;
            updateOnlineCount();
        }
    }

    /**
     * Only the first URL in the list is used. Both failure paths set playState 1 so that retry
     * fetches the URL again; an empty list shows the waiting message, and an error code shows the
     * network message.
     */
    @Override
    public void onGetPlayUrlCallback(int errorCode, List<LivePlayUrlBean> playUrls) {
        if (errorCode == 0) {
            if (playUrls.size() > 0) {
                playUrl = playUrls.get(0).playUrl;//将url指向新获取到的Url
                startPlay();
            } else {
                // 没有获取到播放地址
                playState = 1;
                showErrorState("讲师正在赶来的路上, 敬请期待!", R.mipmap.bg_live_anchor_ontheway);
            }
        } else {
            playState = 1;
            showErrorState("网络异常, 请检查网络!", R.mipmap.bg_live_error);
        }
    }

    /**
     * On failure playState is left as it was. At its initial 0, the retry button rejoins the chat
     * room.
     */
    @Override
    public void onJoinGroupCallback(int errorCode, String desc) {
        if (errorCode == 0) {
            // 加入聊天室成功，发出进房消息
            chatRoomManager.sendEnterMessage();
            // 加入聊天室成功，开始拉流
            livePlayManager.getPlayUrl(liveId);
        } else {
            // 加入聊天室失败，显示错误
            showErrorState("加入房间出错, 请重新进入!", R.mipmap.bg_live_error);
        }
    }

    /**
     * Stops playback while keeping the last frame, and sets paused for onResume. It also stops the
     * user-list and banner loops and leaves EventBus, so check-point and network events are not
     * received while paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.onPause();
        }
        paused = true;
        stopPlayback(false);
        userListHandler.removeCallbacks(refreshUserCountTask);
        enterRoomHandler.removeCallbacks(hideEnterRoomTask);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The error view, together with the retry spinner, is dismissed only if the error view was
     * showing. A play begin resets the status-retry counter, and a network disconnect goes through
     * checkLiveStatus rather than restarting directly.
     */
    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            fetchLiveInfo();
            // 播放视频开始了
            if (playErrorView.getVisibility() == View.VISIBLE) {
                stopErrorAnimation();
                loadingDialog.dismiss();
                playErrorView.setVisibility(View.GONE);
            }
            retryCount = 0;
            hideLoading();
            String logs = "PlayTime=" + (System.currentTimeMillis() - playStartTime);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            // 缓冲中
            showLoading();
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            // 视频播放错误
            checkLiveStatus();
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
    }

    /**
     * Dispatches by message type. Enter, exit, gift and text messages are dropped when they carry
     * no user info. UI changes are posted to mainHandler, either here or inside the helpers, so
     * they run on the main thread. A kick exits only when the targets include the current user,
     * while a room-wide stop exits in every case.
     */
    @Override
    public void onReceiveMsg(ChatRoomMessage message) {

        String s = "收到消息 = " + message.type;
        io.rong.imlib.model.UserInfo userInfo = message.getUserInfo();
        switch (message.type) {
            case IMConstant.IM_CMD_ENTER_LIVE:
                if (userInfo != null) {
                    onUserJoined(userInfo);
                }
                break;
            case IMConstant.IM_CMD_EXIT_LIVE:
                if (userInfo != null) {
                    onUserLeave(userInfo);
                }
                break;
            case IMConstant.IM_CMD_GIFT:
                if (userInfo != null) {
                    showGiftMessage(userInfo, message);
                }
                break;
            case IMConstant.IM_CMD_TEXT:
                if (userInfo != null) {
                    showChatMessage(userInfo, message);
                }
                break;
            case IMConstant.SYS_KICK_USER_OUT:
                // 被踢出房间了
                if (LiveUtils.isContainCurrentUser(message.targets)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showSingletonToast("你已经被踢出直播间!");
                            exitRoom();
                        }
                    });

                }
                break;
            case IMConstant.SYS_ALL_EXIT:
                // 直播间停播了
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showSingletonToast("该直播间已被管理员关闭!");
                        exitRoom();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onSendMsgCallback(int errorCode, Message message) {
    }

    /**
     * Playback restarts only when returning from a pause. The user-list refresh and the banner
     * loop start immediately, the network type is checked, and EventBus registration resumes;
     * onPause undoes each of these.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            // 开始播放
            paused = false;
            startPlay();
        }
        if (videoView != null) {
            videoView.onResume();
        }
        userListHandler.post(refreshUserCountTask);
        enterRoomHandler.post(hideEnterRoomTask);
        checkNetwork();
        EventBus.getDefault().register(this);
    }

    /**
     * Sets the watch start only after uploadWatchLog has cleared it, so the first onStart keeps
     * the value onCreate set.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (watchStartTime == 0) {
            watchStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Every stop uploads the span watched since the last start.
     */
    @Override
    protected void onStop() {
        super.onStop();
        uploadWatchLog();
    }

    /**
     * Collects the overlay children that fade in and out. The error view, the gift display and the
     * chat list are left out, so they stay visible while the controls hide.
     */
    private List<View> getAnimatableViews() {
        int count = uiRoot.getChildCount();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View v = uiRoot.getChildAt(i);
            if (v.getId() != R.id.view_play_error && v.getId() != R.id.view_gift_item && v.getId() != R.id.im_msg_recycler_view) {
                views.add(v);
            }
        }
        return views;
    }

    /**
     * 上传观看日志
     */
    private void uploadWatchLog() {
        // Builds {"live_play":[{room, user, is_online, duration, start_time, end_time}]} with
        // times in seconds. A start at 1,000,000 ms with now at 1,065,500 ms sends duration 65,
        // start_time 1000 and end_time 1065. Users who are not logged in are sent as "0".
        // watchStartTime is reset to 0 after posting so the same span is not sent twice; any
        // exception is printed and skips the reset.
        try {
            if (watchStartTime != 0) {
                long now = System.currentTimeMillis();
                long dur = now - watchStartTime;
                JSONArray contents = new JSONArray();
                JSONObject info = new JSONObject();
                info.put("room", liveId);
                if (UserAccout.isLogin()) {
                    info.put("user", UserAccout.getUserId());
                } else {
                    info.put("user", "0");
                }
                info.put("is_online", 1);
                info.put("duration", dur / 1000);
                info.put("start_time", watchStartTime / 1000);
                info.put("end_time", now / 1000);
                contents.put(info);
                info = new JSONObject();
                info.put("live_play", contents);
                UploadDataRequest request = new UploadDataRequest(info.toString());
                HttpManager.getInstance().postWithContext(this, request);
                LogUtils.d("Upload", info.toString());
                watchStartTime = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every resume, so a viewer on mobile data sees the warning each time the page comes
     * back.
     */
    private void checkNetwork() {
        ConnectivityManager cm =
                (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo nw = cm.getActiveNetworkInfo();
            if (nw != null && nw.getState() == NetworkInfo.State.CONNECTED &&
                    nw.getType() == ConnectivityManager.TYPE_MOBILE) {
                showMobileNetworkDialog();
            }
        }
    }

    /**
     * Closes the gift, introduction, input, profile and report dialogs during destruction, then
     * disables input on the input dialog.
     */
    private void dismissDialogs() {
        if (giftDialog != null) {
            giftDialog.dismiss();
        }
        if (descDialog != null) {
            descDialog.dismiss();
        }
        if (inputDialog != null) {
            inputDialog.dismiss();
        }
        if (userProfileDialog != null) {
            userProfileDialog.dismiss();
        }
        if (reportDialog != null) {
            reportDialog.dismiss();
        }
        if (inputDialog != null) {
            inputDialog.disableInput();
        }
    }

    /**
     * Shared exit path for the confirm dialog and for server-side kicks or room shutdowns: stop
     * and clear the video, leave the chat room, then close the page.
     */
    private void exitRoom() {
        stopPlayback(true);
        leaveChatRoom();
        finish();
    }

    /**
     * Binds views and builds the dialogs once per activity. liveBean must already be read, because
     * the description, presenter card and watch count come from it, and the gift dialog needs
     * liveId.
     */
    protected void initViews() {
        random = new Random();

        uiRoot = (RelativeLayout) findViewById(R.id.view_ui);
        hideToggle = (CheckBox) findViewById(R.id.ic_tan);
        pusherInfoView = findViewById(R.id.layout_live_pusher_info);
        pusherInfoView.setOnClickListener(this);
        headIcon = (ImageView) findViewById(R.id.img_head_icon);
        pusherNameText = (TextView) findViewById(R.id.txt_pusher_name);
        pusherInfoText = (TextView) findViewById(R.id.txt_pusher_info);
        enterRoomText = (TextView) findViewById(R.id.txt_enter_room);
        enterRoomView = findViewById(R.id.view_enter_room);
        questionView = findViewById(R.id.view_question);
        questionView.setOnClickListener(this);
        chatList = (RecyclerView) findViewById(R.id.im_msg_recycler_view);
        giftButton = (ImageView) findViewById(R.id.ic_gift);
        giftButton.setOnClickListener(this);
        introduceButton = (ImageView) findViewById(R.id.ic_introduce);
        introduceButton.setOnClickListener(this);
        heartLayout = (HeartLayout) findViewById(R.id.heart_layout);
        giftView = (LiveShowGiftView) findViewById(R.id.view_gift_item);

        videoView = (TXCloudVideoView) findViewById(R.id.video_view);
        videoView.setKeepScreenOn(true);
        loadingImage = (ImageView) findViewById(R.id.loadingImageView);
        closeButton = (ImageView) findViewById(R.id.ic_close);
        closeButton.setOnClickListener(this);
        avatarList = (RecyclerView) findViewById(R.id.rv_user_avatar);
        avatarList.setVisibility(View.GONE);
        // fetchUserList refills liveUsers in place and notifies this adapter, so the list object
        // handed over here is never replaced.
        avatarAdapter = new LiveUserAvatarListAdapter(this, liveUsers);
        avatarAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                userProfileDialog.showUser(liveUsers.get(position));
            }
        });
        avatarList.setAdapter(avatarAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        avatarList.setLayoutManager(layoutManager);
        liveTypeIcon = (ImageView) findViewById(R.id.img_live_type);
        liveCountText = (TextView) findViewById(R.id.txt_live_count);
        enterAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.enter_room_in_left);
        playErrorView = findViewById(R.id.view_play_error);
        errorImage = (ImageView) findViewById(R.id.img_live_error);
        errorText = (TextView) findViewById(R.id.txt_live_error);
        retryText = (TextView) findViewById(R.id.retry_click);
        retryText.setOnClickListener(this);
        errorBackground = (ImageView) findViewById(R.id.img_error_bg);
        errorBackground.setImageResource(R.drawable.anim_live_error);

        inputDialog = new MessageInputDialog(this, R.style.IMInputDialog);
        inputDialog.setmOnTextSendListener(this);
        WindowManager.LayoutParams p = inputDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        inputDialog.getWindow().setAttributes(p);     //设置生效
        inputDialog.setCancelable(true);
        // Checking the toggle hides the gift display and the chat list; unchecking shows them
        // again.
        hideToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    giftView.setVisibility(View.GONE);
                    chatList.setVisibility(View.GONE);
                } else {
                    giftView.setVisibility(View.VISIBLE);
                    chatList.setVisibility(View.VISIBLE);
                }
            }
        });
        giftDialog = new LivePlayGiftLandScapeDialog(this, liveId, false);
        giftDialog.setOnClickSendGiftListener(new GiftDialog.OnSendGiftListener() {
            @Override
            public void onSendGift(final Gift gift) {
                // Counts of 0 block sending. A count of -1 is carried through sendGift unchanged,
                // so it never reaches 0 here. The gift is shown locally at once with this user's
                // details, while the counts update only after the server confirms.
                if (gift.totalCount == 0) {
                    ToastUtils.showToast("没有赠送礼物的机会啦!");
                    return;
                }
                if (gift.count == 0) {
                    ToastUtils.showToast(gift.giftName + "没有库存了!");
                    return;
                }
                sendGift(gift);
                gift.showNum = 1;
                gift.sendUserId = userInfo.getUserId();
                gift.headUrl = userInfo.getAvatar_thumb();
                gift.sendName = userInfo.getNickname();
                showGift(gift.clone(), true);
            }
        });
        descDialog = new LiveIntroduceDialog(this, liveBean.desc);
        userProfileDialog = new UserInfoDialog(this);
        userProfileDialog.setListener(new UserInfoDialog.OnReportListener() {
            @Override
            public void onReport(String targetUserId) {
                reportUserId = targetUserId;
                reportDialog.show();
            }
        });
        // The profile listener above refers to reportDialog, but it only runs on a later report
        // tap, after this assignment.
        reportDialog = new ReportDialog(this, "live_viewer");
        reportDialog.setListener(new ReportDialog.ReportListener() {
            @Override
            public void onReportSelected(ReportBean reason) {
                submitReport(reason, reportUserId);
            }
        });
        // Shared spinner for retryPlay and submitReport. It is closed by showErrorState, by a play
        // begin while the error view is up, and by the report callbacks.
        loadingDialog = DialogUtils.createProgressDialog(this);
        chatAdapter = new LiveChatMsgAdapter(chatEntities);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        // Reverse layout puts item 0 at the bottom. Because appendChatEntity adds at the front and
        // scrolls to 0, the newest message appears at the bottom.
        layoutManager1.setReverseLayout(true);
        layoutManager1.setStackFromEnd(true);
        chatList.setLayoutManager(layoutManager1);
        chatList.setAdapter(chatAdapter);
        com.bumptech.glide.Glide.with(this).load(liveBean.teacherHead_thumb).asBitmap().centerCrop().placeholder(R.color.image_bg).into(headIcon);
        pusherNameText.setText(liveBean.teacherName);
        if (!TextUtils.isEmpty(liveBean.company)) {
            pusherInfoText.setText(liveBean.company);
        } else {
            pusherInfoText.setText("");
        }
        // Type 2 rooms get the voice icon; other types keep the layout's icon.
        if (liveBean.type == 2) {
            liveTypeIcon.setImageResource(R.mipmap.ic_voice);
        }
        liveCountText.setText(liveBean.watch_count + "观看");
        showLiveTips();
    }

    /**
     * The action follows playState: 1 refetches the URL, 2 restarts the player, and any other
     * value rejoins the chat room. The spinner shown here is closed by showErrorState or by a play
     * begin while the error view is up.
     */
    public void retryPlay() {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createProgressDialog(this);
        }
        loadingDialog.show();
        if (playState == 1) {
            livePlayManager.getPlayUrl(liveId);
        } else if (playState == 2) {
            startPlay();
        } else {
            chatRoomManager.joinChatRoom(chatRoomId);
        }
    }

    /**
     * 跳转到直播回放页面
     */
    protected void navigateToReplay() {
        // Stores the latest online count in the bean before handing the bean to
        // LivePlayDetailActivity, then closes this page.
        stopPlayback(true);
        leaveChatRoom();
        liveBean.watch_count = watchCount;
        LivePlayDetailActivity.startViewing(this, false, liveBean);
        finish();
    }


    /**
     * 离开聊天室
     */
    public void leaveChatRoom() {
        // 发出退出消息
        chatRoomManager.sendExitMessage(2);
        // 退出聊天室
        chatRoomManager.quitChatRoom();
    }

    protected void startPlay() {
        if (playUrl.startsWith("rtmp://")) {
            playType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
        } else if ((playUrl.startsWith("http://") || playUrl.startsWith("https://"))
                && playUrl.contains(".flv")) {
            playType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
        } else {
            Toast.makeText(this, "播放地址不合法，请重新进入!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (player == null) {
            player = new TXLivePlayer(this);
        }
        player.setPlayerView(videoView);
        player.setPlayListener(this);
        player.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        player.setConfig(playConfig);
        int result = player.startPlay(playUrl, playType);
        if (result != 0) {
            playState = 2;
            showErrorState("视频流播放失败!", R.mipmap.bg_live_error);
        } else {
            playStarted = true;
            showLoading();
            playStartTime = System.currentTimeMillis();
        }
    }

    /**
     * 轮询直播状态
     */
    public void pollLiveState() {
        // Reports the viewing status with the current pollState. The first reply moves state 1 to
        // 2. In state 2 the next poll is posted after the server interval, so 30 s gives 30000 ms,
        // or after 5 s on failure. An interval of 0 or less ends polling, and state 3, set in
        // onDestroy, never reposts.
        LearnStatusSyncRequest request = new LearnStatusSyncRequest(
                "2",
                liveId,
                "0",
                pollState
        ) {
            @Override
            public void onGetInterval(int interval_s) {
                if (pollState == 1) {
                    pollState = 2;
                }
                if (pollState == 2 && interval_s > 0) {
                    mainHandler.postDelayed(pollPlayTask, interval_s * 1000);
                }
            }

            @Override
            public void onGetFail(String error) {
                if (pollState == 1) {
                    pollState = 2;
                }
                if (pollState == 2) {
                    mainHandler.postDelayed(pollPlayTask, 5_000);
                }
            }
        };
        HttpManager.getInstance().post(request);
    }

    /*
     * 显示所有控制视图
     */
    private void showViews(List<View> views) {
        // Fades each view to full opacity over 100 ms, against 500 ms for the fade-out.
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < views.size(); i++) {
            Animator alpha = ObjectAnimator.ofFloat(views.get(i), "alpha", 0, 1f);
            animators.add(alpha);
        }

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(100);
        set.start();
    }

    /**
     * 用户进入
     *
     * @param originInfo 用户信息
     */
    private synchronized void onUserJoined(io.rong.imlib.model.UserInfo originInfo) {
        // The banner work is posted to the main thread. The user-list refresh is debounced: any
        // pending run is removed and a new one is posted after userListIntervalMs, so a burst of
        // joins leads to one refresh.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String name = IMConstant.IM_NAME;
                if (originInfo != null) {
                    name = originInfo.getName();
                }
                lastEnterTime = System.currentTimeMillis();
                enterRoomText.setText(name + "进入房间啦");
                enterRoomView.setVisibility(View.VISIBLE);
                enterRoomView.startAnimation(enterAnimation);
                enterAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        userListHandler.removeCallbacks(refreshUserCountTask);
        userListHandler.postDelayed(refreshUserCountTask, userListIntervalMs);
    }


    /**
     * Entry point. The bean is put as a Serializable extra, which onCreate requires.
     */
    public static void launch(Context context, LiveBean bean) {
        Intent intent = new Intent(context, LivePlatformPlayActivity.class);
        intent.putExtra(BEAN_EXTRA, bean);
        context.startActivity(intent);
    }

    /*
     * 隐藏所有控制视图
     */
    private void hideViews(List<View> views) {
        // Hiding waits while the input or gift dialog is open, re-posting itself every 3 seconds
        // until both are closed, so the controls stay visible under an open dialog.
        if (inputDialog != null && inputDialog.isShowing()) {
            mainHandler.postDelayed(hideViewsTask, 3000);
            return;
        }
        if (giftDialog != null && giftDialog.isShowing()) {
            mainHandler.postDelayed(hideViewsTask, 3000);
            return;
        }
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < views.size(); i++) {
            Animator alpha = ObjectAnimator.ofFloat(views.get(i), "alpha", 1, 0);
            animators.add(alpha);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(500);
        set.start();
    }

    /**
     * 显示聊天消息
     *
     * @param originInfo 用户信息
     * @param message    聊天消息
     */
    private void showChatMessage(io.rong.imlib.model.UserInfo originInfo, ChatRoomMessage message) {
        // Incoming text keeps the sender's name and send type from the message; type 0 marks a
        // user message.
        IMChatEntity chat = new IMChatEntity();
        chat.setSendName(originInfo.getName());
        chat.setContent(message.content);
        chat.setSendType(message.sendType);
        chat.setType(0);

        appendChatEntity(chat);
    }

    /**
     * Rejects empty text and text over 300 UTF-8 bytes. For example, 100 Chinese characters at 3
     * bytes each make exactly 300 and pass, while 101 make 303 and are refused. Accepted text is
     * echoed locally under the name "我" with send type 3, then sent to the room.
     */
    @Override
    public void onTextSend(String msg, boolean tanmuOpen) {
        if (msg.length() == 0) {
            Toast.makeText(this, "不能发送空的消息!", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // If the charset lookup fails, the message is dropped.
            byte[] utf8 = msg.getBytes("utf8");
            if (utf8.length > 300) {
                Toast.makeText(this, "发送消息过长", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        IMChatEntity chat = new IMChatEntity();
        chat.setSendName("我");
        chat.setContent(msg);
        chat.setType(0);
        chat.setSendType(3);
        appendChatEntity(chat);

        chatRoomManager.sendTextMessage(msg, 2);
    }

    /**
     * 用户离开
     *
     * @param originInfo 用户信息
     */
    private synchronized void onUserLeave(io.rong.imlib.model.UserInfo originInfo) {
        // Leaving only re-arms the debounced refresh, in the same way onUserJoined does; no banner
        // is shown.
        userListHandler.removeCallbacks(refreshUserCountTask);
        userListHandler.postDelayed(refreshUserCountTask, userListIntervalMs);
    }

    /**
     * Gifts from others are rebuilt from the message fields and shown with isSelf false. A missing
     * portrait leaves headUrl null.
     */
    private void showGiftMessage(io.rong.imlib.model.UserInfo originInfo, final ChatRoomMessage chatMessage) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Gift gift = new Gift();
                gift.giftName = chatMessage.giftName;
                gift.giftId = chatMessage.giftId;
                gift.giftIco = chatMessage.giftUrl;
                gift.showNum = 1;
                gift.sendUserId = originInfo.getUserId();
                gift.headUrl = originInfo.getPortraitUri() != null ? originInfo.getPortraitUri().toString() : null;
                gift.sendName = originInfo.getName();
                showGift(gift, false);
            }

        });
    }

    /**
     * The listener is detached before stopping, and the player instance is kept for the next
     * startPlay. isNeedClear is passed to stopPlay: true when leaving the room and false on pause.
     */
    protected void stopPlayback(boolean isNeedClear) {
        hideLoading();
        if (player != null) {
            player.setPlayListener(null);
            player.stopPlay(isNeedClear);
            playStarted = false;
        }
    }

    /**
     * Adds the entry on the main thread and caps the list. An entry is dropped from the end only
     * when there are more than 50: with 50 entries a new one makes 51, and with 51 the oldest goes
     * first, so the count stays at 51. The scroll to position 0 runs 300 ms after the adapter is
     * notified.
     */
    private void appendChatEntity(final IMChatEntity entity) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (chatEntities.size() > 50) {
                    chatEntities.removeLast();
                }
                chatEntities.addFirst(entity);
                chatAdapter.notifyDataSetChanged();
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chatList.scrollToPosition(0);
                    }
                }, 300);
            }
        });
    }

    private void showGift(Gift chat, boolean isSelf) {
        giftView.addGift(chat, isSelf);
    }

    /**
     * This relies on loadingDialog having been created in initViews. The retry spinner is closed
     * whenever an error replaces it.
     */
    private void showErrorState(String message, int imageResource) {
        // Callers set playState before calling this when the retry action should change.
        startErrorAnimation();
        hideLoading();
        videoView.clearLastFrame(true);
        loadingDialog.dismiss();
        playErrorView.setVisibility(View.VISIBLE);
        errorText.setText(message);
        errorImage.setImageResource(imageResource);
    }

    /**
     * Both variants exit through exitRoom on confirm, and the false variant adds a cancel button.
     * The Boolean is unboxed in the if, so null would throw. Cancel on outside touch is turned off
     * after show, while back still cancels the dialog.
     */
    public void showConfirmDialog(String title, Boolean isExitDialog) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(title);
        if (isExitDialog) {
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    exitRoom();
                }
            });
        } else {
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    exitRoom();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                }
            });
        }
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Once the server accepts the gift, each count is decremented unless it is -1, so counts of 5
     * and 2 become 4 and 1. The dialog is then updated and the gift is broadcast to the room.
     * Failures are ignored, so the counts stay as they were.
     */
    private void sendGift(Gift gift) {
        SendGiftRequest request = new SendGiftRequest(liveId, gift.giftId) {
            @Override
            public void onGetSuc() {
                int totalCount = (gift.totalCount == -1) ? -1 : gift.totalCount - 1;
                int count = (gift.count == -1) ? -1 : gift.count - 1;
                giftDialog.updateCount(totalCount, count);
                chatRoomManager.sendGiftMessage(gift);
            }

            @Override
            public void onGetFailure(String error) {
            }
        };
        HttpManager.getInstance().post(request);
    }

    /**
     * Shows the spinner, then submits the reason against this live room and the chosen user. Both
     * callbacks show a toast and close the spinner.
     */
    private void submitReport(ReportBean reason, String beReportedUserId) {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createProgressDialog(this);
        }
        loadingDialog.show();
        ReportRequest request = new ReportRequest(reason.id, "live_viewer", liveId, beReportedUserId) {
            @Override
            public void onSubmitSuc() {
                ToastUtils.showToast("举报成功");
                loadingDialog.dismiss();
            }

            @Override
            public void onSubmitfail(String error) {
                ToastUtils.showToast(error);
                loadingDialog.dismiss();
            }
        };
        HttpManager.getInstance().post(request);
    }
}
