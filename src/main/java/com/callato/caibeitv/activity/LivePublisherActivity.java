/*
 * Runs the presenter side of a live broadcast: it joins a chat room, fetches a push URL, checks
 * camera and microphone permission and then starts a Tencent pusher that streams the camera, the
 * screen, a shared picture or a voice placeholder. Control flows from onCreate to joinChatRoom,
 * then onJoinGroupCallback requests the URL and onGetPusherUrlCallback stores it and calls
 * methodRequiresPermission, which leads to startPusherAndPreview. The flags shareMode, voiceMode,
 * screenSharing and frontCamera, together with the share paths, are shared state read by the
 * pusher's texture callback on every frame. pushState records which step failed so the retry
 * button resumes from that step. Chat-room messages, EventBus events and HTTP callbacks feed the
 * overlays, and the close-confirm dialog ends in either a local teardown or a close-live request.
 */
package com.callato.caibeitv.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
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
import com.callato.caibeitv.entity.Gift;
import com.callato.caibeitv.entity.IMChatEntity;
import com.callato.caibeitv.entity.LiveBean;
import com.callato.caibeitv.entity.LiveErrorMessageEvent;
import com.callato.caibeitv.entity.LiveEventBean;
import com.callato.caibeitv.entity.LiveQuestionBean;
import com.callato.caibeitv.entity.LiveResultBean;
import com.callato.caibeitv.entity.LiveUserBean;
import com.callato.caibeitv.entity.ReportBean;
import com.callato.caibeitv.entity.StartShareCardMessageEvent;
import com.callato.caibeitv.fragment.ShareCardSelectCourseFragment;
import com.callato.caibeitv.listener.OnItemClickListener;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.CloseLiveRequest;
import com.callato.caibeitv.network.request.EndPushEventRequest;
import com.callato.caibeitv.network.request.EndReplyQuestionRequest;
import com.callato.caibeitv.network.request.EndShareRequest;
import com.callato.caibeitv.network.request.EndShareScreenRequest;
import com.callato.caibeitv.network.request.LiveTimelineRequest;
import com.callato.caibeitv.network.request.LiveUserListRequest;
import com.callato.caibeitv.network.request.ReplyQuestionRequest;
import com.callato.caibeitv.network.request.ReportRequest;
import com.callato.caibeitv.network.request.ShareRoomCallback;
import com.callato.caibeitv.network.request.ShareScreenCallback;
import com.callato.caibeitv.photogallery.ImageBean;
import com.callato.caibeitv.photogallery.ImageBrowserAdapter;
import com.callato.caibeitv.photogallery.PicselectFragment;
import com.callato.caibeitv.photogallery.ScrollViewPager;
import com.callato.caibeitv.push.ChatRoomMessage;
import com.callato.caibeitv.ui.view.DepthPageTransformer;
import com.callato.caibeitv.ui.view.LiveShowGiftView;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.ui.view.dialog.GiftDetailDialog;
import com.callato.caibeitv.ui.view.dialog.GiftDialog;
import com.callato.caibeitv.ui.view.dialog.LiveIntroduceDialog;
import com.callato.caibeitv.ui.view.dialog.MessageInputDialog;
import com.callato.caibeitv.ui.view.dialog.QuestionListDialog;
import com.callato.caibeitv.ui.view.dialog.ReportDialog;
import com.callato.caibeitv.ui.view.dialog.UserInfoDialog;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.IMConstant;
import com.callato.caibeitv.utils.ImageUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.Utils;
import com.callato.caibeitv.utils.live.FloatingCameraView;
import com.callato.caibeitv.utils.live.FloatingView;
import com.callato.caibeitv.utils.live.IMChatRoomMgr;
import com.callato.caibeitv.utils.live.LivePusherMgr;
import com.callato.caibeitv.utils.live.LiveUtils;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import tyrantgit.widget.HeartLayout;

public class LivePublisherActivity extends BaseTwoActivity implements
		View.OnClickListener, ITXLivePushListener,
		ExpandableSelectorListener, OnExpandableItemClickListener, IMChatRoomMgr.IMChatRoomListener,
		MessageInputDialog.TextSendListener, LivePusherMgr.PusherListener {

	/**
	 * Intent extra keys. The two static start helpers write KEY_BEAN and KEY_PREPARE, and onCreate
	 * reads the same keys back.
	 */
	private final static String KEY_BEAN = "bean";
	private final static String KEY_PREPARE = "prepare";
	private final static String KEY_ID = "id";
	private final static String KEY_ROOM_ID = "room_id";
	private TextView voiceNameText, liveCountText;
	private CheckBox hintCheckBox;
	private ImageView closeButton;
	private ImageView teacherHeadImage;
	private ImageView askerHeadImage;
	private TextView retryButton;
	private TextView teacherNameText;
	private TextView askerNameText;
	private QuestionListDialog questionDialog;
	private GiftDialog giftDialog;
	private MessageInputDialog inputDialog;
	private GiftDetailDialog detailDialog;
	private LiveIntroduceDialog introDialog;
	private TextView questionTitleText;
	private TextView questionText;
	private TextView pusherNameText;
	private TextView pusherInfoText;
	private TextView enterRoomText;
	private TextView voiceTitleText;
	private TextView countdownText;
	private TextView errorText;
	private View exitQuestionView;
	private View pusherInfoView;
	private View voiceView;
	private View enterRoomView;
	private View exitShareView;
	private View bottomView;
	private View questionView;
	private View errorView;
	private View questionAnswerView;
	private RecyclerView avatarRecycler, chatRecycler;
	private ImageView questionCircleIcon, graffitiToggleButton, errorBgImage;
	private ImageView giftButton, introduceButton, errorImage;
	protected ImageView questionButton;
	private LiveShowGiftView giftView;
	private HeartLayout heartLayout;
	private ImageView userHeadImage, pusherHeadImage;
	/**
	 * Replaced in onCreate by liveBean.chat_room before the room is joined.
	 */
	protected String chatRoomId = "3", liveId;
	private IMChatRoomMgr chatRoomMgr;
	private LivePusherMgr pusherMgr;
	protected Dialog loadingDialog;
	private String reportedUserId, questionId;
	private LiveEventBean liveEventBean;
	protected LiveBean liveBean;
	private UserInfoDialog userMenuDialog;
	private ReportDialog reportDialog;
	/**
	 * Read from the intent. When true, startPusherAndPreview runs a countdown before pushing, and
	 * exitOrShowDialog tears down locally instead of sending the close-live request.
	 */
	private boolean prepareMode;
	private ExpandableSelector expandSelector;
	private List<LiveUserBean> liveUsers = new ArrayList<LiveUserBean>();
	private LiveUserAvatarListAdapter avatarAdapter;
	private ImageView switchCamButton, liveTypeIcon;
	private TXCloudVideoView videoView;
	/**
	 * Seconds left in the prepare countdown. mCountDownRunnable decrements it once per tick.
	 */
	private int countdownSeconds;
	private TranslateAnimation enterRoomAnim;

	/**
	 * Set by showErrorState and cleared when push event 1002 arrives while the error view is
	 * showing. While it is set, onBackPressed exits without asking for confirmation.
	 */
	private boolean errorShown;
	/**
	 * Shared by startPusherAndPreview and the 1103 branch of onPushEvent. Changes take effect only
	 * once they are passed to pusher.setConfig.
	 */
	protected TXLivePushConfig pushConfig = new TXLivePushConfig();

	protected Handler mainHandler = new Handler();
	private int MAX_AVATAR_SIZE = 7;

	/**
	 * Newest entry first. addChatEntry caps the size, and the reversed layout draws index 0 at the
	 * bottom of the list.
	 */
	private LinkedList<IMChatEntity> chatEntries = new LinkedList<IMChatEntity>();
	private LiveChatMsgAdapter chatAdapter;
	/**
	 * Set by onStop when the pusher is paused outside screen sharing. onResume, or the screen
	 * branch of startPusherAndPreview, clears it and resumes the pusher.
	 */
	protected boolean pusherPausedByStop = false;
	/**
	 * Overwritten by onGetPusherUrlCallback with the URL returned by LivePusherMgr when code is 0.
	 */
	protected String pusherUrl = "rtmp://YOUR_BIZID.livepush.myqcloud.com/live/YOUR_STREAM_ID?bizid=YOUR_BIZID&txSecret=YOUR_TX_SECRET&txTime=YOUR_TX_TIME";
	protected TXLivePusher pusher;
	private long enterTime = 0;
	private int onlineCount = 0;
	/**
	 * Pictures currently shown in the share pager. onSharePicsSelected replaces the list with the
	 * caller's list, and exitShare clears it.
	 */
	public List<ImageBean> sharePics = new ArrayList<>();
	private ImageBrowserAdapter shareAdapter;
	private ScrollViewPager sharePager;

	/**
	 * Page the share pager opens on when a new selection is shown.
	 */
	private int sharePageIndex = 0;
	/**
	 * Written by the pager's onPageSelected and read by the texture callback. When it differs from
	 * lastSharePath, the callback decodes the file again.
	 */
	private String currentSharePath = "";
	private String lastSharePath = "";
	/**
	 * shareMode makes the texture callback push the shared picture, voiceMode marks a type 2 live,
	 * screenSharing selects screen capture in startPusherAndPreview, and cameraOn and graffitiOn
	 * mirror the two floating-popup toggles.
	 */
	private boolean shareMode,frontCamera = true,voiceMode,screenSharing,cameraOn,graffitiOn;
	/**
	 * True while pictures are shared or a question is being answered. While it is set, the
	 * question list and the expand menu only show a toast.
	 */
	protected boolean sharingActive;
	/**
	 * Delay before the viewer list is refreshed again. refreshLiveUsers replaces it with the
	 * interval sent by the server.
	 */
	private int timelineIntervalMs = 5000;

	/**
	 * Ticks on mainHandler once per second. Example: startCountdown(3) posts it immediately, so
	 * the display shows 2, then 1, and on the third tick the count reaches 0, hides the view and
	 * starts pushing about two seconds after the call.
	 */
	private Runnable mCountDownRunnable = new Runnable() {
		@Override
		public void run() {
			// The count is decremented before it is shown, so the first tick already displays one
			// second less than the starting value.
			countdownSeconds--;
			if (countdownText != null) {
				countdownText.setText(Utils.getAudioTime(countdownSeconds * 1000));
			}
			// A delay of 0 or less also lands here, so pushing starts on the first tick.
			if (countdownSeconds <= 0) {
				// 时间到
				countdownView.setVisibility(View.GONE);
				// 开始推流
				pusher.startPusher(pusherUrl);
			} else {
				// The next tick is scheduled only while time remains. onDestroy removes any
				// pending tick.
				mainHandler.postDelayed(mCountDownRunnable, 1000);
			}
			
		}
	};

	/**
	 * -1 means no texture has been made yet. LiveUtils.createTexture receives the previous id each
	 * time the shared picture changes.
	 */
	int sharedTextureId = -1;
	/**
	 * Built once from the size of the first voice-mode frame and reused for every later frame.
	 */
	int voiceTextureId = -1;

	Handler heartHandler = new Handler();
	/**
	 * Each run adds one heart in a random colour and posts itself again one second later. The
	 * addHeart call is posted through heartLayout.
	 */
	Runnable heartRunnable = new Runnable() {

		@Override
		public void run() {
					heartLayout.post(new Runnable() {
						@Override
						public void run() {
							heartLayout.addHeart(randomColor());
						}
					});
					heartHandler.postDelayed(heartRunnable, 1000);
		}
	};

	Handler userCountHandler = new Handler();
	/**
	 * Runs once for each post and does not repost itself. onResume posts it, and showEnterRoomTip
	 * and scheduleUserCountRefresh repost it after timelineIntervalMs.
	 */
	Runnable userCountRunnable = new Runnable() {
		@Override
		public void run() {
			refreshLiveUsers();
			chatRoomMgr.getChatRoomUserCount();
		}
	};

	Handler enterRoomHandler = new Handler();
	/**
	 * Polls once per second and hides the entry tip once 3 seconds have passed since enterTime.
	 * Example: an entry at t=0 stays visible through the checks at t=1 and t=2 and is hidden at
	 * the check at about t=3.
	 */
	Runnable enterRoomHideRunnable = new Runnable() {
		@Override
		public void run() {
			if (System.currentTimeMillis() - enterTime >= 3 * 1000) {
				if (enterRoomView.getVisibility() == View.VISIBLE) {
					enterRoomView.setVisibility(View.GONE);
				}
			}
			enterRoomHandler.postDelayed(enterRoomHideRunnable, 1 * 1000);
		}
	};

	/**
	 * Starts LinkMicLivePushActivity rather than this class, with the prepare flag set so that
	 * pushing waits for the countdown.
	 */
	public static void startLinkMicPrepare(Context context, LiveBean bean) {
		Intent intent = new Intent(context, LinkMicLivePushActivity.class);
		intent.putExtra(KEY_BEAN, bean);
		intent.putExtra(KEY_PREPARE, true);
		context.startActivity(intent);
	}

	/**
	 * Like startLinkMicPrepare but without the prepare extra, so prepareMode reads false and
	 * pushing starts as soon as permission is granted.
	 */
	public static void startLinkMicLive(Context context, LiveBean bean) {
		Intent intent = new Intent(context, LinkMicLivePushActivity.class);
		intent.putExtra(KEY_BEAN, bean);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avtivity_live_publisher);
		statusBar.fitsSystemWindows(true).statusBarColor(R.color.black).init();
		liveBean = (LiveBean) getIntent().getSerializableExtra(KEY_BEAN);
		prepareMode = getIntent().getBooleanExtra(KEY_PREPARE, false);
		chatRoomId = liveBean.chat_room;
		liveId = liveBean.liveId;
		initViews();

		chatRoomMgr = IMChatRoomMgr.getInstance();
		chatRoomMgr.setMessageListener(this);

		pusherMgr = LivePusherMgr.getInstance();
		pusherMgr.setPusherListener(this);

		// Starts the chain: join callback, then push URL, then permission check, then pusher
		// start.
		chatRoomMgr.joinChatRoom(chatRoomId);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(null!=videoView)videoView.onDestroy();
		EventBus.getDefault().unregister(this);
		//隐藏桌面悬浮窗
		if (floatingView.isShown()) {
			floatingView.dismiss();
		}
		//隐藏桌面悬浮窗口
		if (cameraFloatingView!=null) {
			if(cameraFloatingView.isShown()){
				cameraFloatingView.dismiss();
			}
			// The camera window is released after it is dismissed, so it holds no camera once the
			// activity is gone.
			cameraFloatingView.release();
		}
		if(chatRoomMgr!=null)chatRoomMgr.setMessageListener(null);
		cancelLiveRequest();
		stopPusherAndPreview();
		quitChatRoom();
		// Detaches this activity from the LivePusherMgr instance it registered with in onCreate.
		pusherMgr.setPusherListener(null);

		dismissAllDialogs();
		mainHandler.removeCallbacks(mCountDownRunnable);
		userCountHandler.removeCallbacks(userCountRunnable);
		enterRoomHandler.removeCallbacks(enterRoomHideRunnable);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(StartShareCardMessageEvent messageEvent) {
		if(messageEvent.code==1){
			toggleGraffiti();
		}else if(messageEvent.code==2){
			if (floatingView.isShown()) {
				floatingView.dismiss();
			}
			if (cameraFloatingView!=null&&cameraFloatingView.isShown()) {
				cameraFloatingView.dismiss();
				cameraToggleButton.setImageResource(R.mipmap.camera_off);
				cameraOn=false;
			}
			if (floatingView!=null) floatingView.setOnPopupItemClickListener(null);
			if(screenSharing)pusher.pausePusher();
		}else if(messageEvent.code==3){
			// The floating window is shown only while screen sharing is on and the pusher is
			// pushing.
			if (screenSharing&&!floatingView.isShown()) {
				if(null!=pusher&&pusher.isPushing()){
					floatingView.show();
					floatingView.setOnPopupItemClickListener(this);
				}
			}
			if(screenSharing)pusher.resumePusher();
		}else
			startScreenShare();
	}

	@Override
	public synchronized void onGetLiveUserCount(int count) {
		if (count > 0) {
			onlineCount = count;
			updateOnlineCountText();
		}
	}

	@Override
	public void onGetPusherUrlCallback(int code, String url, String message) {
		if (code == 0) {
			pusherUrl = url;
			methodRequiresPermission();
		} else {
			pushState=1;
			showErrorState("网络异常，请检查网络!");
		}
	}

	@Override
	public void onJoinGroupCallback(int code, String message) {
		if (code == 0) {
			pusherMgr.getPusherUrl(liveId);
		} else {
			showErrorState("加入房间出错, 请重新进入!");
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(!screenSharing){
			if(videoView!=null) videoView.onPause();
			userCountHandler.removeCallbacks(userCountRunnable);
			enterRoomHandler.removeCallbacks(enterRoomHideRunnable);
		}
	}

	/**
	 * Retry step chosen by rejoinOrRetryPusher: 0 rejoins the chat room, 1 fetches the push URL
	 * again, 2 rebuilds the pusher. onGetPusherUrlCallback sets 1 and any negative push event sets
	 * 2.
	 */
	private int pushState;
	@Override
	public void onPushEvent(int eventCode, final Bundle bundle) {
		Utils.logE("onPushEvent:"+eventCode);

		// Every negative code sets pushState to 2 before the specific code is checked, so the next
		// retry rebuilds the pusher.
		if (eventCode < 0) {
			pushState=2;
			if(eventCode == -1307){
				EventBus.getDefault().post(new LiveErrorMessageEvent(LiveErrorMessageEvent.ERROR_NET));
				showErrorState("网络异常，请检查网络!");
			}else
			if(eventCode == 1101){
				Toast.makeText(LivePublisherActivity.this,"领导，我在直播呢，别上淘宝了行不！什么？没上淘宝？那韩剧也是一样的啊!",Toast.LENGTH_SHORT).show();
			}else if(eventCode == -1301){
				showErrorState("打开摄像头失败, 请检查是否打开了摄像头权限!");
			}else if(eventCode == -1302){
				showErrorState("打开麦克风失败!");
			}else if(eventCode == -1308){
				EventBus.getDefault().post(new LiveErrorMessageEvent(LiveErrorMessageEvent.ERROR_NO_PERMISSION));
				ToastUtils.showSingletonToast("未获得录屏权限");
			}
		}

		// 改用低分辨率、软件编码，重新设置推流参数
		if (eventCode == 1103) {
			// Same values that startPusherAndPreview uses on old SDK levels. They take effect only
			// through the setConfig call below.
			pushConfig.setVideoResolution(0);
			pushConfig.setVideoBitrate(700);
			pushConfig.setHardwareAcceleration(0);
			pusher.setConfig(pushConfig);
		}
		// The overlay is cleared only if it is showing, and loadingDialog is dismissed here
		// because rejoinOrRetryPusher shows it.
		if(eventCode==1002){
			if(errorView.getVisibility()==View.VISIBLE){
				stopErrorAnimation();
				loadingDialog.dismiss();
				errorView.setVisibility(View.GONE);
				errorShown = false;
			}
			// The push-event notice and the timeline load run only for camera or voice pushing,
			// not when a screen share starts.
			if(!screenSharing){
				pusherMgr.startPushEvent();
				subscribeLiveEvents();
			}
		}

	}

	/**
	 * Builds the floating windows, finds the views and creates the dialogs and list adapters.
	 * initExpandMenu needs expandSelector, and the avatar click refers to userMenuDialog, which is
	 * assigned further down but is only used when a user clicks.
	 */
	protected void initViews() {
		floatingView = new FloatingView(getApplicationContext(), R.layout.view_floating_default);
		floatingView.setPopupWindow(R.layout.popup_layout);

		cameraFloatingView=new FloatingCameraView(getApplicationContext());

		// These buttons live in the floating popup, so onClick tells them apart by view id instead
		// of by field identity.
		cameraToggleButton=(ImageView)floatingView.getPopupView().findViewById(R.id.btn_camera);
		graffitiToggleButton=(ImageView)floatingView.getPopupView().findViewById(R.id.btn_graffiti);
		floatingView.setOnPopupItemClickListener(this);

		RelativeLayout rootView = (RelativeLayout) findViewById(R.id.view_publish_root);
		RelativeLayout uiRoot = (RelativeLayout) findViewById(R.id.view_ui);

		pusherInfoView = findViewById(R.id.layout_live_pusher_info);
		pusherInfoView.setOnClickListener(this);
		pusherHeadImage = (ImageView) findViewById(R.id.img_head_icon);
		pusherNameText = (TextView) findViewById(R.id.txt_pusher_name);
		pusherInfoText = (TextView) findViewById(R.id.txt_pusher_info);
		userHeadImage = (ImageView) findViewById(R.id.img_user_head);
		voiceNameText = (TextView) findViewById(R.id.txt_voice_name);
		voiceTitleText = (TextView) findViewById(R.id.txt_voice_title);
		moreCircleIcon = (ImageView) findViewById(R.id.img_more_circle);
		enterRoomText = (TextView) findViewById(R.id.txt_enter_room);
		enterRoomView = findViewById(R.id.view_enter_room);

		questionView = findViewById(R.id.view_question);
		questionView.setOnClickListener(this);

		bottomView = findViewById(R.id.bottom_view);
		// 礼物框
		giftButton = (ImageView) findViewById(R.id.ic_gift);
		giftButton.setOnClickListener(this);

		// 介绍框
		introduceButton = (ImageView) findViewById(R.id.ic_introduce);
		introduceButton.setOnClickListener(this);
		// 问讲师提问
		questionCircleIcon = (ImageView) findViewById(R.id.txt_question_circle);
		questionButton = (ImageView) findViewById(R.id.ic_question);
		questionButton.setOnClickListener(this);
		// chat view
		chatRecycler = (RecyclerView) findViewById(R.id.im_msg_recycler_view);
		// gift view
		giftView = (LiveShowGiftView) findViewById(R.id.view_gift_item);
		// heart view
		heartLayout = (HeartLayout) findViewById(R.id.heart_layout);
		// expand menu 菜单栏
		expandSelector = (ExpandableSelector) findViewById(R.id.expand_more);
		expandSelector.setExpandableSelectorListener(this);
		expandSelector.setOnExpandableItemClickListener(this);
		// video view
		videoView = (TXCloudVideoView) findViewById(R.id.video_view);
		videoView.setKeepScreenOn(true);
		switchCamButton = (ImageView) findViewById(R.id.img_switch_cam);
		switchCamButton.setOnClickListener(this);
		closeButton = (ImageView) findViewById(R.id.ic_close);
		closeButton.setOnClickListener(this);
		avatarRecycler = (RecyclerView) findViewById(R.id.rv_user_avatar);
		avatarRecycler.setVisibility(View.GONE);
		avatarAdapter = new LiveUserAvatarListAdapter(this,liveUsers);
        avatarAdapter = new LiveUserAvatarListAdapter(this,liveUsers);
		// The click position indexes liveUsers, the same list the adapter was built on and that
		// refreshLiveUsers refills.
		avatarAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                userMenuDialog.showUser(liveUsers.get(position));
            }
        });
		avatarRecycler.setAdapter(avatarAdapter);
		LinearLayoutManager manager1 = new LinearLayoutManager(this);
		manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
		avatarRecycler.setLayoutManager(manager1);
		liveTypeIcon = (ImageView) findViewById(R.id.img_live_type);
		liveCountText = (TextView) findViewById(R.id.txt_live_count);
		// One animation instance is reused for every entry tip in showEnterRoomTip.
		enterRoomAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this,
				R.anim.enter_room_in_left);
		errorView = findViewById(R.id.view_play_error);
		errorImage = (ImageView) errorView.findViewById(R.id.img_live_error);
		errorText = (TextView) errorView.findViewById(R.id.txt_live_error);
		retryButton = (TextView) errorView.findViewById(R.id.retry_click);
		retryButton.setOnClickListener(this);
		errorBgImage = (ImageView) errorView.findViewById(R.id.img_error_bg);
		// Set here so that startErrorAnimation and stopErrorAnimation can cast the drawable to
		// AnimationDrawable.
		errorBgImage.setImageResource(R.drawable.anim_live_error);
		exitQuestionView = findViewById(R.id.view_exit_question);
		exitQuestionView.setOnClickListener(this);
		exitShareView = findViewById(R.id.view_exit_share);
		exitShareView.setOnClickListener(this);
		initExpandMenu();

		inputDialog = new MessageInputDialog(this, R.style.IMInputDialog);
		inputDialog.setmOnTextSendListener(this);
		// Stretches the input dialog window to the full screen width.
		WindowManager.LayoutParams dialogPars = inputDialog.getWindow().getAttributes();
		dialogPars.width = Constant.SCREEN_WIDTH;
		inputDialog.getWindow().setAttributes(dialogPars);
		inputDialog.setCancelable(true);
		questionDialog = new QuestionListDialog(this, true, liveId);
		questionDialog.setReplyListener(new QuestionListDialog.OnReplyListener() {

			@Override
			public void onReply(LiveQuestionBean bean) {
				submitQuestionReply(bean);
			}
		});
		detailDialog = new GiftDetailDialog(this, liveId);
		giftDialog = new GiftDialog(this, liveId, true);
		giftDialog.setOnClickDetailGiftListener(new GiftDialog.OnDetailClickListener() {

			@Override
			public void onDetailClick() {
				giftDialog.dismiss();
				detailDialog.showDialog();
			}
		});
		introDialog = new LiveIntroduceDialog(this, liveBean.desc);

		userMenuDialog = new UserInfoDialog(this);
		// The reported user is stored before the reason dialog opens, so that onReportSelected can
		// pass it to submitReport.
		userMenuDialog.setListener(new UserInfoDialog.OnReportListener() {
			@Override
			public void onReport(String userId) {
				reportedUserId = userId;
				reportDialog.show();
			}
		});
		reportDialog = new ReportDialog(this, "live_viewer");
		reportDialog.setListener(new ReportDialog.ReportListener() {
			@Override
			public void onReportSelected(ReportBean reason) {
				submitReport(reason, reportedUserId);
			}
		});
		// Created here, but the request methods still check for null before showing it.
		loadingDialog = DialogUtils.createProgressDialog(this);
		// 聊天消息列表
		chatAdapter = new LiveChatMsgAdapter(chatEntries);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		// The reversed layout with stackFromEnd puts index 0, the newest entry, at the bottom and
		// keeps it there as entries arrive.
		manager.setReverseLayout(true);
		manager.setStackFromEnd(true);
		chatRecycler.setLayoutManager(manager);
		chatRecycler.setAdapter(chatAdapter);
		// randomColor depends on this instance, so it must exist before any heart is added.
		random = new Random();
		com.bumptech.glide.Glide.with(this).load(liveBean.teacherHead_thumb).asBitmap().centerCrop()
				.placeholder(R.color.image_bg).into(pusherHeadImage);

		pusherNameText.setText(liveBean.teacherName);
		if (!TextUtils.isEmpty(liveBean.company)) {
			pusherInfoText.setText(liveBean.company);
		} else {
			pusherInfoText.setText("");
		}
		// Type 2 is a voice live: the rotating avatar view replaces the camera picture, and
		// voiceMode makes the texture callback push the voice texture.
		if(liveBean.type==2){
			showVoiceView();
			liveTypeIcon.setImageResource(R.mipmap.ic_voice);

			voiceView.setVisibility(View.VISIBLE);
			voiceMode=true;
			switchCamButton.setVisibility(View.GONE);
		}
		showLiveTips();

		hintCheckBox=(CheckBox)findViewById(R.id.ic_tan);
		// Checked hides the gift banner and the chat list; unchecked shows them again.
		hintCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//添加监听接口
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				/* 选中不显示提示信息 */
				if(isChecked){
					giftView.setVisibility(View.GONE);
					chatRecycler.setVisibility(View.GONE);
				}else{
					giftView.setVisibility(View.VISIBLE);
					chatRecycler.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * The cast assumes errorBgImage holds an AnimationDrawable, which initViews sets.
	 */
	private void startErrorAnimation() {
		AnimationDrawable anim = (AnimationDrawable) errorBgImage
				.getDrawable();
		if (anim != null) {
			anim.start();
		}
	}

	private void stopErrorAnimation() {
		AnimationDrawable anim = (AnimationDrawable) errorBgImage
				.getDrawable();
		if (anim != null) {
			anim.stop();
		}
	}

	/**
	 * Opening the raw resource fills TypedValue with the resource's density. Decoding at that
	 * target density keeps the bitmap at its source size instead of scaling it to the screen
	 * density.
	 */
	private Bitmap decodeScaledBitmap(Resources res, int drawableId) {
		TypedValue value = new TypedValue();
		res.openRawResource(drawableId, value);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inTargetDensity = value.density;
		return BitmapFactory.decodeResource(res, drawableId, opts);
	}

	@Override
	public void onBackClick(View view) {
		if (getSupportFragmentManager().findFragmentByTag("PicselectFragment") != null) {
			getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("PicselectFragment")).commitAllowingStateLoss();
			return;
		}if (getSupportFragmentManager().findFragmentByTag("ShareCardSelectCourseFragment") != null) {
			getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("ShareCardSelectCourseFragment")).commitAllowingStateLoss();
			return;
		}
		exitLive();
	}

	@Override
	public void onBackPressed() {
		if (getSupportFragmentManager().findFragmentByTag("PicselectFragment") != null) {
			getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("PicselectFragment")).commitAllowingStateLoss();
			return;
		}if (getSupportFragmentManager().findFragmentByTag("ShareCardSelectCourseFragment") != null) {
			getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("ShareCardSelectCourseFragment")).commitAllowingStateLoss();
			return;
		}
		if (errorShown) {
			exitLive();
		} else {
			showConfirmDialog("当前正在直播，是否退出直播？",false);
		}
	}

	/**
	 * Prepare mode only tears down locally. Otherwise endLiveRequest asks the server to close the
	 * live and does the teardown in its callbacks.
	 */
	private void exitOrShowDialog() {
		if (prepareMode) {
			videoView.onPause();
			stopPusherAndPreview();
			quitChatRoom();
			finish();
		} else {
			endLiveRequest();
		}
	}

	/**
	 * Local teardown only: no close-live request is sent and no result page is opened.
	 */
	private void exitLive() {

		videoView.onPause();
		stopPusherAndPreview();
		quitChatRoom();
		finish();
	}

	public void quitChatRoom() {
		chatRoomMgr.quitChatRoom();
	}

	private void updateOnlineCountText() {
		liveCountText.setText(onlineCount + "人在线");
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			showConfirmDialog("当前正在直播，是否退出直播？",false);
		} else if (v == switchCamButton) {
			// The flag flips together with the camera, because the texture callback uses it to
			// mirror shared pictures and startPusherAndPreview uses it to restore the camera after
			// a rebuild.
			frontCamera = !frontCamera;
			pusher.switchCamera();
		} else if (v == questionView) {
			showInputDialog();
		} else if (v == questionButton) {
			if(sharingActive){
				ToastUtils.showToast("当前状态不能执行该操作");
			}else if((null!=questionAnswerView)&&(questionAnswerView.getVisibility()!= View.GONE)){
				ToastUtils.showToast("同一时间只能回答一个问题哦");
			}else{
				// Hides the badge that an IM_ASK_QUESTION message made visible.
				questionCircleIcon.setVisibility(View.GONE);
				questionDialog.showDialog();
			}
		} else if (v == exitQuestionView) {
			endQuestionReply();
		} else if (v == giftButton) {
			giftDialog.showDialog();
		} else if (v == introduceButton) {
			introDialog.show();
		} else if (v == pusherInfoView) {
			LiveUserBean bean = LiveUserBean.presenterOf(liveBean);
			userMenuDialog.showUser(bean);
		} else if (v == exitShareView) {
			exitShare();
		} else if (v == retryButton) {
			rejoinOrRetryPusher();
		} else if (v.getId() == R.id.btn_camera) {
			toggleCamera();
		} else if (v.getId() == R.id.btn_graffiti) {
			toggleGraffiti();
		}
	}

	/**
	 * Clearing shareMode makes the texture callback push camera or voice frames again.
	 * shareAdapter is created by onSharePicsSelected, the same method that makes exitShareView
	 * visible.
	 */
	private void exitShare() {
		sharingActive = false;
		shareMode = false;
		exitShareView.setVisibility(View.GONE);
		// 隐藏并清理所有图片
		sharePics.clear();
		shareAdapter.notifyDataSetChanged();
		if (sharePager!= null) {
			sharePager.setVisibility(View.GONE);
		}
		showSwitchCamButton();
		// In a voice live the viewers are told the share ended, and the rotating voice view
		// returns.
		if (liveBean.type == 2) {
			chatRoomMgr.sendEndSharePic();
			voiceView.setVisibility(View.VISIBLE);
		}
		// 结束共享
		reportShareEnd();
	}

	/**
	 * Adds the tips text as a type 1 entry, which makes it the first line in the chat list.
	 */
	private void showLiveTips() {
		IMChatEntity entry = new IMChatEntity();
		entry.setContent(this.getString(R.string.live_tips));
		entry.setType(1);
		addChatEntry(entry);
	}

	/**
	 * Resumes from the step recorded in pushState, with the loading dialog shown until onPushEvent
	 * 1002 or an error clears it.
	 */
	public void rejoinOrRetryPusher() {
		if (loadingDialog == null) {
			loadingDialog = DialogUtils.createProgressDialog(this);
		}
		loadingDialog.show();
		if(pushState==1){
			pusherMgr.getPusherUrl(liveId);
		}else if(pushState==2){
			// The old pusher is stopped and dropped so that startPusherAndPreview builds a new one
			// with a fresh config.
			pusher.stopCameraPreview(true);
			pusher.stopPusher();
			pusher = null;
			methodRequiresPermission();
		}else chatRoomMgr.joinChatRoom(chatRoomId);
	}

	protected void startPusherAndPreview() {
		// The pusher is built and configured only once. Later calls reuse it and only switch
		// between screen capture and camera preview.
		if (pusher == null) {
			pusher = new TXLivePusher(getApplicationContext());
			pusher.setPushListener(this);
			// Decides which texture is pushed for each frame: the camera texture unchanged, a
			// voice placeholder, or a texture made from the shared picture.
			pusher.setVideoProcessListener(new TXLivePusher.VideoCustomProcessListener() {
				@Override
				public int onTextureCustomProcess(int textureId, int width, int height) {

					// Voice mode without sharing pushes the placeholder texture and ignores the
					// camera frame.
					if (voiceMode) {
						if (!shareMode) {
							// create a voice texture
							if (voiceTextureId == -1) {
								voiceTextureId = LiveUtils.createVoiceLiveTexture(width, height);
							}
							textureId = voiceTextureId;
							return textureId; // voice
						}
						// The picture is decoded only when the path changes. Example: swiping to
						// page 2 sets currentSharePath, the next frame decodes that file into
						// sharedTextureId, and later frames reuse the texture.
						if (!lastSharePath.endsWith(currentSharePath)) {
							Bitmap bitmap = ImageUtils.getBitmapByFile(currentSharePath, Constant.SCREEN_WIDTH,Constant.SCREEN_HEIGHT);
							lastSharePath = currentSharePath;
							// 图片翻转
							sharedTextureId = LiveUtils.createTexture(sharedTextureId, LiveUtils.processBitmap(bitmap, width, height, !frontCamera));
						}
						textureId = sharedTextureId;
						return textureId;
					} else {
						// 不是语音模式
						if (!shareMode) {
							return textureId;
						}
						// Camera mode uses the same picture-reload logic as voice mode once
						// shareMode is set.
						if (!lastSharePath.endsWith(currentSharePath)) {
							Bitmap bitmap = ImageUtils.getBitmapByFile(currentSharePath, Constant.SCREEN_WIDTH,Constant.SCREEN_HEIGHT);
							lastSharePath = currentSharePath;
							// 图片翻转
							sharedTextureId = LiveUtils.createTexture(sharedTextureId, LiveUtils.processBitmap(bitmap, width, height, !frontCamera));
						}
						textureId = sharedTextureId;
						return textureId;

					}
				}

				@Override
				public void onDetectFacePoints(float[] floats) {

				}

				@Override
				public void onTextureDestoryed() {

				}
			});
			// Bitrate is fixed, and resolution, bitrate and hardware encoding depend on the SDK
			// level: below JELLY_BEAN_MR2 it uses resolution 0, 700 and software encoding,
			// otherwise resolution 1, 1000 and hardware encoding.
			pushConfig.setAutoAdjustBitrate(false);
			// 低版本系统使用低分辨率和软件编码
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				pushConfig
						.setVideoResolution(0);
				pushConfig.setVideoBitrate(700);
				pushConfig.setHardwareAcceleration(0);
			} else {
				pushConfig
						.setVideoResolution(1);
				pushConfig.setVideoBitrate(1000);
				pushConfig.setHardwareAcceleration(1);
			}

			pushConfig.setPauseImg(300, 10);

			// The pause image is decoded at its own density by decodeScaledBitmap before it is
			// given to the config.
			Bitmap bitmap = decodeScaledBitmap(getResources(), R.mipmap.bg_pause_publish);
			pushConfig.setPauseImg(bitmap);
			pushConfig.setPauseFlag(3);

			pushConfig.setTouchFocus(false);
			pusher.setConfig(pushConfig);
		}

		// Screen sharing stops the camera preview before capturing. A pusher that is already
		// pushing is only resumed when onStop had paused it.
		if (screenSharing) {
			pusher.stopCameraPreview(false);
			pusher.startScreenCapture();
			if (!pusher.isPushing()) {
				pusher.startPusher(pusherUrl);
			} else if(pusherPausedByStop){
				pusherPausedByStop = false;

				pusher.resumePusher();
			}
		} else {
			// The camera path stops any screen capture before starting the preview in videoView.
			if(videoView!=null) videoView.setVisibility(View.VISIBLE);

			pusher.stopScreenCapture();
			pusher.startCameraPreview(videoView);

			// In prepare mode pushing waits for the countdown, and the camera is not switched in
			// this branch.
			if (prepareMode) {
				startCountdown(liveBean.pushStartDelayTime);
			} else {
				if (!pusher.isPushing()) {
					pusher.startPusher(pusherUrl);
				}
				// frontCamera defaults to true. When it is false, the camera is switched once so
				// that a rebuilt pusher matches the presenter's last choice.
				if (!frontCamera) {
					pusher.switchCamera();
				}
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK&&screenSharing){
			chatRoomMgr.sendEndShareScreen();
			submitLiveStatusRequest();
			screenSharing = false;
			methodRequiresPermission();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	//开启共享选择课件
	private void showShareCardFragment() {
		// Course sharing is refused below API 21 before the fragment is added.
		if (Build.VERSION.SDK_INT < 21) {
			ToastUtils.showSingletonToast("不支持的Android系统版本,共享课程需要5.0以上的系统");
			return;
		}
		getSupportFragmentManager().beginTransaction()
				.add(R.id.select_pic_view, new ShareCardSelectCourseFragment(), "ShareCardSelectCourseFragment")
				.commitAllowingStateLoss();
	}

	private void showPicSelectFragment() {
		getSupportFragmentManager().beginTransaction()
				.add(R.id.select_pic_view, new PicselectFragment(), "PicselectFragment")
				.commitAllowingStateLoss();
	}

	/**
	 * Any open PicselectFragment is removed first. An empty selection then changes nothing else.
	 */
	public void onSharePicsSelected(List<ImageBean> selectedList) {
		if (getSupportFragmentManager().findFragmentByTag("PicselectFragment") != null) {
			getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("PicselectFragment")).commitAllowingStateLoss();
		}

		if (selectedList.size() > 0) {
			ensureSharePager();
			sharingActive = true;
			sharePager.setVisibility(View.VISIBLE);
			exitShareView.setVisibility(View.VISIBLE);
			switchCamButton.setVisibility(View.GONE);
			shareMode = true;
			// The caller's list becomes sharePics, so the adapter and onPageSelected read the same
			// list.
			sharePics = selectedList;
			// The first picture becomes the current path, so the next frame already shows it.
			currentSharePath = sharePics.get(0).path;
			shareAdapter = new ImageBrowserAdapter(this, sharePics);
			sharePager.setAdapter(shareAdapter);
			sharePager.setPageTransformer(true, new DepthPageTransformer());
			// With sharePageIndex at its initial 0, the visible page matches the path taken from
			// item 0.
			sharePager.setCurrentItem(sharePageIndex, false);
			if (liveBean.type == 2) {
				chatRoomMgr.sendStartSharePic();
				voiceView.setVisibility(View.GONE);
			}
			// 开始共享
			reportSharePicStart();
		}
	}

	/**
	 * Fire-and-forget: both callbacks are empty, so a failed report is not shown to the presenter.
	 */
	private void reportSharePicStart() {
		ShareRoomCallback request = new ShareRoomCallback(liveId) {
			@Override
			public void onGetSuc() {
			}

			@Override
			public void onGetFailure(String errorMessage) {
			}
		};
		HttpManager.getInstance().post(request);
	}
	/**
	 * Reports the start of screen sharing. Like the other share reports, its result is ignored.
	 */
	private void reportShareScreenStart() {
		ShareScreenCallback request = new ShareScreenCallback(liveId) {
			@Override
			public void onGetSuc() {
			}
			@Override
			public void onGetFailure(String errorMessage) {
			}
		};
		HttpManager.getInstance().post(request);
	}

	/**
	 * Sent by exitShare. Failures are ignored like the start reports.
	 */
	private void reportShareEnd() {
		EndShareRequest request = new EndShareRequest(liveId) {
			@Override
			public void onGetSuc() {
			}

			@Override
			public void onGetFailure(String errorMessage) {
			}
		};
		HttpManager.getInstance().post(request);
	}


	@Override
	protected void onResume() {
		super.onResume();
		if (videoView != null) videoView.onResume();
		if (pusherPausedByStop) {
			pusherPausedByStop  = false;
			if (pusher != null) pusher.resumePusher();

		}
		userCountHandler.post(userCountRunnable);
		enterRoomHandler.post(enterRoomHideRunnable);

		//隐藏桌面悬浮窗
		if (floatingView.isShown()) {
			floatingView.dismiss();
		}
		//隐藏桌面悬浮窗口
		if (cameraFloatingView!=null&&cameraFloatingView.isShown()) {
			cameraFloatingView.dismiss();
			cameraToggleButton.setImageResource(R.mipmap.camera_off);
			cameraOn=false;
		}
		// Popup clicks are detached while in the foreground. Event code 3 and startScreenShare
		// attach them again.
		if (floatingView!=null) floatingView.setOnPopupItemClickListener(null);

		//暂停画板
		if(graffitiOn){
			EventBus.getDefault().post(new LiveErrorMessageEvent(LiveErrorMessageEvent.EXIT_GRAFFITI));
			graffitiOn=false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(!screenSharing){
			pusherPausedByStop = true;
			if (pusher != null) pusher.pausePusher();

		}
	}

	@Override
	public void onReceiveMsg(ChatRoomMessage message) {
		UserInfo fromUser = message.getUserInfo();
		switch (message.type) {
			case IMConstant.IM_CMD_ENTER_LIVE:
				if (fromUser != null) {
					showEnterRoomTip(fromUser);
				}
				break;
			case IMConstant.IM_CMD_TEXT:
				if (fromUser != null) {
					addUserChatEntry(fromUser, message);
				}
				break;
			case IMConstant.IM_CMD_EXIT_LIVE:
				scheduleUserCountRefresh();
				break;
			case IMConstant.IM_ASK_QUESTION:
				showQuestionCircle();
				break;
			case IMConstant.IM_CMD_GIFT:
				if (fromUser != null) {
					showGiftMessage(fromUser, message);
				}
				break;
			// Closing by the administrator ends the live the same way as the confirm button, after
			// posting a kick event and a toast.
			case IMConstant.SYS_ALL_EXIT:
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						EventBus.getDefault().post(new LiveErrorMessageEvent(LiveErrorMessageEvent.ERROR_KICK_EXIT));
						
						ToastUtils.showSingletonToast("该直播间已被管理员关闭!");
						exitOrShowDialog();
					}
				});
				break;
			default:
				break;
		}
	}

	private void showQuestionCircle() {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				questionCircleIcon.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Debounces refreshes. Example: with a 5000 ms interval, three exits within 2 seconds cancel
	 * the pending run each time, so there is one refresh 5 seconds after the last exit.
	 */
	private synchronized void scheduleUserCountRefresh() {
		userCountHandler.removeCallbacks(userCountRunnable);
		userCountHandler.postDelayed(userCountRunnable, timelineIntervalMs);
	}

	private Random random;
	private View countdownView;

	/**
	 * Each channel is drawn from nextInt(255), so it ranges from 0 to 254.
	 */
	private int randomColor() {
		return Color.rgb(random.nextInt(255), random.nextInt(255),
				random.nextInt(255));
	}

	/**
	 * Records enterTime for enterRoomHideRunnable and replays the slide-in animation. It also
	 * reschedules the viewer refresh, the same way scheduleUserCountRefresh does.
	 */
	private synchronized void showEnterRoomTip(final UserInfo user) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				// IM_NAME is used when no user is given; onReceiveMsg already skips null senders.
				String userName = IMConstant.IM_NAME;
				if (user != null) {
					userName = user.getName();
				}
				enterTime = System.currentTimeMillis();
				enterRoomText.setText(userName + "进入房间啦");
				enterRoomView.setVisibility(View.VISIBLE);
				enterRoomView.startAnimation(enterRoomAnim);
				enterRoomAnim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
			}
		});
		userCountHandler.removeCallbacks(userCountRunnable);
		userCountHandler.postDelayed(userCountRunnable, timelineIntervalMs);
	}

	/**
	 * Type 0 marks a user chat entry; sendType is copied from the incoming message.
	 */
	private void addUserChatEntry(UserInfo fromUser,
			ChatRoomMessage message) {
		IMChatEntity entry = new IMChatEntity();
		entry.setSendName(fromUser.getName());
		entry.setContent(message.content);
		entry.setSendType(message.sendType);
		entry.setType(0);
		addChatEntry(entry);
	}

	/**
	 * Builds a Gift from the message fields on the main thread. A sender without a portrait passes
	 * a null head URL.
	 */
	private void showGiftMessage(final UserInfo msgFrom,final ChatRoomMessage msgContents) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				Gift gift = new Gift();
				gift.giftName = msgContents.giftName;
				gift.giftId = msgContents.giftId;
				gift.giftIco = msgContents.giftUrl;
				showGiftAnimation(msgFrom.getUserId(), msgFrom.getPortraitUri() != null ? msgFrom
						.getPortraitUri().toString() : null, msgFrom
						.getName(), gift, false);
			}
		});
	}

	/**
	 * Each message counts as one gift, and smooth is passed straight to LiveShowGiftView.addGift.
	 */
	private void showGiftAnimation(String sendUserId, String headUrl,
			String sendName, Gift gift, boolean smooth) {
		gift.showNum = 1;
		gift.sendUserId = sendUserId;
		gift.headUrl = headUrl;
		gift.sendName = sendName;
		giftView.addGift(gift, smooth);
	}

	/**
	 * Runs on the main thread. The last entry is dropped when the size is over 50, before the new
	 * one is added, so the list holds at most 51. Example: 51 entries become 50, then 51 again.
	 * The scroll is delayed 300 ms so it runs after the adapter update.
	 */
	private void addChatEntry(final IMChatEntity entry) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (chatEntries.size() > 50) {
					chatEntries.removeLast();
				}
				chatEntries.addFirst(entry);
				chatAdapter.notifyDataSetChanged();
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						chatRecycler.scrollToPosition(0);
					}
				}, 300);
			}
		});
	}

	@Override
	public void onTextSend(String msg, boolean tanmuOpen) {
		if (msg.length() == 0) {
			Toast.makeText(this, "不能发送空的消息!", Toast.LENGTH_LONG).show();
			return;
		} else {
			try {
				if (msg.getBytes("utf-8").length > 300) {
					Toast.makeText(this, "输入内容过长", Toast.LENGTH_SHORT).show();
					return;
				}

			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				return;
			}
		}

		IMChatEntity entry = new IMChatEntity();
		entry.setSendName("我");
		entry.setContent(msg);
		entry.setType(0);
		entry.setSendType(3);
		addChatEntry(entry);
		chatRoomMgr.sendTextMessage(msg,1);
	}

	/**
	 * Requests a visible soft keyboard before the dialog opens.
	 */
	private void showInputDialog() {
		inputDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		inputDialog.show();
	}

	@Override
	public void onExpandableItemClickListener(int index, View view) {
		if (expandSelector.isExpanded()) {
			expandSelector.collapse();
		}
		String content = "index = " + index;
		if(sharingActive){
			ToastUtils.showToast("当前状态不能执行该操作");
		}else if (index == 3) {
			showMicLinkButton();
		} else if(index==2){
			showShareCardFragment();
		} else if (index == 1) {//共享分享
			showPicSelectFragment();
		}
	}

	/**
	 * Replaces item 3 with the mic icon and hides the badge. showCameraLinkButton does the
	 * reverse.
	 */
	protected void showMicLinkButton() {
		moreCircleIcon.setVisibility(View.GONE);
		ExpandableItem userItem = new ExpandableItem();
		userItem.setResourceId(R.mipmap.ic_live_mic);
		expandSelector.updateExpandableItem(3, userItem);
	}

	@Override
	public void onCollapse() {
	}

	@Override
	public void onCollapsed() {
	}

	@Override
	public void onExpand() {
	}

	@Override
	public void onExpanded() {
	}

	/**
	 * With normalClose false the dialog offers confirm and cancel, and confirm goes through
	 * exitOrShowDialog. With true there is only confirm, which calls exitLive with no server
	 * close.
	 */
	public void showConfirmDialog(String title,Boolean normalClose)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle(title);

		if(!normalClose){
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.dismiss();
							exitOrShowDialog();
						}
					});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					dialog.dismiss();
				}
			});
		}else{
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.dismiss();
							exitLive();
						}
					});
		}
		AlertDialog dialog = builder.create();
		dialog.show();

		// Back still cancels the dialog because of setCancelable(true), but touches outside it do
		// not.
		dialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onNetStatus(Bundle status) {

	}

	@Override
	public void onCloseLiveCallback(int code) {
	}

	@Override
	public void onSendMsgCallback(int code, Message message) {
	}

	@Override
	public void onStartPusherCallback(int code) {
	}

	/**
	 * GET request. On success the avatar list is replaced wholesale and the server's interval
	 * becomes the next refresh delay. A failure only shows a toast.
	 */
	private void refreshLiveUsers() {
		LiveUserListRequest request = new LiveUserListRequest(liveId) {
			@Override
			public void onGetFailure(String errorMessage) {
				ToastUtils.showToast("获取直播间用户列表失败: " + errorMessage);
			}

			@Override
			public void onGetUsers(List<LiveUserBean> userList, int interval) {
				timelineIntervalMs = interval;
				liveUsers.clear();
				liveUsers.addAll(userList);
				avatarAdapter.notifyDataSetChanged();
			}
		};
		HttpManager.getInstance().get(request);
	}

	/**
	 * Uses the questionId saved by submitQuestionReply. Viewers are told and the panel is reset
	 * only after the server accepts.
	 */
	private void endQuestionReply() {
		if (loadingDialog == null) {
			loadingDialog = DialogUtils.createProgressDialog(this);
		}
		loadingDialog.show();
		EndReplyQuestionRequest request = new EndReplyQuestionRequest(questionId) {

			@Override
			public void onGetSuc() {
				chatRoomMgr.sendEndReplyQuestion();
				loadingDialog.dismiss();
				resetReplyState();
			}

			@Override
			public void onGetFailure(String errorMessage) {
				loadingDialog.dismiss();
				ToastUtils.showToast("退出提问失败: " + errorMessage);
			}
		};
		HttpManager.getInstance().post(request);
	}

	/**
	 * The same report type string used when building ReportDialog is sent, along with the live id
	 * and the reported user.
	 */
	private void submitReport(ReportBean reason, String userId) {
		if (loadingDialog == null) {
			loadingDialog = DialogUtils.createProgressDialog(this);
		}
		loadingDialog.show();
		ReportRequest request = new ReportRequest(reason.id, "live_viewer", liveId, userId) {
			@Override
			public void onSubmitSuc() {
				ToastUtils.showToast("举报成功");
				loadingDialog.dismiss();
			}

			@Override
			public void onSubmitfail(String errorMessage) {
				ToastUtils.showToast(errorMessage);
				loadingDialog.dismiss();
			}
		};
		HttpManager.getInstance().post(request);
	}

	/**
	 * Sent from onActivityResult when screen sharing ends. Its result is ignored.
	 */
	private void submitLiveStatusRequest() {
		EndShareScreenRequest request = new EndShareScreenRequest(liveId) {
			@Override
			public void onGetSuc() {
			}

			@Override
			public void onGetFailure(String errorMessage) {
			}
		};
		HttpManager.getInstance().post(request);
	}
	/**
	 * Clearing sharingActive re-enables the menu and the question list. questionAnswerView is
	 * inflated by then, because exitQuestionView only appears after showQuestionState.
	 */
	private void resetReplyState() {
		sharingActive = false;
		questionAnswerView.setVisibility(View.GONE);
		showSwitchCamButton();
		exitQuestionView.setVisibility(View.GONE);
	}

	/**
	 * Loaded after push event 1002. If the timeline holds a pending question, it is replied to
	 * again, which brings back the answer panel.
	 */
	private void subscribeLiveEvents() {
		LiveTimelineRequest request = new LiveTimelineRequest(liveId) {
			@Override
			public void onEventLoaded(LiveEventBean event) {
				liveEventBean = event;
				if (!liveEventBean.isEvent) {
					return;
				}
				if (liveEventBean.isLiveQuestion) {
					submitQuestionReply(liveEventBean.liveQuestionBean);
				}
			}

			@Override
			public void onGetFailure(String errorMessage) {
			}
		};
		HttpManager.getInstance().get(request);
	}


	/**
	 * The server must accept the reply first. Only then are the id stored, viewers told and the
	 * panel shown; a failure leaves the state as it was.
	 */
	private void submitQuestionReply(final LiveQuestionBean bean) {
		if (loadingDialog == null) {
			loadingDialog = DialogUtils.createProgressDialog(this);
		}
		loadingDialog.show();
		ReplyQuestionRequest request = new ReplyQuestionRequest(
				bean.questionId) {

			@Override
			public void onGetSuc() {
				questionDialog.dismiss();
				questionId = bean.questionId;
				chatRoomMgr.sendStartReplyQuestion(bean.name, bean.headUrl,
						bean.questionTxt);
				loadingDialog.dismiss();
				showQuestionState(bean);
			}

			@Override
			public void onGetFailure(String errorMessage) {
				loadingDialog.dismiss();
				ToastUtils.showToast("回答问题失败: " + errorMessage);
			}
		};
		HttpManager.getInstance().post(request);
	}

	/**
	 * The panel is inflated on first use. Setting sharingActive blocks the menu and the question
	 * list until resetReplyState.
	 */
	private void showQuestionState(LiveQuestionBean bean) {
		ensureQuestionView();
		sharingActive = true;
		// 提问者头像姓名
		com.bumptech.glide.Glide.with(this).load(bean.headUrl).asBitmap()
				.placeholder(R.mipmap.ic_teacher_head).into(askerHeadImage);
		askerNameText.setText(bean.name);
		// 老师头像姓名
		com.bumptech.glide.Glide.with(this).load(liveBean.teacherHead).asBitmap()
				.placeholder(R.mipmap.ic_teacher_head).into(teacherHeadImage);
		teacherNameText.setText(liveBean.teacherName);
		// 提问内容
		questionTitleText.setText(bean.name + "问讲师:");
		questionText.setText(bean.questionTxt);


		questionAnswerView.setVisibility(View.VISIBLE);
		switchCamButton.setVisibility(View.GONE);
		exitQuestionView.setVisibility(View.VISIBLE);
	}

	/**
	 * The ViewStub can be inflated only once, so the pager is kept in the field. Its page listener
	 * feeds currentSharePath to the texture callback.
	 */
	private void ensureSharePager() {
		if (sharePager == null) {
			sharePager = (ScrollViewPager) ((ViewStub) findViewById(R.id.view_stub_share)).inflate();
			sharePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					currentSharePath = sharePics.get(position).path;
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		}
	}

	/**
	 * Inflates the answer panel the first time it is needed and binds its views once.
	 */
	private void ensureQuestionView() {
		if (questionAnswerView == null) {
			questionAnswerView = ((ViewStub) findViewById(R.id.view_reply_question)).inflate();
			bindQuestionViews(questionAnswerView);
		}
	}

	private void bindQuestionViews(View root) {
		teacherHeadImage = (ImageView) root
				.findViewById(R.id.img_teacher_head);
		teacherNameText = (TextView) root
				.findViewById(R.id.text_teacher_name);
		askerHeadImage = (ImageView) root
				.findViewById(R.id.img_asker_head);
		askerNameText = (TextView) root
				.findViewById(R.id.txt_asker_name);
		questionTitleText = (TextView) root
				.findViewById(R.id.txt_question_title);
		questionText = (TextView) root.findViewById(R.id.txt_question);
		// Lets long question text scroll inside its view.
		questionText.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	/**
	 * Called from onDestroy. Its result is ignored.
	 */
	public void cancelLiveRequest() {
		EndPushEventRequest request = new EndPushEventRequest(liveBean.liveId) {
			@Override
			public void onGetSuc() {
			}
			@Override
			public void onGetFailure(String errorMessage) {
			}
		};
		HttpManager.getInstance().post(request);
	}

	/**
	 * Both outcomes stop pushing, send the exit message, leave the room, store the online count
	 * and finish. Success opens the result page with the server result, and failure opens the
	 * viewing page instead.
	 */
	public void endLiveRequest() {
		if (loadingDialog == null) {
			loadingDialog = DialogUtils.createProgressDialog(this);
		}
		loadingDialog.show();
		CloseLiveRequest request = new CloseLiveRequest(liveId) {
			@Override
			public void onCloseLiveSuccess(LiveResultBean result) {
				loadingDialog.dismiss();
				stopPusherAndPreview();
				chatRoomMgr.sendExitMessage(1);
				quitChatRoom();
				liveBean.watch_count = onlineCount;
				LivePlayDetailActivity.startResultView(LivePublisherActivity.this, true, liveBean, result);
				finish();
			}
			@Override
			public void onGetFailure(String errorMessage) {
				loadingDialog.dismiss();
				stopPusherAndPreview();
				chatRoomMgr.sendExitMessage(1);
				quitChatRoom();
				liveBean.watch_count = onlineCount;
				LivePlayDetailActivity.startViewing(LivePublisherActivity.this, true, liveBean);
				finish();
			}
		};
		HttpManager.getInstance().post(request);
	}

	protected void stopPusherAndPreview() {
		// 释放推流
		if (pusher != null) {
			pusher.stopScreenCapture();
			pusher.stopCameraPreview(false);
			pusher.setPushListener(null);
			pusher.stopPusher();
		}
	}

	/**
	 * 开始倒计时
	 *
	 * @param seconds
	 *            倒计时秒数
	 */
	private void startCountdown(int seconds) {
		// The countdown layout is inflated on first use. The first tick is posted immediately
		// rather than after one second.
		if (countdownView == null) {
			countdownView = ((ViewStub) findViewById(R.id.live_count)).inflate();
			countdownText = (TextView) (findViewById(R.id.tv_time_count));
		}
		countdownSeconds = seconds;
		mainHandler.post(mCountDownRunnable);
	}

	/**
	 * All dialogs are closed and input is disabled before the error overlay appears.
	 * loadingDialog is expected to exist already, because initViews creates it.
	 */
	private void showErrorState(String msg) {
		// Besides the overlay and the message, errorShown lets onBackPressed exit without asking
		// for confirmation.
		startErrorAnimation();
		dismissAllDialogs();
		loadingDialog.dismiss();
		errorView.setVisibility(View.VISIBLE);
		errorText.setText(msg);
		errorShown = true;
	}

	/**
	 * Closes every dialog that exists and also disables the input dialog's input.
	 */
	private void dismissAllDialogs() {
		if (questionDialog != null) {
			questionDialog.dismiss();
		}
		if (giftDialog != null) {
			giftDialog.dismiss();
		}
		if (detailDialog != null) {
			detailDialog.dismiss();
		}
		if (introDialog != null) {
			introDialog.dismiss();
		}

		if (inputDialog != null) {
			inputDialog.dismiss();
		}
		if (userMenuDialog != null) {
			userMenuDialog.dismiss();
		}
		if (reportDialog != null) {
			reportDialog.dismiss();
		}

		if (null!=inputDialog) inputDialog.disableInput();
	}

	/**
	 * The order of these items sets the indexes used in onExpandableItemClickListener(): 0 is more,
	 * 1 is picture sharing, 2 is course cards and 3 is mic.
	 */
	protected void initExpandMenu() {
		List<ExpandableItem> items = new ArrayList<ExpandableItem>();
		ExpandableItem moreItem = new ExpandableItem();
		moreItem.setResourceId(R.mipmap.ic_live_more);
		items.add(moreItem);
		ExpandableItem picItem = new ExpandableItem();
		picItem.setResourceId(R.mipmap.ic_live_pic);
		items.add(picItem);

		ExpandableItem ExpandableItem = new ExpandableItem();
		ExpandableItem.setResourceId(R.mipmap.ic_live_card);
		items.add(ExpandableItem);

		ExpandableItem userItem = new ExpandableItem();
		userItem.setResourceId(R.mipmap.ic_live_mic);
		items.add(userItem);
		expandSelector.showExpandableItems(items);
	}
	/**
	 * Inflated once. The avatar, name and title views are then looked up again so that later calls
	 * fill the inflated voice layout. The avatar turns once every 20 seconds and repeats without
	 * end.
	 */
	private void showVoiceView() {
		if (voiceView == null) {
			voiceView = ((ViewStub) findViewById(R.id.view_live_voice))
					.inflate();
			userHeadImage = (ImageView) findViewById(R.id.img_user_head);
			voiceNameText = (TextView) findViewById(R.id.txt_voice_name);
			voiceTitleText = (TextView) findViewById(R.id.txt_voice_title);
		}
		com.bumptech.glide.Glide.with(this).load(liveBean.teacherHead).asBitmap()
				.placeholder(R.mipmap.ic_teacher_head).into(userHeadImage);
		voiceNameText.setText(liveBean.teacherName);
		voiceTitleText.setText(liveBean.title);
		ObjectAnimator animator = ObjectAnimator.ofFloat(userHeadImage, "rotation",
				0F, 360F).setDuration((long) 20000);
		animator.setInterpolator(new LinearInterpolator());
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.start();
	}

	private FloatingView floatingView;
	private FloatingCameraView cameraFloatingView;
	private ImageView cameraToggleButton;
	private ImageView moreCircleIcon;

	/**
	 * Puts the link-mic layer list at item 3 and shows the badge, undoing showMicLinkButton.
	 */
	protected void showCameraLinkButton() {
		ExpandableItem userItem = new ExpandableItem();
		userItem.setResourceId(R.drawable.link_mic_layer_list);
		expandSelector.updateExpandableItem(3, userItem);
		moreCircleIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * screenSharing is set before methodRequiresPermission, so startPusherAndPreview takes the
	 * screen branch. The floating window is shown only if the pusher is already pushing at that
	 * point.
	 */
	public void startScreenShare() {
		chatRoomMgr.sendStartShareScreen();
		reportShareScreenStart();
		screenSharing = true;
		methodRequiresPermission();
		if (screenSharing&&!floatingView.isShown()) {
			if(null!=pusher&&pusher.isPushing()){
				floatingView.show();
				floatingView.setOnPopupItemClickListener(this);
			}
		}
	}

	/**
	 * The flag flips only when the camera window opens or closes. If showing it fails, the method
	 * returns and cameraOn stays false.
	 */
	public void toggleCamera() {
		if (cameraOn){
			Toast.makeText(getApplicationContext(),"关闭摄像头",Toast.LENGTH_SHORT).show();
			cameraToggleButton.setImageResource(R.mipmap.camera_off);
			cameraFloatingView.dismiss();
		} else {
			if(cameraFloatingView.show()){
				Toast.makeText(getApplicationContext(),"打开摄像头",Toast.LENGTH_SHORT).show();
				cameraToggleButton.setImageResource(R.mipmap.camera_on);
			}else{
				Toast.makeText(getApplicationContext(),"打开摄像头权限失败,请在系统设置打开摄像头权限",Toast.LENGTH_SHORT).show();

				return;
			}
		}
		cameraOn=!cameraOn;
	}
	/**
	 * ENABLE_GRAFFITI opens the drawing board and EXIT_GRAFFITI closes it. The flag is flipped after
	 * posting, so it always matches the last event sent.
	 */
	public void toggleGraffiti() {
		if (graffitiOn){
			ToastUtils.showToast("关闭涂鸦模式");
			graffitiToggleButton.setImageResource(R.mipmap.btn_pen_close);
			EventBus.getDefault().post(new LiveErrorMessageEvent(LiveErrorMessageEvent.EXIT_GRAFFITI));
		}else {
			ToastUtils.showToast("开启涂鸦模式");
			graffitiToggleButton.setImageResource(R.mipmap.btn_pen);
			EventBus.getDefault().post(new LiveErrorMessageEvent(LiveErrorMessageEvent.ENABLE_GRAFFITI));
		}
		graffitiOn=!graffitiOn;
	}

	/**
	 * Only camera lives (type 1) get the switch button back. Voice lives keep it hidden.
	 */
	private void showSwitchCamButton() {
		if (liveBean.type == 1) {
			switchCamButton.setVisibility(View.VISIBLE);
		}
	}


	// 运行时申请摄像头和麦克风权限
	@AfterPermissionGranted(101)
	private void methodRequiresPermission() {
		String[] perms = { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO };
		if (EasyPermissions.hasPermissions(this, perms)) {
			startPusherAndPreview();
		} else {
			EasyPermissions.requestPermissions(this, getString(R.string.live_mic_camera), 101, perms);
		}
	}

}
