/*
 * Plays a live stream for a viewer, keeps the viewer in the stream's chat room, and draws the
 * room's overlays: chat, gifts, hearts, join notices, Q&A and link-mic cards. Start-up is a chain
 * of callbacks: onCreate joins the chat room, a successful join fetches play URLs, the first URL
 * is played, and the player's begin event loads the current timeline event. If play fails or the
 * stream drops, checkPushStatus asks the server for the presenter's state and retries with a
 * longer delay each time, or shows an error panel whose retry button acts on playState. Chat-room
 * commands arrive in onReceiveMsg, and most view changes there are posted to mainHandler. A
 * voice-only layout is used when liveBean.type is 2, and several views are inflated from ViewStubs
 * only when first needed.
 */
package com.callato.caibeitv.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.karumi.expandableselector.ExpandableItem;
import com.karumi.expandableselector.ExpandableSelector;
import com.karumi.expandableselector.ExpandableSelectorListener;
import com.karumi.expandableselector.OnExpandableItemClickListener;
import com.gartaria.caibeitv.R;
import com.callato.caibeitv.adapter.LiveChatMsgAdapter;
import com.callato.caibeitv.adapter.LiveUserAvatarListAdapter;
import com.callato.caibeitv.database.model.UserInfo;
import com.callato.caibeitv.entity.Gift;
import com.callato.caibeitv.entity.IMChatEntity;
import com.callato.caibeitv.entity.LiveBean;
import com.callato.caibeitv.entity.LiveEventBean;
import com.callato.caibeitv.entity.LivePlayUrlBean;
import com.callato.caibeitv.entity.LiveQuestionBean;
import com.callato.caibeitv.entity.LiveUserBean;
import com.callato.caibeitv.entity.ReportBean;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.LiveTimelineRequest;
import com.callato.caibeitv.network.request.LiveUserListRequest;
import com.callato.caibeitv.network.request.PushStatusCallback;
import com.callato.caibeitv.network.request.ReportRequest;
import com.callato.caibeitv.network.request.SendGiftRequest;
import com.callato.caibeitv.network.request.SubmitLiveQuestionRequest;
import com.callato.caibeitv.push.ChatRoomMessage;
import com.callato.caibeitv.listener.OnItemClickListener;
import com.callato.caibeitv.ui.view.LivePlayer;
import com.callato.caibeitv.ui.view.LiveShowGiftView;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.ui.view.dialog.GiftDialog;
import com.callato.caibeitv.ui.view.dialog.LiveIntroduceDialog;
import com.callato.caibeitv.ui.view.dialog.LivePlayGiftLandScapeDialog;
import com.callato.caibeitv.ui.view.dialog.LiveQuestionDialog;
import com.callato.caibeitv.ui.view.dialog.MessageInputDialog;
import com.callato.caibeitv.ui.view.dialog.QuestionListDialog;
import com.callato.caibeitv.ui.view.dialog.ReportDialog;
import com.callato.caibeitv.ui.view.dialog.UserInfoDialog;
import com.callato.caibeitv.utils.DisplayUtil;
import com.callato.caibeitv.utils.IMConstant;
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

import com.bumptech.glide.Glide;

import io.rong.imlib.model.Message;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import tyrantgit.widget.HeartLayout;

public class LivePlayerActivity extends BaseTwoActivity implements View.OnClickListener,
    ITXLivePlayListener,
    ExpandableSelectorListener,
    OnExpandableItemClickListener,
    MessageInputDialog.TextSendListener,
    IMChatRoomMgr.IMChatRoomListener,
    LivePlayMgr.PlayerListener {

  /**
   * Intent key for the serialized LiveBean that onCreate reads; onCreate has no fallback when it
   * is missing.
   */
  private static final String EXTRA_BEAN = "bean";
  private static final String EXTRA_ID = "id";
  private static final String EXTRA_ROOM_ID = "room_id";

  /**
   * 外部启动
   *
   * @Param bean 直播的bean
   */
  public static void start(Context context, LiveBean bean) {
    // Launches LinkMicLivePlayActivity, passing the bean under EXTRA_BEAN, the same key onCreate
    // reads.
    Intent intent = new Intent(context, LinkMicLivePlayActivity.class);
    intent.putExtra(EXTRA_BEAN, bean);
    context.startActivity(intent);
  }


  /**
   * Holds two items, more and mic; only a click on index 1, the mic, does anything.
   */
  private ExpandableSelector expandableSelector;

  private ImageView loadingImageView;
  /**
   * The loading image's drawable is cast to AnimationDrawable, so the layout must give it an
   * animation-list drawable or this throws.
   */
  private void startLoadingAnimation() {
    if (loadingImageView != null) {
      loadingImageView.setVisibility(View.VISIBLE);
      AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView.getDrawable();
      animationDrawable.start();
    }
  }
  private void stopLoadingAnimation() {
    if (loadingImageView != null) {
      loadingImageView.setVisibility(View.GONE);
      AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView.getDrawable();
      animationDrawable.stop();
    }
  }
  /**
   * Set once in onCreate from the intent; many handlers read it without a null check, so the
   * activity needs the extra to start.
   */
  protected LiveBean liveBean;
  protected String liveId;
  /**
   * Default URL, replaced by the first entry from onGetPlayUrlCallback before the normal play path
   * runs.
   */
  protected String playUrl = "http://liveplay.example/live/demo_stream.flv";
  /**
   * Set true only when startPlay gets a 0 result, and cleared by stopPlay.
   */
  private boolean isPlaying;
  protected TXCloudVideoView videoView;

  private LivePlayer player;
  /**
   * Guards the body of onNetStatus; no shown code sets it to true, so every status update
   * recomputes the render rotation.
   */
  private boolean netStatusHandled = false;
  /**
   * Stream size from the last onNetStatus; 0 means not yet known, and onConfigurationChanged skips
   * rotation until both sides are positive.
   */
  private int videoWidth = 0;
  private int videoHeight = 0;
  private UserInfo userInfo;
  private IMChatRoomMgr chatRoomMgr;
  private LivePlayMgr playMgr;
  private LiveEventBean liveEvent;

  /**
   * Overwritten in onCreate with liveBean.chat_room before initChatRoom joins the room.
   */
  protected String chatRoomId = "3";
  private LiveQuestionDialog questionDialog;
  private GiftDialog giftDialog;
  private LiveIntroduceDialog introDialog;
  private MessageInputDialog inputDialog;
  private LivePlayGiftLandScapeDialog landscapeGiftDialog;
  private QuestionListDialog optionDialog;
  private UserInfoDialog userInfoDialog;
  protected Dialog loadingDialog;
  private ReportDialog reportDialog;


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
    // The old player's listener is removed before a new player is built, so events from the
    // stopped player no longer reach this activity.
    if (player != null) {
      if (player.isPlaying()) {
        player.stopPlay(true);
      }
      player.setPlayListener(null);
    }
    player = new LivePlayer(this);
    player.setPlayerView(videoView);
    player.setPlayListener(this);
    player.setConfig(playConfig);
    player.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
    // A non-zero result means the stream did not start; the state becomes NO_PUSHER so that
    // retry() fetches a fresh URL, and the push-status check may schedule automatic retries.
    int result = player.startPlay(playUrl, playType);
    if (result != 0) {
      playState = PLAY_STATE_NO_PUSHER;
      showPlayError("视频流播放失败!", R.mipmap.bg_live_error);
      checkPushStatus();
    } else {
      isPlaying = true;
      startLoadingAnimation();
      // Start time of this attempt, measured against the begin event in onPlayEvent.
      playStartTime = System.currentTimeMillis();
    }
  }

  /**
   * stopVideo is passed through to the player; onPause passes false, while exit, detail navigation
   * and onDestroy pass true.
   */
  protected void stopPlay(boolean stopVideo) {
    stopLoadingAnimation();
    if (player != null) {
      player.setPlayListener(null);
      player.stopPlay(stopVideo);
      isPlaying = false;
    }
  }

  /**
   * Needs liveBean and liveId set first, because the dialogs, header and voice view are built from
   * them.
   */
  protected void initView() {
    random = new Random();
    uiLayout = (RelativeLayout) findViewById(R.id.view_ui);
    tanCheckBox = (CheckBox) findViewById(R.id.ic_tan);

    pusherInfoLayout = findViewById(R.id.layout_live_pusher_info);
    pusherInfoLayout.setOnClickListener(this);
    teacherHeadIcon = (ImageView) findViewById(R.id.img_head_icon);
    pusherNameText = (TextView) findViewById(R.id.txt_pusher_name);
    pusherInfoText = (TextView) findViewById(R.id.txt_pusher_info);
    enterRoomText = (TextView) findViewById(R.id.txt_enter_room);
    enterRoomView = findViewById(R.id.view_enter_room);
    questionView = findViewById(R.id.view_question);
    sendButton = (TextView) findViewById(R.id.txt_send);
    sendButton.setOnClickListener(this);
    submitQuestionButton = (TextView) findViewById(R.id.txt_submit_question);
    submitQuestionButton.setOnClickListener(this);
    chatRecyclerView = (RecyclerView) findViewById(R.id.im_msg_recycler_view);
    giftButton = (ImageView) findViewById(R.id.ic_gift);
    giftButton.setOnClickListener(this);
    introduceButton = (ImageView) findViewById(R.id.ic_introduce);
    introduceButton.setOnClickListener(this);
    questionButton = (ImageView) findViewById(R.id.ic_question);
    questionButton.setOnClickListener(this);
    bottomView = findViewById(R.id.bottom_view);
    heartLayout = (HeartLayout) findViewById(R.id.heart_layout);
    giftView = (LiveShowGiftView) findViewById(R.id.view_gift_item);
    expandableSelector =
        (ExpandableSelector) findViewById(R.id.expand_more);
    expandableSelector.setExpandableSelectorListener(this);
    expandableSelector.setOnExpandableItemClickListener(this);
    videoView = (TXCloudVideoView) findViewById(R.id.video_view);
    videoView.setKeepScreenOn(true);
    loadingImageView = (ImageView) findViewById(R.id.loadingImageView);
    closeButton = (ImageView) findViewById(R.id.ic_close);
    closeButton.setOnClickListener(this);

    userAvatarRecycler = (RecyclerView) findViewById(R.id.rv_user_avatar);
    // The avatar strip stays hidden, but loadLiveUsers keeps its adapter data current.
    userAvatarRecycler.setVisibility(View.GONE);
    userAvatarAdapter = new LiveUserAvatarListAdapter(this, liveUsers);
    userAvatarAdapter.setItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        // userInfoDialog is read when the avatar is clicked, not here, so building it further down
        // this method is enough.
        userInfoDialog.showUser(liveUsers.get(position));
      }
    });
    userAvatarRecycler.setAdapter(userAvatarAdapter);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    userAvatarRecycler.setLayoutManager(layoutManager);

    liveTypeIcon = (ImageView) findViewById(R.id.img_live_type);
    liveCountText = (TextView) findViewById(R.id.txt_live_count);

    enterRoomAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.enter_room_in_left);
    playErrorView = findViewById(R.id.view_play_error);
    liveErrorIcon = (ImageView) findViewById(R.id.img_live_error);
    liveErrorText = (TextView) findViewById(R.id.txt_live_error);
    retryButton = (TextView) findViewById(R.id.retry_click);
    retryButton.setOnClickListener(this);
    errorBgImage = (ImageView) findViewById(R.id.img_error_bg);
    errorBgImage.setImageResource(R.drawable.anim_live_error);

    initExpandableItems();
    inputDialog = new MessageInputDialog(this, R.style.IMInputDialog);
    inputDialog.setmOnTextSendListener(this);
    WindowManager.LayoutParams lp = inputDialog.getWindow().getAttributes();
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    inputDialog.getWindow().setAttributes(lp);
    inputDialog.setCancelable(true);
    // The question list's action opens questionDialog, which is assigned just below; it is read
    // when clicked, so the order works.
    optionDialog = new QuestionListDialog(this, false, liveId);
    optionDialog.setListener(new QuestionListDialog.OnQuestionClickListener() {
      @Override
      public void onQuestionClick() {
        questionDialog.show();
      }
    });
    questionDialog = new LiveQuestionDialog(this);
    questionDialog.setListener(new LiveQuestionDialog.QuestionSubmitListener() {
      @Override
      public void onQuestionSubmit(String question) {
        submitQuestion(question);
      }
    });

    tanCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking the box hides the gift banner and the chat list; unchecking shows them again.
        if (isChecked) {
          giftView.setVisibility(View.GONE);
          chatRecyclerView.setVisibility(View.GONE);
        } else {
          giftView.setVisibility(View.VISIBLE);
          chatRecyclerView.setVisibility(View.VISIBLE);
        }


      }
    });

    GiftDialog.OnSendGiftListener listener = new GiftDialog.OnSendGiftListener() {
      @Override
      public void onSendGift(Gift gift) {
        // totalCount 0 means no gift chances are left and count 0 means this gift has no stock;
        // only when both are non-zero is the request sent.
        if (gift.totalCount == 0) {
          ToastUtils.showToast("没有赠送礼物的机会啦!");
        } else if (gift.count == 0) {
          ToastUtils.showToast(gift.giftName + "没有库存了!");
        } else {
          // The gift is shown locally at once, before the server reply; the counts are decremented
          // only in sendGift's success callback.
          LivePlayerActivity.this.sendGift(gift);
          gift.showNum = 1;
          gift.sendUserId = userInfo.getUserId();
          gift.headUrl = userInfo.getAvatar_thumb();
          gift.sendName = userInfo.getNickname();
          // A clone is shown so that the banner's copy does not share the dialog's Gift object,
          // which this listener has just modified.
          showGift(gift.clone(), true);
        }
      }
    };
    giftDialog = new GiftDialog(this, liveId, false);
    giftDialog.setOnClickSendGiftListener(listener);
    // Both orientations share one send listener; onClick picks the dialog that matches the current
    // orientation.
    landscapeGiftDialog = new LivePlayGiftLandScapeDialog(this, liveId, false);
    landscapeGiftDialog.setOnClickSendGiftListener(listener);

    introDialog = new LiveIntroduceDialog(this, liveBean.desc);

    userInfoDialog = new UserInfoDialog(this);
    userInfoDialog.setListener(new UserInfoDialog.OnReportListener() {
      @Override
      public void onReport(String id) {
        // Holds the id passed back by the user card; submitReport sends it together with the
        // reason the viewer picks.
        reportContent = id;
        reportDialog.show();
      }
    });

    reportDialog = new ReportDialog(this, "live_viewer");
    reportDialog.setListener(new ReportDialog.ReportListener() {
      @Override
      public void onReportSelected(ReportBean reportBean) {
        submitReport(reportBean, reportContent);
      }
    });
    loadingDialog = DialogUtils.createProgressDialog(this);

    chatAdapter = new LiveChatMsgAdapter(chatMessages);
    LinearLayoutManager linear = new LinearLayoutManager(this);
    // Reverse layout with stack-from-end puts index 0 at the bottom, so addChatMessage's addFirst
    // makes the newest message the bottom row.
    linear.setReverseLayout(true);
    linear.setStackFromEnd(true);
    chatRecyclerView.setLayoutManager(linear);
    chatRecyclerView.setAdapter(chatAdapter);
    Glide.with(this).load(liveBean.teacherHead_thumb).asBitmap().centerCrop()
        .placeholder(R.color.image_bg).into(teacherHeadIcon);
    pusherNameText.setText(liveBean.teacherName);
    if (!TextUtils.isEmpty(liveBean.company)) {
      pusherInfoText.setText(liveBean.company);
    } else {
      pusherInfoText.setText("");
    }
    // Type 2 is the voice-only mode: it swaps the type icon and inflates the rotating presenter
    // card, and other handlers show or hide that card only in this mode.
    if (liveBean.type == 2) {
      liveTypeIcon.setImageResource(R.mipmap.ic_voice);
      initVoiceView();
      liveVoiceView.setVisibility(View.VISIBLE);
    }

    // This watch count is replaced by the online count once onGetLiveUserCount reports a positive
    // number.
    liveCountText.setText(liveBean.watch_count + "观看");
    addTipsMessage();
  }

  private LiveUserAvatarListAdapter userAvatarAdapter;
  private int playType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
  protected View linkMicVoiceView;
  protected ImageView linkMicTeacherHead;
  protected ImageView linkMicHead;
  protected TextView linkMicTeacherName;
  protected TextView linkMicName;

  /**
   * A ViewStub can be inflated only once, so the null check keeps this to a single inflate; later
   * calls reuse the saved child views.
   */
  protected void initLinkMicView() {
    if (linkMicVoiceView == null) {
      linkMicVoiceView = ((ViewStub) findViewById(R.id.view_link_mic_voice)).inflate();
      linkMicTeacherHead = (ImageView) linkMicVoiceView.findViewById(R.id.img_teacher_head);
      linkMicHead = (ImageView) linkMicVoiceView.findViewById(R.id.img_link_mic_head);
      linkMicName = (TextView) linkMicVoiceView.findViewById(R.id.txt_link_mic_name);
      linkMicTeacherName = (TextView) linkMicVoiceView.findViewById(R.id.text_teacher_name);
    }
  }

  /**
   * playState is 0 before any failure, NO_PUSHER when no usable stream URL or start result was
   * available, and INTERRUPT when push-status retries ran out.
   */
  private static final int PLAY_STATE_NO_PUSHER = 1;
  private static final int PLAY_STATE_INTERRUPT = 2;
  private List<LiveUserBean> liveUsers = new ArrayList<>();

  /**
   * The retry button acts on playState: NO_PUSHER fetches the URL again, INTERRUPT replays the
   * current URL, and 0 (a failed chat-room join) joins the room again, which restarts the whole
   * chain.
   */
  public void retry() {
    if (loadingDialog == null) {
      loadingDialog = DialogUtils.createProgressDialog(this);
    }
    loadingDialog.show();
    if (playState == PLAY_STATE_NO_PUSHER) {
      playMgr.getPlayUrl(liveId);
    } else if (playState == PLAY_STATE_INTERRUPT) {
      startPlay();
    } else {
      chatRoomMgr.joinChatRoom(chatRoomId);
    }
  }

  /**
   * Copies the current online count into the bean so the detail page shows the latest figure, then
   * closes this screen.
   */
  protected void goToPlayDetail() {
    stopPlay(true);
    quitChatRoom();
    liveBean.watch_count = onlineCount;
    LivePlayDetailActivity.startViewing(this, false, liveBean);
    finish();
  }

  private ImageView teacherHeadIcon;
  private TextView pusherNameText;
  private TextView pusherInfoText;
  private View questionView;
  private View replyQuestionView;
  private ImageView replyTeacherHead;
  private TextView replyTeacherName;
  private ImageView askerHead;
  private TextView askerNameText;
  private TextView questionTitleText;
  private TextView questionText;
  protected ImageView questionButton;
  private ImageView giftButton;
  private ImageView introduceButton;
  private LiveShowGiftView giftView;
  private HeartLayout heartLayout;
  private TextView sendButton;
  private ImageView closeButton;
  private TextView submitQuestionButton;
  private RecyclerView chatRecyclerView, userAvatarRecycler;
  private LiveChatMsgAdapter chatAdapter;
  private RelativeLayout uiLayout;
  private CheckBox tanCheckBox;
  private View bottomView;
  private View pusherInfoLayout;

  private View liveVoiceView;
  private ImageView userHead;
  private TextView voiceNameText;
  private TextView voiceTitleText;
  private ImageView liveTypeIcon;
  private TextView liveCountText;

  private View enterRoomView;
  private TextView enterRoomText;
  private TranslateAnimation enterRoomAnimation;
  private Random random;

  private View playErrorView;
  private TextView liveErrorText;
  private ImageView liveErrorIcon;
  private TextView retryButton;
  private ImageView errorBgImage;

  /**
   * Newest message first; addChatMessage trims the tail once the list grows past 50.
   */
  private LinkedList<IMChatEntity> chatMessages = new LinkedList<>();
  /**
   * Set by onPause and consumed by onResume, so playback restarts only after a real pause.
   */
  protected boolean needsResume = false;

  private TXLivePlayConfig playConfig = new TXLivePlayConfig();
  protected Handler mainHandler = new Handler();
  /**
   * Start time of the current play attempt, in epoch milliseconds.
   */
  private long playStartTime =  0 ; // 记录拉流开始时间
  private long lastEnterTime = 0L;

  private static final int PLAY_ERR_RELEASE_TEACHER_PUSHING = -2301;       //直播流中断
  /**
   * Number of automatic replays since the last successful begin event; onPlayEvent resets it to 0
   * and it also sets the retry delay.
   */
  private int retryCount = 0;
  private static final int PLAY_EVT_PLAY_BEGIN = 2004;             //视频播放开始

  private int onlineCount = 0;
  /**
   * Delay before the user-count task runs again after a join or exit; it starts at 5000 ms and is
   * replaced by the interval each user-list response returns.
   */
  private int refreshIntervalMs = 5000;
  private int playState = 0;
  /**
   * While true, onReceiveMsg ignores question, share and link-mic commands so they cannot cover
   * the error panel; the next begin event clears it.
   */
  private boolean errorShown = false;
  /**
   * Makes only the first positive user count able to trigger the room-full dialog.
   */
  private boolean firstCountCheck = true;


  /**
   * Called on rotation and on destroy, so no dialog built for the old layout stays on screen; the
   * input dialog is also told to disable input after it is dismissed.
   */
  private void dismissDialogs() {
    if (optionDialog != null) {
      optionDialog.dismiss();
    }
    if (questionDialog != null) {
      questionDialog.dismiss();
    }
    if (giftDialog != null) {
      giftDialog.dismiss();
    }
    if (landscapeGiftDialog != null) {
      landscapeGiftDialog.dismiss();
    }
    if (introDialog != null) {
      introDialog.dismiss();
    }
    if (inputDialog != null) {
      inputDialog.dismiss();
    }

    if (userInfoDialog != null) {
      userInfoDialog.dismiss();
    }
    if (reportDialog != null) {
      reportDialog.dismiss();
    }

    if (inputDialog != null) {
      inputDialog.disableInput();
    }

  }

  private void exitLive() {
    stopPlay(true);
    quitChatRoom();
    finish();
  }

  @Override
  public void onCollapse() {
  }

  private GestureDetectorCompat gestureDetector;
  /**
   * Fades out the overlay controls; hideControls reposts it when a dialog is showing.
   */
  Runnable hideControlsTask = new Runnable() {
    @Override
    public void run() {
      hideControls(getAlphaControlViews());
    }
  };

  private TCSwipeAnimationController swipeController;

  /**
   * Single taps on the UI layer add a heart of random color, while touches on the video root go to
   * the swipe controller, which moves uiLayout.
   */
  private void initGestureDetector() {
    gestureDetector = new GestureDetectorCompat(this, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onDown(MotionEvent e) {
        // Returning true on down keeps the gesture detector getting the rest of the gesture, which
        // single-tap detection needs.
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

    RelativeLayout liveVideoFrameLayout = (RelativeLayout) findViewById(R.id.view_play_root);
    swipeController = new TCSwipeAnimationController(this);
    liveVideoFrameLayout.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return swipeController.processEvent(event);
      }
    });

    uiLayout.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
      }
    });
    swipeController.setAnimationView(uiLayout);
  }

  /**
   * Asks the server what the presenter's stream is doing and reacts: statuses 1 and 2 allow four
   * automatic replays and status 3 allows three before an error is shown, and status 4 moves to
   * the detail page.
   */
  private void checkPushStatus() {
    PushStatusCallback pusherStatusCallback = new PushStatusCallback(playUrl) {
      @Override
      public void onGetPushStatus(int status) {
        if (status == 1) {
          // retryCount counts replays already scheduled; with a limit of 4, replays happen at
          // counts 0 to 3 and the fifth check shows the "on the way" panel.
          if (retryCount >= 4) {
            playState = PLAY_STATE_INTERRUPT;
            showPlayError("讲师正在赶来的路上, 敬请期待!",
                R.mipmap.bg_live_anchor_ontheway);
          } else {
            retryPlay();
          }
        } else if (status == 2) {
          if (retryCount >= 4) {
            playState = PLAY_STATE_INTERRUPT;
            showPlayError("讲师暂时离开, 马上回来!", R.mipmap.bg_live_anchor_leave);
          } else {
            retryPlay();
          }
        } else if (status == 3) {
          if (retryCount >= 3) {
            playState = PLAY_STATE_INTERRUPT;
            showPlayError("网络异常, 请检查网络!", R.mipmap.bg_live_error);
          } else {
            retryPlay();
          }

        } else if (status == 4) {
          LivePlayerActivity.this.goToPlayDetail();
        }
      }

      @Override
      public void onGetFailure(String message) {
        // A failed status request shows the network error but leaves playState as it is, so
        // retry() still follows the last recorded state.
        showPlayError("网络异常, 请检查网络!", R.mipmap.bg_live_error);
      }
    };
    HttpManager.getInstance().get(pusherStatusCallback);
  }

  private int randomColor() {
    // nextInt(255) returns 0 to 254 for each channel.
    return Color.rgb(random.nextInt(255), random.nextInt(255), random.nextInt(255));
  }

  // 延迟重试播放，每次重试间隔递增 1 秒
  private final Runnable retryPlayTask = new Runnable() {
    @Override
    public void run() {
      startPlay();
    }
  };

  /**
   * The delay is read before the increment: counts 0, 1, 2, 3 give delays of 1000, 2000, 3000 and
   * 4000 ms, so four replays take 10 s in total.
   */
  private void retryPlay() {
    mainHandler.postDelayed(retryPlayTask, (retryCount + 1) * 1000);
    retryCount++;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // The first child's alpha stands for all the controls; 0 means they were faded out, so any
    // touch fades them back in.
    if (uiLayout.getChildAt(0).getAlpha() == 0) {
      showControls(getAlphaControlViews());
    }
    // Each touch restarts the 3-second idle timer, so the controls hide only after 3 s without
    // touches.
    mainHandler.removeCallbacks(hideControlsTask);
    mainHandler.postDelayed(hideControlsTask, 3000L);

    return super.dispatchTouchEvent(ev);
  }

  /**
   * Collects every uiLayout child except the error panel, gift banner and chat list, so those
   * three stay visible when the controls fade.
   */
  private List<View> getAlphaControlViews() {
    int childCount = uiLayout.getChildCount();
    List<View> alphaControlViews = new ArrayList<>();
    for (int i = 0; i < childCount; i++) {
      View child = uiLayout.getChildAt(i);
      if (child.getId() == R.id.view_play_error
          || child.getId() == R.id.view_gift_item
          || child.getId() == R.id.im_msg_recycler_view) {
        continue;
      }
      alphaControlViews.add(child);
    }
    return alphaControlViews;
  }

  private void showControls(List<View> alphaControlViews) {
    List<Animator> animators = new ArrayList<>();
    for (int i = 0; i < alphaControlViews.size(); i++) {
      ObjectAnimator animator = ObjectAnimator.ofFloat(alphaControlViews.get(i), "alpha", 0, 1f);
      animators.add(animator);
    }
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(animators);
    animatorSet.setDuration(100);
    animatorSet.start();
  }

  private void hideControls(List<View> alphaControlViews) {
    // While the input, question-list, question or gift dialog is open, hiding is put off by
    // another 3 s instead of being skipped.
    if (inputDialog != null && inputDialog.isShowing()) {
      mainHandler.postDelayed(hideControlsTask, 3000L);
      return;
    }
    if (optionDialog != null && optionDialog.isShowing()) {
      mainHandler.postDelayed(hideControlsTask, 3000L);
      return;
    }
    if (questionDialog != null && questionDialog.isShowing()) {
      mainHandler.postDelayed(hideControlsTask, 3000L);
      return;
    }
    if (giftDialog != null && giftDialog.isShowing()) {
      mainHandler.postDelayed(hideControlsTask, 3000L);
      return;
    }
    List<Animator> animators = new ArrayList<>();
    for (int i = 0; i < alphaControlViews.size(); i++) {
      ObjectAnimator animator = ObjectAnimator.ofFloat(alphaControlViews.get(i), "alpha", 1f, 0);
      animators.add(animator);
    }
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(animators);
    animatorSet.setDuration(500);
    animatorSet.start();
  }

  // 当前屏幕旋转角度
  protected int getMobileRotation() {
    int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
        .getDefaultDisplay().getRotation();
    int mobileRotation = 0;
    switch (rotation) {
      case Surface.ROTATION_90:
        mobileRotation = 90;
        break;
      case Surface.ROTATION_180:
        mobileRotation = 180;
        break;
      case Surface.ROTATION_270:
        mobileRotation = 270;
        break;
      default:
        mobileRotation = 0;
        break;
    }
    return mobileRotation;
  }


  @Override
  public void onClick(View v) {
    // Both the close button and the back key ask before leaving; only a confirmed dialog calls
    // exitLive.
    if (v == closeButton) {
      showConfirmDialog("当前正在直播，是否退出直播？", false);
    } else if (v == sendButton) {
      inputMsg();
    } else if (v == giftButton) {
      // The portrait gift dialog and the landscape one are separate objects with separate counts,
      // both updated in sendGift.
      if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        giftDialog.show();
      } else {
        landscapeGiftDialog.show();
      }
    } else if (v == questionButton) {
      optionDialog.showQuestionList();
    } else if (v == submitQuestionButton) {
      if (questionDialog != null) {
        questionDialog.show();
      }
    } else if (v == introduceButton) {
      introDialog.show();

    } else if (v == pusherInfoLayout) {
      // Tapping the presenter header opens the same user card as the avatars, built from the live
      // bean.
      LiveUserBean user = LiveUserBean.presenterOf(liveBean);
      userInfoDialog.showUser(user);
    } else if (v == retryButton) {
      retry();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // Dialogs are dismissed first because they were sized for the old orientation.
    super.onConfigurationChanged(newConfig);
    dismissDialogs();
    if( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT )
    {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playErrorView.getLayoutParams();
      // In portrait the error panel moves 80 dp down and the voice avatar sits at 150 dp; in
      // landscape they are at 0 and 50 dp.
      layoutParams.topMargin = DisplayUtil.dip2px(this, 80.0F);
      playErrorView.setLayoutParams(layoutParams);

      giftView.setisPortrait(true);


      if (userHead != null) {
        android.widget.LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) userHead.getLayoutParams();
        layoutParams2.topMargin = DisplayUtil.dip2px(this, 150.0F);
        userHead.setLayoutParams(layoutParams2);
      }


    }
    else
    {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playErrorView.getLayoutParams();
      layoutParams.topMargin = 0;
      playErrorView.setLayoutParams(layoutParams);
      giftView.setisPortrait(false);
      if (userHead != null) {
        android.widget.LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) userHead.getLayoutParams();
        layoutParams2.topMargin = DisplayUtil.dip2px(this, 50.0F);
        userHead.setLayoutParams(layoutParams2);
      }

    }



    // Rotates the render so the video fills the screen: a 1280x720 stream in portrait gets the
    // landscape rotation, and in landscape a taller-than-wide stream gets it, matching
    // onNetStatus.
    if( videoWidth > 0 && videoHeight > 0 ) {
      if( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ) {
        if( videoWidth > videoHeight) {
          player.setRenderRotation(TXLiveConstants.RENDER_ROTATION_LANDSCAPE);
        }
        else {
          player.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        }
      }
      else {
        if( videoWidth < videoHeight) {
          player.setRenderRotation(TXLiveConstants.RENDER_ROTATION_LANDSCAPE);
        } else {
          player.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        }
      }
    }

  }

  private void inputMsg() {
    // Asks for the soft keyboard to be visible before the input dialog is shown.
    inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    inputDialog.show();
  }


  public void quitChatRoom() {
    // The exit message goes out before the room is left, so other viewers still receive it.
    chatRoomMgr.sendExitMessage(2);
    chatRoomMgr.quitChatRoom();
  }

  @Override
  public void onBackPressed() {
    showConfirmDialog("当前正在直播，是否退出直播？", false);
  }

  /**
   * Empty hook, run once camera and microphone permissions are held.
   */
  protected void onLinkMicPermissionGranted() {

  }

  @Override
  public void onCollapsed() {

  }

  /**
   * The list order sets the click indexes: 0 is more and 1 is the mic.
   */
  private void initExpandableItems() {
    List<ExpandableItem> items =  new ArrayList<>();
    ExpandableItem moreItem = new ExpandableItem();
    moreItem.setResourceId(R.mipmap.ic_live_more);
    items.add(moreItem);

    ExpandableItem micItem = new ExpandableItem();
    micItem.setResourceId(R.mipmap.ic_live_mic);
    items.add(micItem);

    expandableSelector.showExpandableItems(items);
  }

  @Override
  public void onExpanded() {
  }

  @Override
  public void onExpandableItemClickListener(int index, View item) {

    // The selector is collapsed before the item is handled, so it does not stay open behind a
    // permission prompt or toast.
    if (expandableSelector.isExpanded()) {
      expandableSelector.collapse();
    }

    String tips = "index = " + index;
    if (index == 1) {
      // canLinkMic starts from the bean and is switched by the LINK_MIC_DISABLE and
      // LINK_MIC_ENABLE commands.
      if (liveBean.canLinkMic) {
        methodRequiresPermission();
      } else {
        ToastUtils.showToast("抱歉, 讲师已禁用了连线功能");
      }
    }
  }

  @Override
  public void onExpand() {

  }

  /**
   * Request code 101 links this method to the permission request below, so EasyPermissions can
   * call it again once both permissions are granted.
   */
  @AfterPermissionGranted(101)
  private void methodRequiresPermission() {
    String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    if (EasyPermissions.hasPermissions(this, perms)) {
      onLinkMicPermissionGranted();
    } else {
      EasyPermissions.requestPermissions(this,
          getString(R.string.link_mic_camera),
          101, perms);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_live_player);
    statusBar.fitsSystemWindows(true).statusBarColor(R.color.black).init();
    // The extra must be present: chatRoomId, liveId and initView all read this bean straight away.
    liveBean = (LiveBean) getIntent().getSerializableExtra(EXTRA_BEAN);
    chatRoomId = liveBean.chat_room;
    liveId = liveBean.liveId;
    userInfo = UserAccout.getUserInfo();
    initView();
    initChatRoom();
    // The first auto-hide waits 5 s; later ones use the 3-second timer from dispatchTouchEvent.
    mainHandler.postDelayed(hideControlsTask, 5000L);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The flag keeps playback from starting on the first resume, where the join and play-URL
    // callbacks start it instead.
    if (needsResume) {
      needsResume = false;
      startPlay();
    }
    if (videoView != null) {
      videoView.onResume();
    }
    // Starts the user-count fetch and the enter-notice hide loop; onPause removes both.
    userCountHandler.post(userCountTask);
    enterRoomHandler.post(enterRoomHideTask);
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (videoView != null) {
      videoView.onPause();
    }
    needsResume = true;
    // A pending replay is removed so a stream cannot start while the activity is paused.
    mainHandler.removeCallbacks(retryPlayTask);
    // Passes false, unlike the exit paths; onResume starts a fresh player when it resumes.
    stopPlay(false);
    userCountHandler.removeCallbacks(userCountTask);
    enterRoomHandler.removeCallbacks(enterRoomHideTask);
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mainHandler.removeCallbacks(hideControlsTask);
    mainHandler.removeCallbacks(retryPlayTask);
    if (videoView != null) {
      videoView.onDestroy();
    }
    stopPlay(true);
    // Clears the listener on the shared play manager so later callbacks do not reach this
    // destroyed activity.
    playMgr.setPlayerListener(null);
    if (chatRoomMgr != null) {
      chatRoomMgr.setMessageListener(null);
    }
    dismissDialogs();
  }

  /**
   * Adds the app's tips text as a type-1 entry, the first row of the chat list.
   */
  private void addTipsMessage() {
    IMChatEntity entity = new IMChatEntity();
    entity.setContent(getString(R.string.live_tips));
    entity.setType(1);
    addChatMessage(entity);
  }

  @Override
  public void onGetPlayUrlCallback(int code, List<LivePlayUrlBean> playUrls) {
    // Only the first URL returned is used; an empty list counts as no presenter, and a non-zero
    // code counts as a network error, both with NO_PUSHER so that retry fetches again.
    if (code == 0) {
      if (playUrls.size() > 0) {
        playUrl = playUrls.get(0).playUrl;
        startPlay();
      } else {
        playState = PLAY_STATE_NO_PUSHER;
        showPlayError("讲师正在赶来的路上, 敬请期待!", R.mipmap.bg_live_anchor_ontheway);
      }

    } else {
      playState = PLAY_STATE_NO_PUSHER;
      showPlayError("网络异常, 请检查网络!", R.mipmap.bg_live_error);
    }

  }

  @Override
  public void onJoinGroupCallback(int code, String msg) {
    if (code == 0) {
      // The enter message is sent only after a successful join, and fetching the play URL starts
      // here, so playback depends on the chat room.
      chatRoomMgr.sendEnterMessage();
      playMgr.getPlayUrl(liveId);
    } else {
      // playState stays 0 here, which makes retry() join the room again.
      showPlayError("加入房间出错, 请重新进入!", R.mipmap.bg_live_error);
    }
  }

  @Override
  public void onSendMsgCallback(int code, Message msg) {
  }

  @Override
  public synchronized void onGetLiveUserCount(int personNum) {
    if (personNum > 0) {
      onlineCount = personNum;
      if (firstCountCheck && onlineCount > liveBean.max_person) {
        showConfirmDialog("直播间人数已满,请稍后重试", true);
      }
      updateOnlineCount();
      firstCountCheck = false;
    }
  }

  @Override
  public void onPlayEvent(int event, Bundle param) {
    // On a successful start, loads the timeline event to restore any question or link-mic card,
    // clears any error panel, and resets the retry budget.
    if (event == PLAY_EVT_PLAY_BEGIN) {
      loadLiveEvent();
      if (playErrorView.getVisibility() == View.VISIBLE) {
        errorShown = false;
        stopErrorAnimation();
        if (liveBean.type == 2) {
          liveVoiceView.setVisibility(View.VISIBLE);
        }
        loadingDialog.dismiss();
        playErrorView.setVisibility(View.GONE);
      }
      retryCount = 0;
      stopLoadingAnimation();
      long playDuration = System.currentTimeMillis() - playStartTime;
      String strPlayDuration = "PlayTime=" + playDuration;
    } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
      startLoadingAnimation();
    } else if (event == PLAY_ERR_RELEASE_TEACHER_PUSHING) {
      checkPushStatus();
    }
  }

  private void startErrorAnimation() {
    // The error background is given an animation drawable in initView, which this cast relies on.
    AnimationDrawable animationDrawable = (AnimationDrawable) errorBgImage.getDrawable();
    if (animationDrawable != null) {
      animationDrawable.start();
    }
  }

  private void stopErrorAnimation() {
    AnimationDrawable animationDrawable = (AnimationDrawable) errorBgImage.getDrawable();
    if (animationDrawable != null) {
      animationDrawable.stop();
    }
  }

  /**
   * Shows the error panel with the given text and image, clears the last video frame, and hides
   * the voice, question and link-mic overlays; errorShown then blocks overlay commands until
   * playback begins again.
   */
  private void showPlayError(String msg, int imageRes) {
    errorShown = true;
    startErrorAnimation();
    stopLoadingAnimation();
    videoView.clearLastFrame(true);
    loadingDialog.dismiss();
    playErrorView.setVisibility(View.VISIBLE);
    liveErrorText.setText(msg);
    liveErrorIcon.setImageResource(imageRes);
    if (liveBean.type == 2) {
      liveVoiceView.setVisibility(View.GONE);
    }
    hideReplyQuestion();
    hideLinkMicView();
  }

  @Override
  public void onNetStatus(Bundle status) {
    if (!netStatusHandled) {
      // Width and height are read from the status bundle as strings and parsed; a missing key
      // would throw here.
      int videoWidth = Integer.parseInt(status.get(TXLiveConstants.NET_STATUS_VIDEO_WIDTH).toString());
      int videoHeight = Integer.parseInt(status.get(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT).toString());
      this.videoWidth = videoWidth;
      this.videoHeight = videoHeight;

      // Zero sizes are skipped because the stream size is not known yet; the fields still keep the
      // zeros for onConfigurationChanged.
      if( videoWidth != 0 && videoHeight != 0 ) {

        if( videoWidth > videoHeight ) {
          if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
            player.setRenderRotation(TXLiveConstants.RENDER_ROTATION_LANDSCAPE);
          }
          else {
            player.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
          }
        }
        else {
          if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
            player.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
          } else {
            player.setRenderRotation(TXLiveConstants.RENDER_ROTATION_LANDSCAPE);
          }
        }
      }
    }
  }

  /**
   * Replaces the viewer list with the server's list and adopts its next refresh interval; a
   * failure only shows a toast and keeps the old list.
   */
  private void loadLiveUsers() {
    LiveUserListRequest request = new LiveUserListRequest(liveId) {
      @Override
      public void onGetUsers(List<LiveUserBean> users, int nextInterval) {
        refreshIntervalMs = nextInterval;
        liveUsers.clear();
        liveUsers.addAll(users);
        userAvatarAdapter.notifyDataSetChanged();
      }

      @Override
      public void onGetFailure(String errMsg) {
        ToastUtils.showToast("获取直播间用户列表失败: " + errMsg);
      }
    };
    HttpManager.getInstance().get(request);
  }

  /**
   * Only the first flag that is true acts, in this order: question, then link mic, then shared
   * image or shared screen (both hide the voice card); nothing happens if isEvent is false.
   */
  private void loadLiveEvent() {
    LiveTimelineRequest timelineRequest = new LiveTimelineRequest(liveId) {
      @Override
      public void onEventLoaded(LiveEventBean event) {
        liveEvent = event;
        if(!liveEvent.isEvent) {
          return;
        }
        if (liveEvent.isLiveQuestion) {
          showQuestion(liveEvent.liveQuestionBean);
        }else if (liveEvent.isLinkMic) {
          showLinkMic(liveEvent.linkMicHeadUrl, liveEvent.linkMicName);
        }else if (liveEvent.isShareImg) {
          hideVoiceView();
        } else if (liveEvent.isShareScreen) {
          hideVoiceView();
        }

      }

      @Override
      public void onGetFailure(String message) {
      }
    };
    HttpManager.getInstance().get(timelineRequest);
  }

  /**
   * Replaces the watch-count text set in initView.
   */
  private void updateOnlineCount() {
    liveCountText.setText(onlineCount + "人在线");
  }

  Handler userCountHandler = new Handler();
  /**
   * Runs once per post and does not repost itself; onResume, join notices and exit notices
   * schedule it again.
   */
  Runnable userCountTask = new Runnable() {
    @Override
    public void run() {
      loadLiveUsers();
      chatRoomMgr.getChatRoomUserCount();
    }
  };

  /**
   * Also pushes the next user-count refresh back by refreshIntervalMs; removing the pending task
   * first stops repeated joins from queuing copies of it.
   */
  private synchronized void showEnterRoomNotice(final io.rong.imlib.model.UserInfo userInfo) {

    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        String name = IMConstant.IM_NAME;
        if (userInfo != null) {
          name = userInfo.getName();
        }
        // Stamps the time so the hide loop keeps the notice visible for at least 3 s after the
        // latest join.
        lastEnterTime = System.currentTimeMillis();
        enterRoomText.setText(name + "进入房间啦");
        enterRoomView.setVisibility(View.VISIBLE);
        enterRoomView.startAnimation(enterRoomAnimation);
        enterRoomAnimation.setAnimationListener(new Animation.AnimationListener() {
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
    userCountHandler.removeCallbacks(userCountTask);
    userCountHandler.postDelayed(userCountTask, refreshIntervalMs);
  }

  Handler enterRoomHandler = new Handler();

  /**
   * Polls every second and hides the join notice once 3 s have passed since the last join, so a
   * burst of joins keeps it on screen.
   */
  Runnable enterRoomHideTask = new Runnable() {
    @Override
    public void run() {
      if(System.currentTimeMillis() - lastEnterTime >= 3000 &&
          enterRoomView.getVisibility() == View.VISIBLE) {
        enterRoomView.setVisibility(View.GONE);
      }
      enterRoomHandler.postDelayed(this, 1000L);
    }
  };

  /**
   * Schedules a java.util.Timer task that first runs at once and then every 3000 ms, hiding the
   * join notice whenever it is visible.
   */
  private void startEnterRoomHideTimer() {
    TimerTask enterRoomHideTask = new TimerTask() {
      @Override
      public void run() {
        long now = System.currentTimeMillis();
        if (enterRoomView.getVisibility() == View.VISIBLE) {
          enterRoomView.setVisibility(View.GONE);
        }
      }
    };
    Timer timer = new Timer();
    timer.schedule(enterRoomHideTask, 0L, 3000L);
  }


  @Override
  public void onReceiveMsg(final ChatRoomMessage msg) {

    String strReceive = "收到消息 = " + msg.type;

    final io.rong.imlib.model.UserInfo userInfo = msg.getUserInfo();
    // Commands that need a sender ignore messages without user info; the overlay commands return
    // early while the error panel is up.
    switch (msg.type) {
      case IMConstant.IM_CMD_ENTER_LIVE:
        // 用户进入
        if (userInfo != null) {
          showEnterRoomNotice(userInfo);
        }
        break;
      case IMConstant.IM_CMD_TEXT:
        // 文字消息
        if (userInfo != null) {
          addUserChatMessage(userInfo, msg);
        }
        break;
      case IMConstant.IM_CMD_EXIT_LIVE:
        // 用户退出
        if (userInfo != null) {
          handleUserExit(userInfo);
        }
        break;
      case IMConstant.IM_REPLY_QUESTION_START:
        // 提问
        if (errorShown) {
          return;
        }
        LiveQuestionBean question = new LiveQuestionBean();
        question.name = msg.askerName;
        question.headUrl = msg.askerPortrait;
        question.questionTxt = msg.askerQuestion;
        showQuestion(question);
        break;
      case IMConstant.IM_REPLY_QUESTION_END:
        if (errorShown) {
          return;
        }
        hideReplyQuestion();
        break;
      case IMConstant.START_SHARE_PIC:
        if (errorShown) {
          return;
        }
        hideVoiceView();
        break;
      case IMConstant.END_SHARE_PIC:
        if (errorShown) {
          return;
        }
        showVoiceView();
        break;
      case IMConstant.LINK_MIC_START:
        // 连麦开始
        if (errorShown) {
          return;
        }
        // A link-mic start aimed at the current user is ignored here; the card is for other
        // viewers watching someone else link in.
        if (!UserAccout.getUserId().equals(msg.toUserId)) {
          showLinkMic(msg.askerPortrait, msg.askerName);
        }
        break;
      case IMConstant.LINK_MIC_END:
        // 连麦结束
        if (errorShown) {
          return;
        }
        if (!UserAccout.getUserId().equals(msg.toUserId)) {
          hideLinkMicView();
        }
        break;
      case IMConstant.IM_CMD_GIFT:
        // 礼物
        if (userInfo != null) {
          showGiftMessage(userInfo, msg);
        }
        break;
      case IMConstant.SYS_ALL_EXIT:
        // 直播间被关闭
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            ToastUtils.showSingletonToast("该直播间已被管理员关闭!");
            exitLive();
          }
        });
        break;
      case IMConstant.SYS_KICK_USER_OUT:
        // 被踢出
        if (LiveUtils.isContainCurrentUser(msg.targets)) {
          mainHandler.post(new Runnable() {
            @Override
            public void run() {
              ToastUtils.showSingletonToast("你已经被踢出直播间!");
              exitLive();
            }
          });
        }
        break;
      case IMConstant.LINK_MIC_DISABLE:
        // Only changes the flag checked when the mic item is clicked; a link-mic already in
        // progress is not touched.
        liveBean.canLinkMic = false;
        break;
      case IMConstant.LINK_MIC_ENABLE:
        liveBean.canLinkMic = true;
        break;
      case IMConstant.START_SHARE_SCREEN:
        if (errorShown) {
          return;
        }
        hideVoiceView();
        break;
      case IMConstant.END_SHARE_SCREEN:
        if (errorShown) {
          return;
        }
        showVoiceView();
        break;
      default:
        break;
    }
  }

  private void hideReplyQuestion() {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (replyQuestionView != null) {
          replyQuestionView.setVisibility(View.GONE);
        }
      }
    });
  }


  @Override
  public void onTextSend(String msg, boolean tuSendStatus) {
    // An empty string is refused; a string of only spaces has non-zero length and is sent.
    if (msg.length() == 0) {
      Toast.makeText(LivePlayerActivity.this, "不能发送空的消息!", Toast.LENGTH_LONG)
          .show();
      return;
    }
    try {
      // The limit is in UTF-8 bytes, not characters: 100 CJK characters are 300 bytes and pass,
      // while 101 are 303 and are refused.
      if (msg.getBytes("utf-8").length > 300) {
        Toast.makeText(LivePlayerActivity.this, "输入内容过长", Toast.LENGTH_SHORT)
            .show();
        return;
      }
    } catch (UnsupportedEncodingException e1) {
      e1.printStackTrace();
      return;
    }

    // The own message is echoed locally as "我" (me) with send type 3, without waiting for the send
    // callback.
    IMChatEntity entity = new IMChatEntity();
    entity.setSendName("我");
    entity.setContent(msg);
    entity.setType(0);
    entity.setSendType(3);
    addChatMessage(entity);
    chatRoomMgr.sendTextMessage(msg, 2);

  }


  private void showGift(final Gift gift, final boolean isMySend) {
    giftView.addGift(gift, isMySend);
  }

  /**
   * Builds a banner Gift from the message fields; the portrait URI may be null, in which case the
   * head URL stays null.
   */
  private void showGiftMessage(final io.rong.imlib.model.UserInfo userInfo, final ChatRoomMessage msg) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        Gift gift = new Gift();
        gift.giftName = msg.giftName;
        gift.giftId = msg.giftId;
        gift.giftIco = msg.giftUrl;
        gift.showNum = 1;
        gift.sendUserId = userInfo.getUserId();
        gift.headUrl = userInfo.getPortraitUri() != null ? userInfo.getPortraitUri().toString() : null;
        gift.sendName = userInfo.getName();
        showGift(gift, false);
      }
    });
  }

  private void addUserChatMessage(final io.rong.imlib.model.UserInfo userInfo, final ChatRoomMessage msg) {
    IMChatEntity entity = new IMChatEntity();
    entity.setSendName(userInfo.getName());
    entity.setContent(msg.content);
    entity.setSendType(msg.sendType);
    entity.setType(0);
    addChatMessage(entity);
  }


  /**
   * Changes the list on mainHandler. Above 50 entries the oldest is dropped before the new one is
   * added, so the list holds at most 51; for example, at 51 entries one is removed, then one is
   * added, leaving 51.
   */
  private void addChatMessage(final IMChatEntity entity) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (chatMessages.size() > 50) {
          chatMessages.removeLast();
        }
        chatMessages.addFirst(entity);
        chatAdapter.notifyDataSetChanged();
        // Scrolls to the newest row after 300 ms, giving the adapter time to lay out the new item
        // first.
        mainHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            chatRecyclerView.scrollToPosition(0);
          }
        }, 300);
      }
    });
  }

  private synchronized void handleUserExit(final io.rong.imlib.model.UserInfo userInfo) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        // When the user leaving is the presenter (liveBean.userId), the viewer is moved to the
        // detail page.
        if (userInfo.getUserId().equals(liveBean.userId)) {
          goToPlayDetail();
        }
      }
    });
    userCountHandler.removeCallbacks(userCountTask);
    userCountHandler.postDelayed(userCountTask, refreshIntervalMs);

  }

  /**
   * Showing, hiding and link-mic changes are ignored unless the room is voice-only (type 2),
   * because only then is the voice card inflated.
   */
  private void showVoiceView() {
    if (liveBean.type != 2) {
      return;
    }
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (liveVoiceView != null) {
          liveVoiceView.setVisibility(View.VISIBLE);
        }
      }
    });
  }

  private void hideVoiceView() {
    if (liveBean.type != 2) {
      return;
    }
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (liveVoiceView != null) {
          liveVoiceView.setVisibility(View.GONE);
        }
      }
    });
  }

  /**
   * Inflates the link-mic card on first use, then fills in the presenter's and the linked user's
   * avatars and names.
   */
  private void showLinkMic(final String headUrl, final String name) {
    if (liveBean.type != 2) {
      return;
    }
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        initLinkMicView();
        Glide.with(linkMicTeacherHead.getContext())
            .load(liveBean.teacherHead_thumb).asBitmap().placeholder(R.mipmap.ic_lecturer_head)
            .into(linkMicTeacherHead);
        Glide.with(linkMicHead.getContext())
            .load(headUrl).asBitmap().placeholder(R.mipmap.ic_lecturer_head)
            .into(linkMicHead);
        linkMicTeacherName.setText(liveBean.teacherName);
        linkMicName.setText(name);
        linkMicVoiceView.setVisibility(View.VISIBLE);
      }
    });
  }

  private void hideLinkMicView() {
    if (liveBean.type != 2) {
      return;
    }
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (linkMicVoiceView != null) {
          linkMicVoiceView.setVisibility(View.GONE);
        }
      }
    });
  }

  /**
   * The ViewStub can be inflated only once, so the views are looked up and kept only on the first
   * call.
   */
  private void inflateReplyQuestionView() {
    if (replyQuestionView == null) {
      replyQuestionView = ((ViewStub) findViewById(R.id.view_reply_question)).inflate();
      findReplyQuestionViews(replyQuestionView);
    }

  }

  private void findReplyQuestionViews(View view) {
    replyTeacherHead = (ImageView) view.findViewById(R.id.img_teacher_head);
    replyTeacherName = (TextView) view.findViewById(R.id.text_teacher_name);
    askerHead = (ImageView) view.findViewById(R.id.img_asker_head);
    askerNameText = (TextView) view.findViewById(R.id.txt_asker_name);
    questionTitleText = (TextView) view.findViewById(R.id.txt_question_title);
    questionText = (TextView) view.findViewById(R.id.txt_question);
    // Scrolling movement lets a long question scroll inside its text view.
    questionText.setMovementMethod(ScrollingMovementMethod.getInstance());
  }

  private void initVoiceView() {
    if (liveVoiceView == null) {
      liveVoiceView = ((ViewStub) findViewById(R.id.view_live_voice)).inflate();
      // The child views are looked up from the activity, since the stub's content is now part of
      // the view tree.
      userHead = (ImageView) findViewById(R.id.img_user_head);
      voiceNameText = (TextView) findViewById(R.id.txt_voice_name);
      voiceTitleText = (TextView) findViewById(R.id.txt_voice_title);
    }
    Glide.with(this)
        .load(liveBean.teacherHead).asBitmap().placeholder(R.mipmap.ic_teacher_head)
        .into(userHead);
    voiceNameText.setText(liveBean.teacherName);
    voiceTitleText.setText(liveBean.title);

    // Spins the presenter's avatar one full turn every 20 s, linearly and without end.
    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(userHead, "rotation", 0.0f, 360.0f);
    objectAnimator.setDuration(20000);
    objectAnimator.setInterpolator(new LinearInterpolator());
    objectAnimator.setRepeatCount(Animation.INFINITE);
    objectAnimator.start();
  }

  /**
   * With isForce false the dialog can be cancelled with back or Cancel, and OK exits. With isForce
   * true OK is the only way out, and it exits.
   */
  public void showConfirmDialog(String msg, Boolean isForce) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setCancelable(true);
    builder.setTitle(msg);
    if (!isForce) {
      builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          exitLive();
        }
      });
      builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
    } else {
      builder.setCancelable(false);
      builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          exitLive();
        }
      });
    }
    final AlertDialog dialog = builder.create();
    dialog.show();
    //点击对话框以外的区域是否让对话框消失
    dialog.setCanceledOnTouchOutside(false);
  }

  /**
   * Inflates the reply card on first use and fills it with the asker's avatar, name and question
   * and the presenter's avatar and name.
   */
  private void showQuestion(final LiveQuestionBean question) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        inflateReplyQuestionView();
        Glide.with(LivePlayerActivity.this)
            .load(question.headUrl).asBitmap().placeholder(R.mipmap.ic_teacher_head)
            .into(askerHead);
        askerNameText.setText(question.name);
        Glide.with(LivePlayerActivity.this)
            .load(liveBean.teacherHead).asBitmap().placeholder(R.mipmap.ic_teacher_head)
            .into(replyTeacherHead);
        replyTeacherName.setText(liveBean.teacherName);
        questionTitleText.setText(question.name + "问讲师:");
        questionText.setText(question.questionTxt);
        replyQuestionView.setVisibility(View.VISIBLE);
      }
    });
  }

  /*
  *
  * 提交问题
  * */
  private void submitQuestion(String question) {
    if (loadingDialog == null) {
      loadingDialog = DialogUtils.createProgressDialog(this);
    }
    loadingDialog.show();
    SubmitLiveQuestionRequest request = new SubmitLiveQuestionRequest(liveId, question) {
      @Override
      public void onSubmitSuc() {

        ToastUtils.showToast("提交问题成功");
        // On success the dialog is cleared and closed, and a question message tells the room a new
        // question was submitted.
        loadingDialog.dismiss();
        questionDialog.clearInput();
        questionDialog.dismiss();
        chatRoomMgr.sendQuestionMessage();
      }

      @Override
      public void onSubmitfail(String errMsg) {
        ToastUtils.showToast("提交问题失败" + errMsg);
        loadingDialog.dismiss();
      }
    };

    HttpManager.getInstance().post(request);
  }

  private void sendGift(final Gift gift) {
    SendGiftRequest request = new SendGiftRequest(liveId, gift.giftId) {
      @Override
      public void onGetSuc() {
        // A count of -1 stays -1 and anything else goes down by one; for example, totalCount 5 and
        // count -1 become 4 and -1.
        int totalCount = gift.totalCount == -1 ? -1 : gift.totalCount - 1;
        int count = gift.count == -1 ? -1 : gift.count - 1;
        giftDialog.updateTotalCount(totalCount, count);
        landscapeGiftDialog.updateCount(totalCount, count);
        // The room is told about the gift only after the server accepts it; a failure is silent,
        // though the sender already saw the gift locally.
        chatRoomMgr.sendGiftMessage(gift);
      }

      @Override
      public void onGetFailure(String errMsg) {
      }
    };
    HttpManager.getInstance().post(request);
  }

  private String reportContent;

  private void submitReport(ReportBean reportBean, String content) {
    if (loadingDialog == null) {
      loadingDialog = DialogUtils.createProgressDialog(this);
    }
    loadingDialog.show();
    // The report is sent under the same "live_viewer" key the report dialog was built with, along
    // with the target id kept in reportContent.
    ReportRequest request = new ReportRequest(reportBean.id, "live_viewer", liveId, content) {
      @Override
      public void onSubmitSuc() {
        ToastUtils.showToast("举报成功");
        loadingDialog.dismiss();
      }

      @Override
      public void onSubmitfail(String errMsg) {
        ToastUtils.showToast(errMsg);
        loadingDialog.dismiss();
      }
    };
    HttpManager.getInstance().post(request);
  }

  private void initChatRoom() {
    // Both managers are shared singletons, so the listeners set here replace any earlier ones;
    // onDestroy clears them.
    chatRoomMgr = IMChatRoomMgr.getInstance();
    playMgr = LivePlayMgr.getInstance();
    playMgr.setPlayerListener(this);
    chatRoomMgr.setMessageListener(this);
    // The listeners are registered before joining so that onJoinGroupCallback reaches this
    // activity.
    chatRoomMgr.joinChatRoom(chatRoomId);
  }

}
