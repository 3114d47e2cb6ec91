/*
 * Plays one video at a time in the player SDK view, choosing the source from an integer play type
 * in the launching intent: 1 catalog list, 2 card, 3 downloaded file, 4 video library item, 5
 * project asset, 6 single catalog entry. For network sources a key request returns an encrypted
 * id, which is decrypted and given to the player. The prepared callback then restores the saved
 * position and speed, and the completion callback either advances to the next entry or closes the
 * screen. While the video plays, the position listener enforces the seek limit and fires study
 * checks, picture checkpoints and interactive questions, while saveProgress uploads watch time and
 * a handler-driven heartbeat reports learning status. Shared fields such as videoInfo,
 * lastPosition, watchStartTime and watchTimeOffset tie these callbacks together, and most of them
 * expect a key callback to have set videoInfo first.
 */
package com.callato.caibeitv.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.easefun.polyv.mediasdk.player.IMediaPlayer;
import com.easefun.polyvsdk.PolyvQuestionUtil;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.OnPreparedListener;
import com.easefun.polyvsdk.po.PolyvViewerInfo;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.listener.IPolyvOnGetCurrentPositionListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnPlayPauseListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnQuestionListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2;
import com.easefun.polyvsdk.vo.PolyvQuestionVO;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.adapter.SelectCourseAdapter;
import com.callato.caibeitv.model.Questionnaire;
import com.callato.caibeitv.database.model.CoursePlayInfo;
import com.callato.caibeitv.database.model.UserInfo;
import com.callato.caibeitv.database.model.VideoDownloadInfo;
import com.callato.caibeitv.database.model.VideoInfo;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.decode.JniWapper;
import com.callato.caibeitv.entity.CardVideoInfo;
import com.callato.caibeitv.entity.CatalogListBean;
import com.callato.caibeitv.entity.EventCheckPoint;
import com.callato.caibeitv.entity.MohrssRuleBean;
import com.callato.caibeitv.entity.NetWorkChangeEvent;
import com.callato.caibeitv.entity.ProjectDetailAssetBean;
import com.callato.caibeitv.entity.VideoTypeItemBean;
import com.callato.caibeitv.entity.msg.MsgEvent;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.extra.stats.EventStatistics;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.JsonCallback;
import com.callato.caibeitv.network.request.CheckPointConfirmRequest;
import com.callato.caibeitv.network.request.LearnStatusSyncRequest;
import com.callato.caibeitv.network.request.LiveCheckStartRequest;
import com.callato.caibeitv.network.request.GetProjectCheckRuleRequest;
import com.callato.caibeitv.network.request.UploadDataRequest;
import com.callato.caibeitv.network.request.VideoKeyRequest;
import com.callato.caibeitv.network.http.request.VideoLibKeyRequest;
import com.callato.caibeitv.ui.view.MediaController;
import com.callato.caibeitv.ui.view.PictureCheckPoint;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.ui.view.dialog.MessageCheckListener;
import com.callato.caibeitv.ui.view.polyv.MarqueeView;
import com.callato.caibeitv.ui.view.polyv.PolyvWatermark;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.CourseJumpNextUtils;
import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.PreferenceUtils;
import com.callato.caibeitv.utils.ProjectJumpNextProcessUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.UserAccout;
import com.callato.caibeitv.utils.Utils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import com.gyf.barlibrary.ImmersionBar;

/**
 * Full-screen player screen whose state lives in fields shared by SDK callbacks, network callbacks
 * and EventBus subscribers, all of which run on the main thread or post to it.
 */
public class VideoActivity extends BaseOneActivity {

	/**
	 * Hint view shown two seconds before an interactive question's answer time and hidden again
	 * when the question page opens.
	 */
	@BindView(com.gartaria.caibeitv.R.id.view_tip) View view_tip;

	/**
	 * 课程播放第一种方式，传递catalog,position
	 */
	public static String catalogDataKey = "catalog_data";
	/**
	 * Index into the catalog list for play type 1; onCreate reads it with a default of 0.
	 */
	public static String videoPositionKey = "video_postion";
	/**
	 * 课程播放第2种方式，传递catalog bean
	 */
	public static String catalogBeanKey = "catalog_bean";
	/**
	 * onCreate defaults this to 1 when the extra is missing, and any value outside 1 to 6 makes
	 * onCreate call finish().
	 */
	public static String playTypeKey = "play_type";
	public static String videoCardInfoKey = "video_card_info";
	public static String videoLibInfoKey = "video_lib_info";
	public static String videoDownloadInfoKey = "VideoDownloadInfo";
	public static String titleKey = "title";
	public static String assetIdKey = "asset_id";
	/**
	 * True only from launchFromCourse and launchFromCourseList. Combined with a non-empty project
	 * id, it makes saveProgress add a class_play entry and makes the status reports use type "3"
	 * with the course and class ids.
	 */
	private static final String fromCourseKey = "is_FROM_COURSE";
	private static final String projectIdKey = "project_id";
	/**
	 * Used by the catalog and course launchers, which start for a result; playNextClass returns
	 * RESULT_OK once the catalog list has no further playable entry.
	 */
	public static final int REQUEST_CODE = 10001;
	private int playType;

	//课程列表
	private List<CatalogListBean> catalogList;
	private CardVideoInfo cardVideoInfo;
	private VideoDownloadInfo downloadInfo;
	private VideoTypeItemBean videoTypeItem;
	private String videoTitle;
	public String title;
	private int catalogIndex;
	private CatalogListBean catalogBean;
	/**
	 * Decrypted video id from the latest key response. It stays empty until that response arrives,
	 * and it is also sent as an extra by trackEvent.
	 */
	private String vid = "";
	/**
	 * Replaced in the completion callback for project play when the next asset is an unlocked
	 * video, so playByType then requests that asset.
	 */
	private String assetId;
	private String courseId;
	private String videoTag;
	/**
	 * onCreate overwrites this with the intent extra, which can be null. A non-empty value sets
	 * isFromProject.
	 */
	private String projectId = "";
	/**
	 * Progress record for the current video. It stays null until a key callback or play type 3
	 * creates it, and many callbacks dereference it, so they depend on a key response having
	 * arrived.
	 */
	private VideoInfo videoInfo;
	private PolyvVideoView videoView;
	private RelativeLayout videoLayout;
	private MediaController mediaController;
	private ProgressBar progressBar;
	private View layoutAll;
	private MarqueeView marqueeView;
	private Dialog mobileTipDialog;
	private Dialog loadingDialog;
	private PopupWindow selectCoursePopup;
	private SelectCourseAdapter selectCourseAdapter;

	/**
	 * Play type 1: the list must be Serializable at runtime because of the cast, and position
	 * selects the first entry to play.
	 */
	public static void launchCatalogList(Activity context, List<CatalogListBean> dataList, int position) {
		Intent intent = new Intent(context, VideoActivity.class);
		intent.putExtra(playTypeKey, 1);
		intent.putExtra(catalogDataKey, (Serializable) dataList);
		intent.putExtra(videoPositionKey, position);
		context.startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * Play type 6 with a single entry; on completion the next entry comes from CourseJumpNextUtils
	 * instead of a list held here.
	 */
	public static void launchCatalog(Activity context, CatalogListBean data) {
		Intent intent = new Intent(context, VideoActivity.class);
		intent.putExtra(playTypeKey, 6);
		intent.putExtra(catalogBeanKey, data);
		context.startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * Play type 6 with project and asset ids and the course flag, so onCreate sets both
	 * isFromProject and isFromCourse when projectId is non-empty.
	 */
	public static void launchFromCourse(Activity context, CatalogListBean data, String projectId, String assetId) {
		Intent intent = new Intent(context, VideoActivity.class);
		intent.putExtra(playTypeKey, 6);
		intent.putExtra(catalogBeanKey, data);
		intent.putExtra(assetIdKey, assetId);
		intent.putExtra(projectIdKey, projectId);
		intent.putExtra(fromCourseKey, true);
		context.startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * Play type 1 like launchCatalogList, plus the project, asset and course flag extras used by
	 * the progress and status reports.
	 */
	public static void launchFromCourseList(Activity context, List<CatalogListBean> catalogList, int position, String projectId, String assetId) {
		Intent intent = new Intent(context, VideoActivity.class);
		intent.putExtra(playTypeKey, 1);
		intent.putExtra(catalogDataKey, (Serializable) catalogList);
		intent.putExtra(videoPositionKey, position);
		intent.putExtra(assetIdKey, assetId);
		intent.putExtra(projectIdKey, projectId);
		intent.putExtra(fromCourseKey, true);
		context.startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * Play type 4, started without a result, so the caller never receives RESULT_OK.
	 */
	public static void launchVideoType(Context context, VideoTypeItemBean videoTypeItem) {
		Intent intent = new Intent(context, VideoActivity.class);
		intent.putExtra(playTypeKey, 4);
		intent.putExtra(videoLibInfoKey, videoTypeItem);
		context.startActivity(intent);
	}

	/**
	 * Play type 3: the file plays locally in offline mode, and checkNetwork skips the mobile data
	 * tip for this type.
	 */
	public static void launchDownload(Context context, VideoDownloadInfo videoDownloadInfo) {
		Intent intent = new Intent(context, VideoActivity.class);
		intent.putExtra(playTypeKey, 3);
		intent.putExtra(videoDownloadInfoKey, videoDownloadInfo);
		context.startActivity(intent);
	}

	/**
	 * Play type 2; onPause writes the new watch time into CardActivity.durationOffset for the card
	 * screen to read.
	 */
	public static void launchCardVideo(Context context, CardVideoInfo studyInfo) {
		Intent intent = new Intent(context, VideoActivity.class);
		intent.putExtra(playTypeKey, 2);
		intent.putExtra(videoCardInfoKey, studyInfo);
		context.startActivity(intent);
	}

	/**
	 * Play type 5; the course flag is false, so the status reports use type "1" with the project
	 * id and asset id.
	 */
	public static void launchProjectVideo(Context context, String title, String assetId, String projectId) {
		Intent intent = new Intent(context, VideoActivity.class);
		intent.putExtra(playTypeKey, 5);
		intent.putExtra(titleKey, title);
		intent.putExtra(assetIdKey, assetId);
		intent.putExtra(projectIdKey, projectId);
		intent.putExtra(fromCourseKey, false);
		context.startActivity(intent);
	}

	/**
	 * Sends the close tracking event picked by which detail screen the tracker marks as showing,
	 * with task courses using their own code. Because it overrides finish(), it runs on every
	 * close path, including the dialog buttons.
	 */
	@Override
	public void finish() {
		super.finish();
		if(EventTracker.isCourseDetailShowing()) {
			if(CourseDetailActivity.isTaskCourse) {
				EventTracker.create("101800020003").setTargetIdFromCache().send();
			}else {
				EventTracker.create("100300060003").setTargetIdFromCache().send();
			}
		}else if(EventTracker.isProjectDetailShowing()) {
			EventTracker.create("100400030003").setTargetIdFromCache().setMaterialId(EventTracker.resolveProjectLevel()).send();
		}
	}

	@Override
	public void onBackClick(View view) {
		// The position is recorded only while playing; onPause, which runs as the screen closes,
		// reads the position again and applies the lastPosition floor.
		if (videoView.isPlaying()) {
			videoInfo.playtime = videoView.getCurrentPosition();
		}
		super.onBackClick(view);
	}

	@Override
	public void onBackPressed() {
		// Same as the back button path: the position is kept only while playing, and onPause
		// recalculates it.
		if (videoView.isPlaying()) {
			videoInfo.playtime = videoView.getCurrentPosition();
		}
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		// Re-fits the video to the new window size before the controller is shown.
		videoView.setVideoLayout(0);
		LogUtils.e("@@@", "横竖屏切换");
		// A paused video shows no controls after rotating, so the controller is shown 500 ms
		// later, unless the screen is closing by then.
		if (videoView != null && !videoView.isPlaying() && mediaController != null) {
			videoView.postDelayed(new Runnable() {
				@Override
				public void run() {
					LogUtils.e("@@@", "##################");
					if (!isFinishing()) {
						mediaController.show();
					}
				}
			},500);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before setContentView, otherwise Android throws, so
		// these window flags come before super.onCreate; FLAG_SECURE keeps the window out of
		// screenshots and non-secure displays.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		super.onCreate(savedInstanceState);
		setContentView(com.gartaria.caibeitv.R.layout.activity_video);
		ButterKnife.bind(this);
		// Registers the three @Subscribe methods; onDestroy unregisters them.
		EventBus.getDefault().register(this);

		playType = getIntent().getIntExtra(playTypeKey, 1);
		assetId = getIntent().getStringExtra(assetIdKey);
		this.isFromCourse = getIntent().getBooleanExtra(fromCourseKey, false);
		projectId = getIntent().getStringExtra(projectIdKey);

		ImmersionBar.with(this).transparentBar().statusBarDarkFont(false).init();
		// A non-empty project id switches the uploads and status reports to project mode.
		if (!TextUtils.isEmpty(projectId)) {
			isFromProject = true;
		}

		//根据传进来的参数类型分别做处理
		if (playType == 1) {
			catalogList = (List<CatalogListBean>) getIntent().getSerializableExtra(catalogDataKey);
			catalogIndex = getIntent().getIntExtra(videoPositionKey, 0);
		} else {
			if (playType == 2) {
				cardVideoInfo = getIntent().getParcelableExtra(videoCardInfoKey);
			} else if (playType == 3) {
				downloadInfo = (VideoDownloadInfo) getIntent().getSerializableExtra(videoDownloadInfoKey);
			} else if (playType == 4) {
				videoTypeItem = (VideoTypeItemBean) getIntent().getSerializableExtra(videoLibInfoKey);
			} else if (playType == 5) {
				videoTitle = getIntent().getStringExtra(titleKey);
			} else if (playType == 6) {
				catalogBean = (CatalogListBean) getIntent().getSerializableExtra(catalogBeanKey);
			} else {
				// finish() only marks the activity to close, so the rest of onCreate still runs;
				// playByType matches no branch for an unknown type and plays nothing.
				finish();
			}
		}

		// The viewer id and company id are set on the SDK only when a user id exists.
		if (!TextUtils.isEmpty(UserAccout.getUserId())) {
			PolyvViewerInfo viewerInfo = new PolyvViewerInfo();
			viewerInfo.setViewerExtraInfo1(UserAccout.getCompanyId());
			viewerInfo.setViewerId(UserAccout.getUserId());
			PolyvSDKClient.getInstance().setViewerInfo(viewerInfo);
		}
		// initPlayer must run first because playByType uses the controller and the video view that
		// it creates.
		initPlayer();
		try {
			// Any exception while starting playback shows the default error dialog; a null message
			// also reinitializes the SDK through clearAppState.
			playByType();
		} catch (Exception e) {
			e.printStackTrace();
			showErrorDialog(null);
		}
		isFirstPlay = true;

		// Loads the cached checkpoint rules and, for rule type 1, starts the time-limit timer.
		initCheckPoints();

		// Starts the heartbeat loop. For network sources videoInfo is still null here, so the
		// first call only polls every second until a key response sets it.
		reportPlayHeartbeat();

		if(CourseDetailActivity.isTaskCourse){
			EventTracker.create("101800020001").setTargetIdFromCache().send();
		}else if(EventTracker.isCourseDetailShowing()) {
			EventTracker.create("100300060001").setTargetIdFromCache().send();
		}else if(EventTracker.isProjectDetailShowing()) {
			EventTracker.create("100400030001").setTargetIdFromCache().setMaterialId(EventTracker.resolveProjectLevel()).send();
		}

	}

	@Override
	protected void onDestroy() {
		// The controller is released before the activity and player are torn down.
		if (mediaController != null) {
			mediaController.release();
		}
		super.onDestroy();
		releasePlayer();
		if (marqueeView != null) {
			marqueeView.stop();
		}
		// Pending timeout and heartbeat callbacks are removed before the final status-3 heartbeat
		// is sent, when the video info exists.
		handler.removeCallbacks(timeoutRunnable);
		handler.removeCallbacks(refreshRunnable);
		// With status 3, neither heartbeat callback posts another run, because they only
		// reschedule at status 2; the final report therefore does not restart the loop.
		checkPointStatus = 3;
		if (videoInfo != null) {
			reportPlayHeartbeat();
		}
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Saves local progress and uploads watch time before pausing the player. Example of the
	 * near-end rule: video_time 600000 ms and playtime 597000 ms differ by 3000, under 5000, so
	 * playtime becomes 0 and the save is skipped, leaving the stored row as it was.
	 */
	@Override
	protected void onPause() {
		if (videoInfo != null) {
			videoInfo.playtime = videoView.getCurrentPosition();
			// lastPosition holds the last nonzero position reported by the listener or the resume
			// point, so a smaller current reading does not lose progress.
			if (videoInfo.playtime < lastPosition) {
				videoInfo.playtime = lastPosition;
			}
			if (videoInfo.playtime != 0 && Math.abs(videoInfo.video_time - videoInfo.playtime) < 5000) {
				videoInfo.playtime = 0;
			}
			if (videoInfo.playtime > 0) {
				DatabaseHelper.save(videoInfo);
			}
			LogUtils.e("TAG", "onPause insert progress:" + videoInfo.playtime);
		}
		// Types 1, 5 and 6 upload through saveProgress. Type 2 only exports its new watch time,
		// clamped at 0, and types 3 and 4 do neither.
		if (playType == 1 || playType == 5 || playType == 6) {
			saveProgress();
		} else if (playType == 2) {
			int watchTime = videoView.getWatchTimeDuration() - watchTimeOffset;
			CardActivity.durationOffset = watchTime < 0 ? 0 : watchTime;
		}
		super.onPause();
		// The player is paused after super.onPause, once the progress above has been read from it.
		videoView.pause();
		mediaController.hide();
	}

	/**
	 * Starts playback for the current play type. playNextClass, the course picker and the
	 * completion callback reuse it to switch videos, so they update catalogIndex, catalogBean,
	 * assetId or videoTitle before calling. Types 1, 2, 4, 5 and 6 start an asynchronous key
	 * request, while type 3 sets the video directly.
	 */
	private void playByType() {
		if (playType == 1) {
			CatalogListBean catalog = catalogList.get(catalogIndex);
			title = catalog.title;
			courseId = catalog.course_id;

			if (mediaController != null) {
				mediaController.setVideoTitle(title);
				// Only list playback gets the course selector button, because the popup reads
				// catalogList.
				mediaController.setShowSelectCourse(true);
				mediaController.setShowSelectCourseOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showSelectCoursePopup();
					}
				});
			}

			playCatalog(catalog);
		} else if (playType == 2) {
			if (mediaController != null) {
				mediaController.setVideoTitle(cardVideoInfo.title);
				mediaController.setShowSelectCourse(false);
			}
			playCardVideo(cardVideoInfo);
		} else if (playType == 3) {
			// A downloaded video gets a fresh record that is not looked up in the database, so
			// there is no resume point for this type.
			videoInfo = new VideoInfo();
			videoInfo.class_id = downloadInfo.classid;

			if(mediaController != null) {
				mediaController.setVideoTitle(downloadInfo.title);
				mediaController.setShowSelectCourse(false);
				mediaController.setOfflineMode();
				// The player is given the vid and bitrate stored with the download, and only when
				// the controller exists.
				videoView.setVid(downloadInfo.vid, downloadInfo.bitrate);
			}
		} else if (playType == 4) {
			if (mediaController != null) {
				mediaController.setVideoTitle(videoTypeItem.getTitle());
				mediaController.setShowSelectCourse(false);
				// The key request starts only when the controller exists, because its callback
				// sets the controller state.
				playVideoType(videoTypeItem);
			}
		} else if (playType == 5) {
			if (mediaController != null) {
				mediaController.setVideoTitle(videoTitle);
				mediaController.setShowSelectCourse(false);
				playProjectVideo(assetId);
			}
		} else if (playType == 6) {
			CatalogListBean catalog = catalogBean;
			title = catalog.title;
			courseId = catalog.course_id;

			if(mediaController != null) {
				mediaController.setVideoTitle(title);
			}

			playCatalog(catalog);
		}
	}

	/**
	 * Moves to the next playable catalog entry after a completion. Unlike onPause, a nonzero
	 * playtime is saved even after the near-end rule sets it to 0, so a finished class reopens
	 * from the start. When nothing follows, RESULT_OK is returned and the screen closes.
	 */
	private void playNextClass() {
		CatalogListBean nextCatalog = findNextCatalog(videoInfo.class_id);
		if (nextCatalog != null) {
			//保存进度
			if (videoInfo.playtime != 0) {
				if (Math.abs(videoInfo.video_time - videoInfo.playtime) < 5000) {
					videoInfo.playtime = 0;
				}
				DatabaseHelper.save(videoInfo);
			}

			// playByType reads catalogIndex rather than the bean, so the next entry's index is
			// found by class id; progress is uploaded and playback stopped before the new request
			// starts.
			for (int i = 0; i < catalogList.size(); i++) {
				if (catalogList.get(i).class_id.equals(nextCatalog.class_id)) {
					catalogIndex = i;
					ToastUtils.showToast(com.gartaria.caibeitv.R.string.play_next);
					saveProgress();
					videoView.stopPlayback();
					playByType();
					return;
				}
			}
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Stays true once set; none of the shown code reads it.
	 */
	private boolean isFirstPlay = true;
	/**
	 * Set by the key callbacks when a resume point exists; onPrepared shows the resume toast once
	 * and then clears it.
	 */
	private boolean seekToLastPosition = false;
	int screenWidth = 0;
	int screenHeight = 0;
	int videoHeight = 0;
	/**
	 * Start of the current upload window, in epoch seconds. A value of 0 means no window has
	 * started, and saveProgress uploads nothing until onResume or onPrepared sets it.
	 */
	private long watchStartTime = 0;

	/**
	 * Pending picture checkpoints copied from the rule cache; the position listener checks and
	 * removes only the first element, so they are consumed front to back.
	 */
	private ArrayList<MohrssRuleBean> assert_check_rule = new ArrayList<>();
	/**
	 * Last whole second scanned for questions, so repeated position callbacks within the same
	 * second do not rescan.
	 */
	int lastQuestionSecond = 0;
	Questionnaire questionInfo;
	/**
	 * Questions whose answer time equals the current second. The first one is opened as a web
	 * page, and onMsgEvent removes the ones that are handled.
	 */
	List<Questionnaire.QuestionnaireItem> questions = new ArrayList<Questionnaire.QuestionnaireItem>();


	/**
	 * Fires when the rule's time limit runs out: pauses playback and shows a dialog whose button
	 * closes the screen.
	 */
	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			if (videoView.isPlaying()) {
				videoView.pause();
			}
			DialogUtils.showTimeLimitTips(VideoActivity.this, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
		}
	};

	/**
	 * Only rule type 1 has a time limit. The old callback is removed before posting, so repeated
	 * initCheckPoints calls restart the timer instead of stacking them. For example, a timestamp
	 * of 1800 posts a delay of 1800000 ms.
	 */
	private void startCheckPointTimer() {
		if (1 == checkPointType) {
			handler.removeCallbacks(timeoutRunnable);
			handler.postDelayed(timeoutRunnable, GetProjectCheckRuleRequest.Companion.getTimestamp() * 1000);
		}
	}

	private void releasePlayer() {
		if (videoView != null) {
			videoView.destroy();
		}
	}

	/**
	 * On success, reloads the rules from the request's cached list and restarts the timer through
	 * initCheckPoints; a failure is ignored and the current rules stay.
	 */
	private void requestCheckPointData() {
		GetProjectCheckRuleRequest request = new GetProjectCheckRuleRequest(assetId, projectId) {
			@Override
			public void onGetSuc() {
				initCheckPoints();
			}

			@Override
			public void onGetFail(@org.jetbrains.annotations.NotNull String msg) {
			}
		};
		HttpManager.getInstance().post(request);
	}

	/**
	 * Asks for a study-check token for the current target. The target comes from the same
	 * three-way choice used in reportPlayHeartbeat and onEvent: project with course gives "3", the
	 * course id and the class id; project only gives "1", the project id and the asset id;
	 * otherwise a non-empty course id gives "3", the course id and the class id, else "3", empty
	 * and "0". Keep the three copies in step.
	 */
	private void reportStudyStatus() {
		String type = "3";
		String target = "";
		String sub_target = "0";

		if (isFromProject) {
			if (isFromCourse) {
				type = "3";
				target = courseId;
				sub_target = videoInfo.class_id;
			} else {
				type = "1";
				target = projectId;
				sub_target = assetId;
			}
		} else {
			if (!TextUtils.isEmpty(courseId)) {
				target = courseId;
				sub_target = videoInfo.class_id;
			}
		}

		LiveCheckStartRequest request = new LiveCheckStartRequest(type, target, sub_target, true) {
			@Override
			public void onTokenReceived(String token) {
				// The token opens the confirm dialog, which pauses playback until the user
				// answers.
				showStudyCheckDialog(token);
			}

			@Override
			public void onFailed(@org.jetbrains.annotations.Nullable String msg) {
				if (videoView != null) {
					// A failure retries every 10 seconds through the video view's message queue,
					// with no retry limit in this code.
					videoView.postDelayed(new Runnable() {
						@Override
						public void run() {
							reportStudyStatus();
						}
					}, 10000);
				}
			}
		};
		HttpManager.getInstance().post(request);
	}

	/**
	 * Clearing before addAll makes the list a fresh copy, so the removals made by the position
	 * listener do not touch the cached source list.
	 */
	private void initCheckPoints() {
		assert_check_rule.clear();
		assert_check_rule.addAll(GetProjectCheckRuleRequest.Companion.getRuleList());
		checkPointType = GetProjectCheckRuleRequest.Companion.getRuleType();

		startCheckPointTimer();
		LogUtils.e("TAG", "initCheckPoint");
	}

	/**
	 * Turns on the SDK's question popups. onPopUp only parses the question and reads its choice
	 * lists, and the answer and skip callbacks do nothing.
	 */
	private void setupQuestion() {
		videoView.setOpenQuestion(true);
		videoView.setOnQuestionListener(new IPolyvOnQuestionListener() {
			@Override
			public void onPopUp(@NonNull PolyvQuestionVO polyvQuestionVO) {
				//弹出问答回调
				PolyvQuestionUtil.parseQA2(polyvQuestionVO.getQuestion());
				polyvQuestionVO.getChoicesList2();
				polyvQuestionVO.getChoicesList();
				polyvQuestionVO.getType();
			}

			@Override
			public void onAnswerResult(boolean isCorrect, @NonNull PolyvQuestionVO polyvQuestionVO, @NonNull String correct, int lockTime) {
				//回答问答回调
			}

			@Override
			public void onSkipCallback(@NonNull PolyvQuestionVO polyvQuestionVO) {

			}
		});
	}

	/**
	 * 提交学习检查结果
	 */
	private void submitStudyCheck(String token) {
		String url = Constant.URL_SEND_LIVE_CHECK_FINISH;
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("type", 0);
		HttpManager.getInstance().post(new JsonCallback(url, params) {
			@Override
			protected void onFailure(int errorCode, String msg) {
				ToastUtils.showSingletonToast(msg);
			}

			@Override
			protected void onSucceed(String data) {
				ToastUtils.showSingletonToast(com.gartaria.caibeitv.R.string.study_check_suc);
			}
		});
	}

	private boolean isFromProject = false;
	private boolean isFromCourse = false;

	/**
	 * Uploads watch time and progress for the current window and then starts a new window. Nothing
	 * is sent until both the SDK watch duration and watchStartTime are positive. Any exception,
	 * including one from a null videoInfo, is caught and printed.
	 */
	private void saveProgress() {
		try {
			// Applies the same lastPosition floor as onPause before the progress value is read
			// below.
			if (videoInfo.playtime < lastPosition) {
				videoInfo.playtime = lastPosition;
			}
			LogUtils.e("TAG", "Save Progress:" + videoInfo.playtime);
			if (videoView.getWatchTimeDuration() > 0 && watchStartTime > 0) {
				JSONArray jsonArray = new JSONArray();
				JSONObject jsonObject = new JSONObject();
				if (isFromProject) {
					jsonObject.put("project", projectId);
					jsonObject.put("stage_asset", assetId);
				} else {
					jsonObject.put("class", videoInfo.class_id);
				}
				if (UserAccout.isLogin()) {
					jsonObject.put("user", UserAccout.getUserId());
				} else {
					jsonObject.put("user", "0");
				}
				// Example: SDK watch duration 300 and offset 100 give 200 seconds. If the window
				// began 150 seconds ago, the clamp below sends 150, so time gained by seeking
				// cannot exceed wall-clock time.
				int watchTime = videoView.getWatchTimeDuration() - watchTimeOffset;
				if (watchTime < 0) {
					watchTime = 0;
				}
				int end_start = (int) (System.currentTimeMillis() / 1000 - watchStartTime);
				LogUtils.e("TAG", "end_start：" + end_start + "   duration:" + watchTime);
				watchTime = watchTime > end_start ? end_start : watchTime;// 避免拖动时长
				jsonObject.put("duration", watchTime);
				// Progress is sent in seconds; a playtime of 0 falls back to the player's current
				// position.
				if (videoInfo.playtime == 0) {
					jsonObject.put("progress", videoView.getCurrentPosition() / 1000);
				} else {
					jsonObject.put("progress", videoInfo.playtime / 1000);
				}
				jsonObject.put("start_time", watchStartTime);
				jsonObject.put("end_time", System.currentTimeMillis() / 1000);
				jsonArray.put(jsonObject);
				JSONObject jsonObjectRoot = new JSONObject();
				if (isFromProject) {
					jsonObjectRoot.put("project_play", jsonArray);
				} else {
					jsonObjectRoot.put("class_play", jsonArray);
				}

				//从专业课程进入播放目录时，也需要上报class_play信息
				if(isFromCourse) {
					JSONArray classJsonArray = new JSONArray();
					JSONObject classJsonObject = new JSONObject();
					classJsonObject.put("class", videoInfo.class_id);
					if (UserAccout.isLogin()) {
						classJsonObject.put("user", UserAccout.getUserId());
					} else {
						classJsonObject.put("user", "0");
					}
					classJsonObject.put("duration", watchTime);
					classJsonObject.put("progress", videoView.getCurrentPosition() / 1000);
					classJsonObject.put("start_time", watchStartTime);
					classJsonObject.put("end_time", System.currentTimeMillis() / 1000);
					classJsonArray.put(classJsonObject);
					jsonObjectRoot.put("class_play", classJsonArray);
				}

				long progress;
				if (videoInfo.playtime == 0) {
					progress = videoView.getCurrentPosition()/1000;
					Utils.logE("progress xxx1:"+videoView.getCurrentPosition());
				}else {
					progress = videoInfo.playtime / 1000;
					Utils.logE("progress xxx2:"+progress);
				}
				// The same duration, progress and window bounds also go to the analytics log.
				trackCourseLearning(watchTime, progress, watchStartTime, System.currentTimeMillis() / 1000);

				HttpManager.getInstance().postWithContext(VideoActivity.this, new UploadDataRequest(jsonObjectRoot.toString()));
				// Moving the offset and the start time forward means the next upload covers only
				// time after this one.
				watchTimeOffset = videoView.getWatchTimeDuration();
				watchStartTime = System.currentTimeMillis() / 1000;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * SDK watch duration already reported; subtracting it leaves only the time added since the
	 * last upload or prepare.
	 */
	private int watchTimeOffset = 0;

	/**
	 * In milliseconds. It is both the resume point sought in onPrepared and the anchor for the
	 * seek limit in the position listener.
	 */
	private long lastPosition = 0;
	/**
	 * Set in onPrepared: true when the video is wider than it is tall, which makes setPortrait use
	 * a 16:9 ratio.
	 */
	private boolean isPortraitVideo = true;

	private void checkNetwork() {
		//先判断网络，再接着播放，否则停止播放
		if (playType != 3) {
			ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
				if (activeNetworkInfo != null &&
						activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED &&
						activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					showMobileNetworkTip();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		checkNetwork();

		// While a picture checkpoint dialog is up, the player is not resumed and the rules are not
		// refetched; the dialog's success callback does both.
		if (!isShowingQuestion) {
			videoView.onActivityResume();
			if (isFromProject) {
				requestCheckPointData();
			}
		}

		// Starts the first upload window only once, so returning from the question page keeps the
		// current window.
		if (watchStartTime == 0) {
			watchStartTime = System.currentTimeMillis() / 1000;
		}

		Utils.logE("xxx:"+mediaController.isShowing());
		// The controller is hidden 200 ms after resuming.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mediaController.hide();
			}
		}, 200);
	}

	private void initPlayer() {
		marqueeView = (MarqueeView) findViewById(com.gartaria.caibeitv.R.id.mv_marquee);
		// 初始化水印
		if (UserAccout.isLogin()) {
			UserInfo userInfo = UserAccout.getUserInfo();
			if (userInfo != null && userInfo.watermark_enable && !TextUtils.isEmpty(userInfo.watermark_text)) {
				marqueeView.setVisibility(View.VISIBLE);
				marqueeView.start();

				PolyvWatermark watermark = new PolyvWatermark();
				watermark.setText(userInfo.watermark_text);
				marqueeView.setWatermark(watermark);
			} else {
				marqueeView.setVisibility(View.GONE);
			}
		} else {
			marqueeView.setVisibility(View.GONE);
		}

		//拖动方式（1：强弱拖动模式；2：弱拖动模式；3：无缓存拖动模式）
		videoView = (PolyvVideoView) findViewById(com.gartaria.caibeitv.R.id.videoview);
		videoView.setSeekType(1);
		// Runs on each position report: enforces the seek limit, records lastPosition, fires study
		// checks, picture checkpoints and interactive questions, and does nothing once playback
		// has completed.
		videoView.setOnGetCurrentPositionListener(new IPolyvOnGetCurrentPositionListener() {
			@Override
			public void onGet(String videoId, int currentPositionMs) {
				// Whole seconds, used as the key for the study-check map, the rule times and the
				// question answer times.
				int time = currentPositionMs / 1000;
				Utils.logE("time:" + time + "   currentPositionMs:" + currentPositionMs);
				if (videoView.isCompletedState()) {
					LogUtils.e("TAG", "播放完成：" + time);
				} else {
					// When seeking is not allowed, a jump of more than 120 seconds from
					// lastPosition is undone. For example, last 300000 ms and reported 500000 ms
					// differ by 200000, so the player seeks back to 300000 and this tick skips the
					// checks below; jumps under two minutes pass and become the new anchor.
					if (!mediaController.getCanseek()) {
						if (Math.abs(currentPositionMs - lastPosition) > 120 * 1000) {
							try {
								videoView.seekTo(lastPosition);
							} catch (Exception e) {
								e.printStackTrace();
							}
							LogUtils.e("TAG", "时长差距过大禁止拖动");
							return;
						}
					}

					// A zero reading is not stored, so a restart at 0 does not erase the resume
					// anchor.
					if (currentPositionMs != 0) {
						lastPosition = currentPositionMs;
					}
					// Keys are whole seconds. When the current second is a key, a study status
					// request fires and the key is removed, so each second triggers once per
					// loaded map.
					if (bitrateMap.containsKey(time)) {
						reportStudyStatus();
						bitrateMap.remove(time);
					}

					// Rule type 1 pauses at the first pending rule whose time has been reached and
					// shows a picture check. On success, after 500 ms it refetches the rules,
					// resumes playback and shows the controller for 3 seconds. isShowingQuestion
					// blocks further checks and the player resume in onResume while the dialog is
					// up.
					if (checkPointType == 1) {
						ArrayList<MohrssRuleBean> ruleBeans = assert_check_rule;
						if (!isShowingQuestion) {
							if (ruleBeans != null && ruleBeans.size() > 0) {
								MohrssRuleBean mohrssRuleBean = ruleBeans.get(0);
								if (mohrssRuleBean.getTime() <= time) {
									isShowingQuestion = true;
									MohrssRuleBean bean = ruleBeans.get(0);
									ruleBeans.remove(bean);
									videoView.pause();
									new PictureCheckPoint(VideoActivity.this, projectId, bean.getType(), bean.getIndex(), new MessageCheckListener() {
										@Override
										public void onCheckSuccess() {
											isShowingQuestion = false;
											handler.postDelayed(new Runnable() {
												@Override
												public void run() {
													requestCheckPointData();
													videoView.start();
													mediaController.show(3000);
												}
											}, 500);
										}
									}).showTipsDialog();
								}
							}
						}
					} else if (checkPointType == 2) {

					}

					// Runs only when the questionnaire is enabled with isQuestion 1, and at most
					// once per second. For an answer time of 60, the tip appears at second 58 and
					// the page opens at second 60. Because the checks use equality, a seek that
					// skips second 58 never shows the tip.
					if (questionInfo != null && questionInfo.isQuestion == 1) {
						if (lastQuestionSecond != time) {
							lastQuestionSecond = time;
							List<Questionnaire.QuestionnaireItem> questionItems = questionInfo.questions;
							if (questionItems != null && questionItems.size() > 0) {
								questions.clear();
								for (int i = 0; i < questionItems.size(); i++) {
									Questionnaire.QuestionnaireItem item = questionItems.get(i);
									int questionSecond = item.answerTime;

									if (lastQuestionSecond == questionSecond - 2) {
										view_tip.setVisibility(View.VISIBLE);
									}

									if (lastQuestionSecond == questionSecond) {
										questions.add(item);
									}
								}
								// Pauses playback and opens the interactive page for the first
								// question due at this second; onMsgEvent handles the result.
								if (questions.size() > 0) {
									videoView.pause();
									view_tip.setVisibility(View.GONE);
									String url = MainApplication.getInstance().getH5Url("/course_interact") + "&id=" + questions.get(0).interactiveId;
									WebActivity.startWithBack(self, url);
								}
							}
						}
					}
				}
			}
		});
		progressBar = (ProgressBar) findViewById(com.gartaria.caibeitv.R.id.loadingprogress);
		layoutAll = findViewById(com.gartaria.caibeitv.R.id.layout_all);
		// Tapping anywhere on the root layout brings the controls back.
		layoutAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaController != null) {
					try {
						mediaController.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		mediaController = new MediaController(this, false);
		mediaController.setClickable(true);
		//当缓冲时显示的视图
		videoView.setMediaBufferingIndicator(progressBar);
		//附着在视频播放视图的根布局上，传true代表在显示视图后自动隐藏mediacontroller
		mediaController.attachToView(layoutAll, true);
		mediaController.setVideoTitle(title);
		mediaController.setIjkVideoView(videoView);
		videoView.setMediaController(mediaController);

		// The default layout swaps the two screen constants to get the landscape box that the
		// existing comment describes.
		screenWidth = Constant.SCREEN_WIDTH;
		screenHeight = Constant.SCREEN_HEIGHT;
		videoLayout = (RelativeLayout) findViewById(com.gartaria.caibeitv.R.id.layout_video);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				screenHeight, screenWidth);//默认横屏
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		videoLayout.setLayoutParams(layoutParams);

		// Once the media is ready, sets the orientation from the video's shape and uploads the old
		// window when more than 10 seconds were watched. It then resets the window, seeks to
		// lastPosition, records the duration for the near-end rule and reapplies the chosen speed
		// on Android M and later.
		videoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer iMediaPlayer) {
				LogUtils.e("TAG", "OnPreparedListener:");

				int videoHeight = videoView.getVideoHeight();
				int videoWidth = videoView.getVideoWidth();
				if (videoWidth > videoHeight) {
					isPortraitVideo = true;
				} else {
					isPortraitVideo = false;
					setPortrait();
				}

				// A switch to another video reaches this point with the previous video's watch
				// time still counted, so that time is uploaded before the offset is reset.
				if (videoView.getWatchTimeDuration() > 10) {
					saveProgress();// 视频发生变化，上传
				}
				watchTimeOffset = videoView.getWatchTimeDuration();
				watchStartTime = System.currentTimeMillis() / 1000;

				videoView.setVideoLayout(0);
				if (lastPosition > 0) {
					LogUtils.d("TAG", "seek to stopPosition:" + lastPosition);
					if (seekToLastPosition) {
						ToastUtils.showToast(com.gartaria.caibeitv.R.string.seek_to_last_postion);
						seekToLastPosition = false;
					}
					videoView.seekTo(lastPosition);
				}
				// video_time is the duration that the 5000 ms near-end checks compare against.
				videoInfo.video_time = videoView.getDuration();
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
					videoView.setSpeed(playSpeedValue);
				}
			}
		});
		videoView.setOnVideoPlayErrorListener(new IPolyvOnVideoPlayErrorListener2() {
			@Override
			public boolean onVideoPlayError(int errorCode) {
				try {
					// Saves progress with the lastPosition floor and the near-end rule before the
					// error is reported, so a failed stream keeps its resume point.
					videoInfo.playtime = videoView.getCurrentPosition();
					if (videoInfo.playtime < lastPosition) {
						videoInfo.playtime = lastPosition;
					}
					saveProgress();
					if (videoInfo.playtime != 0) {
						if (Math.abs(videoInfo.video_time - videoInfo.playtime) < 5000) {
							videoInfo.playtime = 0;
						}
						DatabaseHelper.save(videoInfo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 可以弹出提示框并且return true，这样videoview就不会弹出播放错误提示框
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Two specific error codes get a network message, and any other code is
						// shown in the message text.
						if(20003 == errorCode || 20001 == errorCode) {
							showErrorDialog("网络连接异常，请尝试切换网络或重新播放");
						} else {
							showErrorDialog("当前视频无法播放，请重试。错误码：" + errorCode);
						}
					}
				});
				return true;
			}
		});
		videoView.setOnPlayPauseListener(new IPolyvOnPlayPauseListener() {
			@Override
			public void onPlay() {
				//播放回调
			}

			@Override
			public void onPause() {
				//播放暂停回调
			}

			// Type 1 advances within the list; type 6 and project type 5 save progress and then
			// either play the next video entry or show the jump-next screen; every other case
			// closes the screen.
			@Override
			public void onCompletion() {
				if (playType == 1) {//课程类型的课程列表：自动播放
					//播放完成时间
					videoInfo.playtime = videoView.getCurrentPosition();
					playNextClass();
				} else if (playType == 6) {
					//播放完成时间
					videoInfo.playtime = videoView.getCurrentPosition();
					saveProgress();
					if (videoInfo.playtime != 0) {
						if (Math.abs(videoInfo.video_time - videoInfo.playtime) < 5000) {
							videoInfo.playtime = 0;
							lastPosition = 0;
						}
						DatabaseHelper.save(videoInfo);
					}

					// Only a next entry with data_type 1 plays here; any other next entry, or
					// none, is handed to the jump-next screen.
					CatalogListBean nextCourseBean = CourseJumpNextUtils.get().findNextClassId();
					if (nextCourseBean != null && nextCourseBean.data_type == 1) {//课程类型：自动播放
						catalogBean = nextCourseBean;//课程
						CourseJumpNextUtils.get().setCurrent(catalogBean);
						playByType();
					} else {//显示任务已完成
						CourseJumpNextUtils.get().showJumpNext(VideoActivity.this);
					}
				} else if (isFromProject && playType == 5) {
					videoInfo.playtime = videoView.getCurrentPosition();
					saveProgress();
					if (videoInfo.playtime != 0) {
						if (Math.abs(videoInfo.video_time - videoInfo.playtime) < 5000) {
							videoInfo.playtime = 0;
						}
						DatabaseHelper.save(videoInfo);
					}

					ProjectDetailAssetBean nextCourseBean = ProjectJumpNextProcessUtils.get().getNext();
					// Plays the next asset inline only when its type is 2, its material type is 1
					// and it is unlocked; otherwise the jump-next screen is shown.
					if (nextCourseBean != null && nextCourseBean.getType() == 2 && nextCourseBean.getMaterial_type() == 1 && nextCourseBean.getUnlocked() > 0) {
						assetId = nextCourseBean.getId();
						videoTitle = nextCourseBean.getTitle();
						ProjectJumpNextProcessUtils.get().setCurrentPostion(nextCourseBean);
						playByType();
					} else {//显示任务已完成
						ProjectJumpNextProcessUtils.get().showJumpNext(VideoActivity.this);
					}
				} else {
					finish();
				}
				// Runs after playByType has only started the async key request, so the new video's
				// callback sets its own resume point afterwards.
				lastPosition = 0;
			}
		});

		videoView.setOnVideoStatusListener(new IjkVideoView.OnVideoStatusListener() {
			@Override
			public void onStatus(int i) {
				LogUtils.e("TAG", "status:" + i);
			}
		});

		mediaController.setOnVideoBitrateChangeListener(new MediaController.BitrateChangeListener() {
			@Override
			public void onBitrateChanged(int bitrate) {
				// Keeps the position so onPrepared seeks back to it after the stream reloads at
				// the new bitrate.
				lastPosition = videoView.getCurrentPosition();
				if (videoView.isPlaying()) {
					videoInfo.playtime = videoView.getCurrentPosition();
				}
				saveProgress();
			}
		});

		mediaController.setOnSpeedChangeListener(new MediaController.SpeedChangeListener() {
			@Override
			public void onSpeedChanged(float speed) {
				// Stored so onPrepared reapplies the speed after a video switch or a bitrate
				// change.
				playSpeedValue = speed;
				videoView.setSpeed(playSpeedValue);
			}
		});

		mediaController.setOnBoardChangeListener(new MediaController.BoardChangeListener() {
			@Override
			public void onPortrait() {
				setPortrait();
			}

			@Override
			public void onLandscape() {
				setLandscape();
			}
		});

		videoView.setVideoLayout(0);
	}

	/**
	 * Sizes the video box with the swapped screen constants and forces landscape orientation.
	 */
	public void setLandscape() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				screenHeight, screenWidth);
		videoLayout.setLayoutParams(layoutParams);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	/**
	 * Example: a width of 1080 with a wide video uses 16/9, giving ceil(607.5) = 608; a tall video
	 * uses 9/16, giving 1920.
	 */
	public void setPortrait() {
		int temp = screenWidth;
		float aspectRatio = 16f / 9F;
		if (!isPortraitVideo) {
			aspectRatio = 9f / 16;
		}
		temp = (int) Math.ceil(screenWidth / aspectRatio);
		videoHeight = temp;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				screenWidth, videoHeight);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		videoLayout.setLayoutParams(layoutParams);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Heartbeat phase: 1 for the first report, 2 for periodic reports, 3 for the final report sent
	 * from onDestroy.
	 */
	private int checkPointStatus = 1;
	/**
	 * Rule type from the checkpoint cache; 1 enables picture checkpoints and the time limit, and 2
	 * has an empty branch in the position listener.
	 */
	private int checkPointType = 0;
	private Handler handler = new Handler();

	/**
	 * Sends one learning status report and schedules the next one. While videoInfo is null it only
	 * polls every second. The server interval is in seconds, so 60 gives a delay of 60000 ms; an
	 * interval of 0 or less ends the loop. A failed report retries after 5 seconds.
	 */
	public void reportPlayHeartbeat() {
		if (videoInfo == null) {
			handler.postDelayed(refreshRunnable, 1000);
			return;
		}

		String type = "3";
		String target = "";
		String sub_target = "0";
		if (isFromProject) {
			if (isFromCourse) {
				type = "3";
				target = courseId;
				sub_target = videoInfo.class_id;
			} else {
				type = "1";
				target = projectId;
				sub_target = assetId;
			}
		} else {
			if (!TextUtils.isEmpty(courseId)) {
				target = courseId;
				sub_target = videoInfo.class_id;
			}
		}

		HttpManager.getInstance().post(new LearnStatusSyncRequest(type, target, sub_target, checkPointStatus) {
			@Override
			public void onGetInterval(int interval) {
				// The first reply moves from status 1 to 2, so the next check reschedules; status
				// 3 falls through both checks and stops the loop.
				if (checkPointStatus == 1) {
					checkPointStatus = 2;
				}
				if (checkPointStatus == 2) {
					if (interval > 0) {
						handler.postDelayed(refreshRunnable, interval * 1000);
					}
				}
			}

			@Override
			public void onGetFail(String msg) {
				if (checkPointStatus == 1) {
					checkPointStatus = 2;
				}
				if (checkPointStatus == 2) {
					handler.postDelayed(refreshRunnable, 5000);
				}
			}
		});
	}

	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			reportPlayHeartbeat();
		}
	};

	/**
	 * Reinitializes the player SDK after a failed playback, printing any exception instead of
	 * throwing it.
	 */
	private void clearAppState() {
		try {
			MainApplication.getInstance().initPolyvSdk();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the key for a project asset. On success it sets the seek permission and the
	 * study-check seconds, builds a record keyed by the decrypted vid, and takes the resume point
	 * from the matching database row. A non-negative server lastTime in seconds overrides it, so
	 * 90 becomes 90000 ms. The saved bitrate is used when it is 1 to 3, else 1.
	 */
	private void playProjectVideo(final String materialId) {
		if (loadingDialog == null) {
			loadingDialog = DialogUtils.createProgressDialog(VideoActivity.this);
		}
		loadingDialog.show();
		final VideoKeyRequest videoKeyRequest = new VideoKeyRequest(materialId) {
			@Override
			public void onGetVideoKey(Questionnaire questionInfo, String vid, boolean canSeek, HashMap<Integer, Integer> bitrateMap, int lastTime) {
				//录播课件
				EventTracker.create("101900010001").setTargetIdFromCache().setClassId(materialId).setMaterialId(questionInfo.materialsCollectionId).setMaterialId(EventTracker.getDetailSourceType()).send();

				mediaController.setCanseek(canSeek);
				VideoActivity.this.bitrateMap = bitrateMap;
				String videoVid = JniWapper.decrypt(vid, "");
				VideoActivity.this.vid = videoVid;
				videoInfo = new VideoInfo();
				videoInfo.class_id = materialId;
				int savedBitrate = PreferenceUtils.sharePreference().getInt("last_select_bitrate", 1);
				if (savedBitrate < 1 || savedBitrate > 3) {
					savedBitrate = 1;
				}
				videoInfo.video_vid = VideoActivity.this.vid;
				List<VideoInfo> result = DatabaseHelper.queryWhereEqualsAnd(VideoInfo.class, "video_vid", videoVid, "user_id", UserAccout.getUserId());
				if (result != null && result.size() > 0) {
					lastPosition = result.get(0).getPlaytime();
					videoInfo.id = result.get(0).id;
				}
				if (lastTime >= 0) {
					lastPosition = lastTime * 1000;
				}
				if (lastPosition > 0) {
					seekToLastPosition = true;
				}
				if (!TextUtils.isEmpty(VideoActivity.this.vid)) {
					videoView.setVid(VideoActivity.this.vid, savedBitrate);
				}
				LogUtils.e("TAG", VideoActivity.this.vid);

				// The progress dialog is dismissed on both success and failure, and a failure
				// dialog, when requested, closes the screen.
				loadingDialog.dismiss();
			}

			@Override
			public void onGetFailure(String info, boolean isShowDialog) {
				if (isShowDialog) {
					DialogUtils.showMessageWithListener(VideoActivity.this, info, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							finish();
						}
					});
				}
				LogUtils.e("TAG", "onGetVideoKeyFaild");
				loadingDialog.dismiss();
			}
		};
		videoKeyRequest.setProject(true);
		videoKeyRequest.setProjectId(projectId);
		HttpManager.getInstance().get(videoKeyRequest);
	}

	/**
	 * The library key response carries only the key: there is no class id, no seek rule, no
	 * study-check map and no database lookup, so lastPosition keeps its current value.
	 */
	private void playVideoType(VideoTypeItemBean typeItem) {
		if (loadingDialog == null) {
			loadingDialog = DialogUtils.createProgressDialog(this);
		}
		loadingDialog.show();
		VideoLibKeyRequest request = new VideoLibKeyRequest(typeItem.getChapter(), typeItem.getKb(), typeItem.getVideoId()) {
			@Override
			public void onGetVideoKey(@org.jetbrains.annotations.NotNull String key) {
				String videoVid = JniWapper.decrypt(key, "");
				VideoActivity.this.vid = videoVid;
				videoInfo = new VideoInfo();
				int savedBitrate = PreferenceUtils.sharePreference().getInt("last_select_bitrate", 1);
				if (savedBitrate < 1 || savedBitrate > 3) {
					savedBitrate = 1;
				}
				if (!TextUtils.isEmpty(VideoActivity.this.vid)) {
					videoView.setVid(VideoActivity.this.vid, savedBitrate);
				}
				LogUtils.e("TAG", VideoActivity.this.vid);
				loadingDialog.dismiss();
			}

			@Override
			public void onGetFail(@org.jetbrains.annotations.NotNull String msg) {
				loadingDialog.dismiss();
				DialogUtils.showMessageWithListener(VideoActivity.this, msg, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						VideoActivity.this.finish();
					}
				});
				LogUtils.e("TAG", "onGetVideoKeyFaild");
			}
		};
		HttpManager.getInstance().getWithContext(this, request);
	}

	/**
	 * Like the project request but keyed by the card's class, video and class data, with no
	 * database lookup for a resume point.
	 */
	private void playCardVideo(final CardVideoInfo cardInfo) {
		if (loadingDialog == null) {
			loadingDialog = DialogUtils.createProgressDialog(this);
		}
		loadingDialog.show();
		VideoKeyRequest request = new VideoKeyRequest(cardInfo.class_id, cardInfo.video_id, cardInfo.class_data) {
			@Override
			public void onGetFailure(String info, boolean isShowDialog) {
				if (isShowDialog) {
					DialogUtils.showMessageWithListener(VideoActivity.this, info, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							VideoActivity.this.finish();
						}
					});
				}
				LogUtils.e("TAG", "onGetVideoKeyFaild");
				loadingDialog.dismiss();
			}

			@Override
			public void onGetVideoKey(Questionnaire questionnaire, String key, boolean canSeek, HashMap<Integer, Integer> bitrateMap, int lastTime) {
				EventTracker.create("101900010001").setTargetIdFromCache().setClassId(cardInfo.class_id).setMaterialId(questionnaire.materialsCollectionId).setMaterialId(EventTracker.getDetailSourceType()).send();
				mediaController.setCanseek(canSeek);
				VideoActivity.this.bitrateMap = bitrateMap;
				String videoVid = JniWapper.decrypt(key, "");
				VideoActivity.this.vid = videoVid;
				videoInfo = new VideoInfo();
				videoInfo.class_id = cardInfo.class_id;
				int savedBitrate = PreferenceUtils.sharePreference().getInt("last_select_bitrate", 1);
				if (savedBitrate < 1 || savedBitrate > 3) {
					savedBitrate = 1;
				}
				if (!TextUtils.isEmpty(VideoActivity.this.vid)) {
					videoView.setVid(VideoActivity.this.vid, savedBitrate);
				}
				LogUtils.e("TAG", VideoActivity.this.vid);
				loadingDialog.dismiss();
			}
		};
		request.setProjectId(projectId);
		HttpManager.getInstance().getWithContext(this, request);
	}

	/**
	 * Records the course's last played class, then requests the key. The response stores the
	 * questionnaire, inserts a VideoInfo row for this vid and user if none exists, and re-queries
	 * so videoInfo becomes the persisted row with its id. The server lastTime overrides the stored
	 * playtime when it is non-negative.
	 */
	private void playCatalog(final CatalogListBean catalog) {
		if (loadingDialog == null) {
			loadingDialog = DialogUtils.createProgressDialog(this);
		}
		loadingDialog.show();
		if (selectCourseAdapter != null) {
			selectCourseAdapter.setSelectedClassId(catalog.class_id);
		}
		// 记录课程最后播放的课时
		CoursePlayInfo playInfo = new CoursePlayInfo();
		playInfo.course_id = catalog.course_id;
		playInfo.last_play_class_id = catalog.class_id;
		playInfo.last_play_title = catalog.title;
		DatabaseHelper.save(playInfo);
		VideoKeyRequest request = new VideoKeyRequest(catalog.class_id) {
			@Override
			public void onGetFailure(String info, boolean isShowDialog) {
				if (isShowDialog) {
					DialogUtils.showMessageWithListener(VideoActivity.this, info, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							VideoActivity.this.finish();
						}
					});
				}
				LogUtils.e("TAG", "onGetVideoKeyFaild");
				loadingDialog.dismiss();
			}

			@Override
			public void onGetVideoKey(Questionnaire questionnaire, String key, boolean canSeek, HashMap<Integer, Integer> bitrateMap, int lastTime) {
				EventTracker.create("101900010001").setTargetIdFromCache().setClassId(catalog.class_id).setMaterialId(questionnaire.materialsCollectionId).setMaterialId(EventTracker.getDetailSourceType()).send();
				VideoActivity.this.questionInfo = questionnaire;
				mediaController.setCanseek(canSeek);
				VideoActivity.this.bitrateMap = bitrateMap;
				String videoVid = JniWapper.decrypt(key, "");
				VideoInfo newInfo = new VideoInfo();
				newInfo.class_id = catalog.class_id;
				newInfo.video_vid = videoVid;
				List list = DatabaseHelper.queryWhereEqualsAnd(VideoInfo.class, "video_vid", videoVid, "user_id", UserAccout.getUserId());
				if (list == null || list.size() == 0) {
					DatabaseHelper.save(newInfo);
				}
				VideoActivity.this.vid = videoVid;
				List savedList = DatabaseHelper.queryWhereEqualsAnd(VideoInfo.class, "video_vid", videoVid, "user_id", UserAccout.getUserId());
				if (list != null & savedList.size() > 0) {
					videoInfo = (VideoInfo) savedList.get(0);
					videoInfo.class_id = newInfo.class_id;
					lastPosition = videoInfo.getPlaytime();
				}
				if (lastTime >= 0) {
					lastPosition = lastTime * 1000;
				}
				LogUtils.e("TAG", "Play stopPosition:" + lastPosition);
				if (lastPosition > 0) {
					seekToLastPosition = true;
				}
				// The missing-preference default is 2 here, while the other sources use 1; values
				// outside 1 to 3 still become 1.
				int savedBitrate = PreferenceUtils.sharePreference().getInt("last_select_bitrate", 2);
				if (savedBitrate < 1 || savedBitrate > 3) {
					savedBitrate = 1;
				}
				if (!TextUtils.isEmpty(VideoActivity.this.vid)) {
					videoView.setVid(VideoActivity.this.vid, savedBitrate);
				}
				LogUtils.e("TAG", VideoActivity.this.vid);
				loadingDialog.dismiss();
			}
		};
		request.setProjectId(projectId);
		HttpManager.getInstance().getWithContext(this, request);
	}

	/**
	 * Pauses playback for a study check: the first listener closes the screen, and the second
	 * dismisses the dialog, resumes playback and submits the token.
	 */
	void showStudyCheckDialog(final String token) {
		videoView.pause();
		DialogUtils.showConfirmDialog(this, getString(com.gartaria.caibeitv.R.string.study_check), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				finish();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.cancel();
				videoView.start();
				submitStudyCheck(token);
			}
		});
	}

	/**
	 * A null or empty message shows the default text and reinitializes the SDK at once. The dialog
	 * cannot be cancelled, its button reinitializes the SDK again and closes the screen, and
	 * nothing is shown when the screen is already finishing.
	 */
	private void showErrorDialog(String msg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(com.gartaria.caibeitv.R.string.tips);
		if (TextUtils.isEmpty(msg)) {
			dialog.setMessage(com.gartaria.caibeitv.R.string.video_can_not_play);
			clearAppState();
		} else {
			dialog.setMessage(msg);
		}
		dialog.setCancelable(false);
		dialog.setNegativeButton(com.gartaria.caibeitv.R.string.dialog_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				clearAppState();
				finish();
			}
		});
		if (!isFinishing()) {
			dialog.create().show();
		}
	}

	/**
	 * Confirms a checkpoint event only when its target type, target and sub-target match the
	 * current video, using the same choice as reportStudyStatus. A match also starts a study
	 * status request; a mismatch is confirmed with false and 1.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventCheckPoint event) {
		String type = "3";
		String target = "";
		String sub_target = "0";
		if (isFromProject) {
			if (isFromCourse) {
				type = "3";
				target = courseId;
				sub_target = videoInfo.class_id;
			} else {
				type = "1";
				target = projectId;
				sub_target = assetId;
			}
		} else {
			if (!TextUtils.isEmpty(courseId)) {
				target = courseId;
				sub_target = videoInfo.class_id;
			}
		}

		if (event.target_type.equals(type) && event.target.equals(target) && event.sub_target.equals(sub_target)) {
			reportStudyStatus();
			HttpManager.getInstance().post(new CheckPointConfirmRequest(event.id, true, 0));
		} else {
			HttpManager.getInstance().post(new CheckPointConfirmRequest(event.id, false, 1));
			LogUtils.e("TAG", "课程不匹配");
		}
	}

	/**
	 * Set while a picture checkpoint dialog is open; it blocks further checkpoints and the player
	 * resume in onResume.
	 */
	private boolean isShowingQuestion = false;
	/**
	 * Replaced by each key response; the position listener removes seconds from it as they fire.
	 */
	private HashMap<Integer, Integer> bitrateMap = new HashMap<>();

	private float playSpeedValue = 1.0F;

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMsgEvent(MsgEvent message) {
		// Code 103 carries the question page result as JSON with type and id. Type 0 returns to
		// returnTime when it is at least 0, type 1 seeks to the answer time and drops the question
		// from the questionnaire so it will not reopen, and type 2 seeks to the answer time.
		if (message.code == 103) {
			try {
				String data = (String) message.data;
				JsonParser jp = new JsonParser();
				JsonObject rootObj = (JsonObject) jp.parse(data);
				final int type = rootObj.get("type").getAsInt();
				final String id = rootObj.get("id").getAsString();
				for (int i = 0; i < questions.size(); i++) {
					final Questionnaire.QuestionnaireItem item = questions.get(i);
					if (TextUtils.equals(item.interactiveId, id)) {
						//点击完成或考试及时从集合中移除
						if (type != 0 || item.returnTime == item.answerTime) {
							questions.remove(item);
						}

						if (type == 1) {
							try {
								videoView.seekTo(item.answerTime * 1000);
								questionInfo.questions.remove(item);
							} catch (Exception e) {}// 跳转位置可能超出视频时长
						} else if (type == 0) {
							if (item.returnTime >= 0) {
								videoView.seekTo(item.returnTime * 1000);
							}
						} else if (type == 2) {
							videoView.seekTo(item.answerTime * 1000);
						}


						Utils.logE("currentQues.size():" + questions.size());
						//考试或者只想到当前问题，再或者返回跳转时间为-1或者为当前问题跳转时间
						if (questions.size() > 0 && (type == 1 || type == 2 || item.returnTime == -1 || item.returnTime == item.answerTime)) {
							videoView.pause();
							view_tip.setVisibility(View.GONE);
							String url = MainApplication.getInstance().getH5Url("/course_interact") + "&id=" + questions.get(0).interactiveId;
							WebActivity.startWithBack(self, url);
						}
						break;
					}
				}
			} catch (Exception e) {}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final NetWorkChangeEvent event) {
		// Only a switch to mobile data shows the tip; a switch to Wi-Fi is just logged.
		if (event.getNetWorkInfo() == NetWorkChangeEvent.NET_WORK_MOBILE) {
			LogUtils.e("TAG", "NET_WORK_MOBILE");
			showMobileNetworkTip();
		} else if (event.getNetWorkInfo() == NetWorkChangeEvent.NET_WORK_WIFI) {
			LogUtils.e("TAG", "NET_WORK_WIFI");
		}
	}

	/**
	 * The dialog is built once and cannot be cancelled; close ends the screen, and confirm only
	 * dismisses it. It is not shown again while already visible, so repeated network events do not
	 * stack dialogs.
	 */
	private void showMobileNetworkTip() {
		if (mobileTipDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(com.gartaria.caibeitv.R.string.tips);
			builder.setMessage(com.gartaria.caibeitv.R.string.mobile_net_work_tips);
			builder.setCancelable(false);
			builder.setNegativeButton(com.gartaria.caibeitv.R.string.close, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					finish();
				}
			});
			builder.setPositiveButton(com.gartaria.caibeitv.R.string.net_confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {

				}
			});
			mobileTipDialog = builder.create();
		}
		if (!isFinishing() && !mobileTipDialog.isShowing()) {
			mobileTipDialog.show();
		}
	}

	/**
	 * Built on first use as a right-side panel one point two thirds of SCREEN_HEIGHT wide, listing
	 * only entries with type 2 and data_type 1, the same filter findNextCatalog uses. Each later
	 * call only marks the current class and shows it.
	 */
	private void showSelectCoursePopup() {
		if (selectCoursePopup == null) {
			View outsideView = getLayoutInflater().inflate(com.gartaria.caibeitv.R.layout.pop_select_course, null, false);
			selectCoursePopup = new PopupWindow(outsideView, (int) (Constant.SCREEN_HEIGHT * 1.2F / 3F), ViewGroup.LayoutParams.MATCH_PARENT, true);
			selectCoursePopup.setAnimationStyle(com.gartaria.caibeitv.R.style.popwin_anim_style);
			RecyclerView rv = (RecyclerView) outsideView.findViewById(com.gartaria.caibeitv.R.id.recycleview);
			rv.setLayoutManager(new LinearLayoutManager(this));
			List<CatalogListBean> classList = new ArrayList<>();
			for (int i = 0; i < catalogList.size(); i++) {
				CatalogListBean data = catalogList.get(i);
				if (data.type == 2 && data.data_type == 1) {
					classList.add(data);
				}
			}
			selectCourseAdapter = new SelectCourseAdapter(this, classList);
			rv.setAdapter(selectCourseAdapter);
			selectCourseAdapter.setOnClickListener(new SelectCourseAdapter.CourseClickListener() {
				@Override
				public void onCatalogSelected(CatalogListBean bean) {
					// Saves the current video's progress with the near-end rule, uploads the
					// window, stops playback and clears lastPosition before playByType requests
					// the chosen class.
					videoInfo.playtime = videoView.getCurrentPosition();
					if (videoInfo.playtime != 0) {
						if (Math.abs(videoInfo.video_time - videoInfo.playtime) < 5000) {
							videoInfo.playtime = 0;
						}
						DatabaseHelper.save(videoInfo);
					}

					for (int i = 0; i < catalogList.size(); i++) {
						if (catalogList.get(i).class_id.equals(bean.class_id)) {
							catalogIndex = i;

							saveProgress();
							videoView.stopPlayback();
							lastPosition = 0;
							playByType();
							break;
						}
					}
				}
			});
			outsideView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Any touch on the panel's root dismisses it; returning false lets the touch
					// continue to the list.
					if (selectCoursePopup != null && selectCoursePopup.isShowing()) {
						selectCoursePopup.dismiss();
						return false;
					}
					return false;
				}
			});
			ColorDrawable dw = new ColorDrawable(0x00000000);
			selectCoursePopup.setBackgroundDrawable(dw);
		}
		selectCourseAdapter.setSelectedClassId(videoInfo.class_id);
		selectCoursePopup.showAtLocation(videoView, Gravity.RIGHT, 0, 0);
	}

	/**
	 * Logs a playback event with the current ids; a null id is stored as a null value in the map.
	 */
	public void trackEvent(String action) {
		HashMap<String, String> extras = new HashMap<String, String>();
		extras.put("course_id", courseId);
		extras.put("project_id", projectId);
		extras.put("asset_id", assetId);
		extras.put("vid", vid);
		EventStatistics.getSingleton().logEvent("13000000", action, System.currentTimeMillis(), 0L, extras);
	}

	/**
	 * Adds only the non-empty ids, so project playback without a class, or class playback without
	 * a project, sends just the ids that apply.
	 */
	public void trackCourseLearning(int duration, long progress, long startTime, long endTime) {
		HashMap<String, String> extras = new HashMap<String, String>();
		if (!TextUtils.isEmpty(projectId)) {
			extras.put("project", projectId);
		}

		if (!TextUtils.isEmpty(assetId)) {
			extras.put("stage_asset", assetId);
		}

		if (!TextUtils.isEmpty(videoInfo.class_id)) {
			extras.put("class", videoInfo.class_id);
		}

		extras.put("duration", String.valueOf(duration));
		extras.put("progress", String.valueOf(progress));
		extras.put("start_time", String.valueOf(startTime));
		extras.put("end_time", String.valueOf(endTime));

		EventStatistics.getSingleton().logEvent("13000000", "course_learning", System.currentTimeMillis(), 0L, extras);
	}

	/**
	 * Finds the first entry after the current class with type 2 and data_type 1. For example, in
	 * [A video, B chapter, C video] with current A, B is skipped and C is returned. It returns
	 * null when the current class is last, is not found, or has no playable successor.
	 */
	public CatalogListBean findNextCatalog(String class_id) {
		for (int i = 0; i < catalogList.size() - 1; i++) {
			if (class_id.equals(catalogList.get(i).class_id)) {

				// 从下一个位置开始查找，如果为课程类型就返回
				CatalogListBean nextCatalog = catalogList.get(i + 1);
				if (nextCatalog.type == 2 && nextCatalog.data_type == 1) {
					return nextCatalog;
				} else {
					for (int j = i + 2; j < catalogList.size(); j++) {
						nextCatalog = catalogList.get(j);
						if (nextCatalog.type == 2 && nextCatalog.data_type == 1) {
							return nextCatalog;
						}
					}
				}
				break;
			}
		}

		// Reached only when no successor was returned; it deletes the course's last-played record.
		DatabaseHelper.deleteWhere(CoursePlayInfo.class, "course_id", new String[]{courseId});// 课程全部播放完毕，移除视频播放进度
		return null;
	}
}
