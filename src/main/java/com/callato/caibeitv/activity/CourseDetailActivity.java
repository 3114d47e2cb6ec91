/*
 * Shows the detail screen for one course. onCreate reads a CourseInfoBean and optional course
 * type, group, major, project and stage-asset ids from the Intent, then builds a tab pager:
 * summary and catalog, plus comment and interactive tabs when the course enables them. The bottom
 * bar switches between a buy/join state (showPurchaseState) and a start/continue-learning state
 * (refreshLearnState). Share, collection and buy actions send network requests whose callbacks
 * update courseInfo, the lazily created popup dialog and the tabs. A phone-class player is
 * inflated on first use, and its watch time is uploaded when it pauses or switches class. The
 * static flag isTaskCourse is shared by every instance and selects which tracking event codes are
 * sent.
 */
package com.callato.caibeitv.activity;

import android.app.Activity;
import com.bumptech.glide.Glide;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.flyco.tablayout.SlidingTabLayout;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.database.model.CourseInfoBean;
import com.callato.caibeitv.database.model.CoursePlayInfo;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.entity.CatalogListBean;
import com.callato.caibeitv.entity.PhoneClassBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.extra.stats.EventStatistics;
import com.callato.caibeitv.extra.stats.LoginStateManager;
import com.callato.caibeitv.listener.AppBarOffsetListener;
import com.callato.caibeitv.model.CourseDetail;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.ToastRequest;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.callato.caibeitv.network.request.BuyCourseRequest;
import com.callato.caibeitv.network.request.CancelCollection;
import com.callato.caibeitv.network.request.CardRequest2;
import com.callato.caibeitv.network.request.CollectionSubmitRequest;
import com.callato.caibeitv.network.request.CourseCatalogRequest;
import com.callato.caibeitv.network.request.UploadDataRequest;
import com.callato.caibeitv.fragment.CatalogFragment;
import com.callato.caibeitv.fragment.CommentFragment;
import com.callato.caibeitv.fragment.CourseAnserFrag;
import com.callato.caibeitv.fragment.CourseSummaryFragment;
import com.callato.caibeitv.ui.view.PhoneClassPlayView;
import com.callato.caibeitv.ui.view.dialog.BottomPopupDialog;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.BitmapUtil;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.CourseJumpNextUtils;
import com.callato.caibeitv.utils.FileUtils;
import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.UserAccout;
import com.callato.caibeitv.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.gyf.barlibrary.ImmersionBar;

/**
 * 课程详情界面
 */
public class CourseDetailActivity extends BaseOneActivity {

  /**
   * Intent extra keys read in onCreate. The static launchers write the same keys, so a key renamed
   * on one side stops the value arriving.
   */
  public static final String EXTRA_COURSE_INFO = "CourseInfoBean";
  public static final String EXTRA_COURSE_TYPE = "course_type";
  public static final String EXTRA_MAJOR_ID = "major_id";
  public static final String EXTRA_C_GROUP = "c_group";
  /**
   * The course on screen, taken from the Intent in onCreate and replaced by reloadCourse. Its
   * isCollection flag changes only in collection request callbacks or setCollectionState. onCreate
   * finishes before initViews when it is null.
   */
  public CourseInfoBean courseInfo;
  private AppBarLayout appBarLayout;
  private TextView titleText;
  private ImageView coverImage;
  private ImageView backButton;
  private ImageView moreButton;
  private SlidingTabLayout tabLayout;
  private ViewPager viewPager;
  private BottomPopupDialog shareDialog;
  private CourseSummaryFragment courseSummaryFragment;
  private CommentFragment commentFragment;
  private PagerAdapter pagerAdapter;
  private CatalogFragment catalogFragment;
  /**
   * Passed to BuyCourseRequest and CatalogFragment.setSortType. onCreate overwrites this default
   * with the extra, which is null when the launcher did not set it, as in openTaskDetail.
   */
  private String courseType = "1";
  private PhoneClassPlayView phoneClassPlayView;

  /**
   * Like cGroupId below, overwritten in onCreate by its extra, so it is null unless
   * launchWithMajor or launchWithGroup supplied it.
   */
  private String majorId = "";
  private String cGroupId = "";

  /**
   * Class id of the phone class currently loaded in the player. playPhoneClass sets it.
   * uploadWatchRecord and reportLearnTime put it in their payloads, and the completion listener
   * uses it to reset the jump-next helper.
   */
  private String currentClassId;
  /**
   * Container that comes out of the ViewStub together with the player; it is made visible each
   * time a class starts.
   */
  private FrameLayout playLayout;

  @BindView(com.gartaria.caibeitv.R.id.btn_play)
  ImageView btn_play;

  @BindView(com.gartaria.caibeitv.R.id.ll_last)
  View ll_last;

  @BindView(com.gartaria.caibeitv.R.id.tv_start)
  TextView tv_start;

  /**
   * Looked up by hand in initViews rather than bound. showPurchaseState, refreshLearnState and the
   * can_join check toggle its visibility.
   */
  private View priceContent;

  @BindView(com.gartaria.caibeitv.R.id.tv_price_icon)
  TextView tv_price_icon;

  @BindView(com.gartaria.caibeitv.R.id.tv_price)
  TextView tv_price;

  @BindView(com.gartaria.caibeitv.R.id.tv_join_course)
  TextView tv_buy_course;

  @BindView(com.gartaria.caibeitv.R.id.view_bottom)
  View view_bottom;

  @BindView(com.gartaria.caibeitv.R.id.view_comment)
  View view_comment;

  private TextView studyCourseText;

  private CourseAnserFrag courseAnswerFragment;
  /**
   * fragments and fragmentTitles are parallel lists indexed by pager position. setupTabs rebuilds
   * both, and the adapter reads them directly, so they must stay the same length and order.
   */
  List<Fragment> fragments = new ArrayList<>();

  List<String> fragmentTitles = new ArrayList<>();

  /**
   * Static, so it is shared by every instance. onCreate sets it only to true, and finish is the
   * only place that clears it. It chooses between the task and non-task event codes throughout the
   * class.
   */
  public static boolean isTaskCourse = false;

  /**
   * This class only ever sets this to true, in onCreate.
   */
  public static boolean isCreated = false;

  /**
   * Private keys, written only by openFromScanProject. This is why that method builds its own
   * Intent instead of using a launcher.
   */
  private static final String EXTRA_PROJECT_ID = "project_id";
  private static final String EXTRA_STAGE_ASSET_ID = "stage_asset_id";
  private String projectId = "";
  private String stageAssetId = "";

  public static String lastCourseId;

  /**
   * Lets refreshLearnState move the pager from the summary tab to the catalog tab just once per
   * screen.
   */
  private boolean isFirstLoad = true;

  /**
   * Catalog position stored by showJoinDialog before joining. After a join without payment
   * succeeds, buyCourse plays it if it is above zero and resets it to -1, which means nothing is
   * pending.
   */
  private int pendingJumpPosition = -1;

  /**
   * Handles the bottom popup's buttons. The three web-page shares build the same ShareParams,
   * differing only in platform and ADTAG query value. The Weibo share first writes the cover to a
   * file, because it shares a local image path instead of an image URL.
   */
  private BottomPopupDialog.OnBottomPopupClickListener shareActionListener
      = new BottomPopupDialog.OnBottomPopupClickListener() {
    @Override public void onShareQq() {
      reportShareEvent("share");
      Platform.ShareParams sp = new Platform.ShareParams();
      sp.setShareType(Platform.SHARE_WEBPAGE);
      // Only the QQ variant also sets a title URL. Moments and WeChat set just the URL.
      sp.setText(courseInfo.introduction);
      sp.setTitle(courseInfo.title);
      sp.setImageUrl(courseInfo.imageCover);
      sp.setUrl(courseInfo.share_Url + "?ADTAG=tx.qq.fd");
      sp.setTitleUrl(courseInfo.share_Url + "?ADTAG=tx.qq.fd");
      Platform share = ShareSDK.getPlatform(QQ.NAME);
      // The listener is attached before share() so the result toast appears. Each of its callbacks
      // detaches it again afterwards.
      share.setPlatformActionListener(platformListener);
      share.share(sp);
      // Reported right after share() returns, without waiting for platformListener, so it records
      // the attempt rather than its outcome.
      LoginStateManager.reportShareCourse(courseInfo.course_id, "qq");
    }

    @Override public void onShareWeixinCircle() {
      reportShareEvent("share");
      Platform.ShareParams sp = new Platform.ShareParams();
      sp.setShareType(Platform.SHARE_WEBPAGE);
      sp.setText(courseInfo.introduction);
      sp.setTitle(courseInfo.title);
      sp.setImageUrl(courseInfo.imageCover);
      sp.setUrl(courseInfo.share_Url + "?ADTAG=tx.wx.tl");
      Platform share = ShareSDK.getPlatform(WechatMoments.NAME);
      share.setPlatformActionListener(platformListener);
      share.share(sp);
      LoginStateManager.reportShareCourse(courseInfo.course_id, "wechat_timeline");
    }

    @Override public void onShareSinaWeibo() {
      reportShareEvent("share");
      // The cover drawable is turned into a bitmap and saved on the io scheduler, and the result
      // comes back on the main thread. Any exception, including a failed save, ends in onError
      // with a share_fail toast; otherwise onNext passes the file path to shareToWeibo.
      Observable.fromCallable(new Callable<String>() {
        @Override public String call() throws Exception {
          String ret = "";
          // The file name comes from the current time in milliseconds, so each share writes a new
          // file in the image temp directory.
          File tmp = new File(MainApplication.getInstance().getImageTempDir(),
              System.currentTimeMillis() + ".jpg");
          if (FileUtils.saveBitmap(tmp.getPath(), BitmapUtil.drawableToBitmap(coverImage.getDrawable()))) {
            ret = tmp.getPath();
          }
          // Turning a failed save into an exception sends it down the onError path, so nothing is
          // shared without an image.
          if (TextUtils.isEmpty(ret)) {
            throw new Exception("pic fail");
          }
          return ret;
        }
      })
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber<String>() {
            @Override public void onCompleted() {

            }

            @Override public void onError(Throwable e) {
              ToastUtils.showSingleLongToast(com.gartaria.caibeitv.R.string.share_fail);
            }

            @Override public void onNext(String s) {
              shareToWeibo(s);
            }
          });
    }

    @Override public void onShareWeixin() {
      reportShareEvent("share");
      Platform.ShareParams sp = new Platform.ShareParams();
      sp.setShareType(Platform.SHARE_WEBPAGE);
      sp.setText(courseInfo.introduction);
      sp.setTitle(courseInfo.title);
      sp.setImageUrl(courseInfo.imageCover);
      sp.setUrl(courseInfo.share_Url + "?ADTAG=tx.wx.fd");
      Platform share = ShareSDK.getPlatform(Wechat.NAME);
      share.setPlatformActionListener(platformListener);
      share.share(sp);
      LoginStateManager.reportShareCourse(courseInfo.course_id, "wechat");
    }

    @Override public void onCollectionClick() {
      // courseInfo.isCollection changes only in the request success callbacks, so this branch
      // follows the last confirmed state. A second tap before the response arrives repeats the
      // same request.
      if (courseInfo.isCollection) {
        removeCollection();
        if (isTaskCourse) {
          // Task courses send their own event codes without a material id. Non-task events carry
          // the scene code as material id.
          EventTracker.create("101800010004")
              .setTargetIdFromCache()
              .send();
        } else {
          EventTracker.create("100300050013")
              .setMaterialId(EventTracker.getSceneCode())
              .setTargetIdFromCache()
              .send();
        }
      } else {
        addCollection();
        if (isTaskCourse) {
          EventTracker.create("101800010003")
              .setTargetIdFromCache()
              .send();
        } else {
          EventTracker.create("100300050005")
              .setMaterialId(EventTracker.getSceneCode())
              .setTargetIdFromCache()
              .send();
        }
      }
    }

    @Override public void onDownloadClick() {
      DownLoadListActivity.start(CourseDetailActivity.this);
    }
  };

  /**
   * Every callback shows a toast and then clears the platform's listener. That way the platform
   * object stops holding this inner listener, and with it the activity, once one share has ended.
   */
  private PlatformActionListener platformListener = new PlatformActionListener() {
    @Override public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
      ToastUtils.getToast(com.gartaria.caibeitv.R.string.share_suc).show();
      platform.setPlatformActionListener(null);
    }

    @Override public void onError(Platform platform, int i, Throwable throwable) {
      throwable.printStackTrace();
      LogUtils.e("SHARE", platform.getName() + ":" + throwable.getMessage());
      ToastUtils.getToast(com.gartaria.caibeitv.R.string.share_fail).show();
      platform.setPlatformActionListener(null);
    }

    @Override public void onCancel(Platform platform, int i) {
      LogUtils.e("SHARE", platform.getName() + ":取消分享");
      ToastUtils.getToast(com.gartaria.caibeitv.R.string.cancel_share).show();
      platform.setPlatformActionListener(null);
    }
  };

  /**
   * Shared by the cover image and the join/buy button. Utils.isFastClick drops rapid repeat taps
   * before any branch runs.
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      if (Utils.isFastClick()) {
        return;
      }
      switch (v.getId()) {
        case com.gartaria.caibeitv.R.id.img_course:
          // A task course whose start time has not come yet only shows a toast. Otherwise the
          // catalog fragment resumes the last played item and the play event is sent.
          if (courseInfo.isNoTaskTime()) {
            Utils.toast("暂未到课程任务开始时间");
            return;
          }
          catalogFragment.resumeLastPlay();
          if (isTaskCourse) {
            EventTracker.create("101800010010")
                .setTargetIdFromCache()
                .send();
          } else {
            EventTracker.create("100300050011")
                .setMaterialId(EventTracker.getSceneCode())
                .setTargetIdFromCache()
                .send();
          }
          break;
        case com.gartaria.caibeitv.R.id.tv_join_course:
          buyCourse();
          // The refresh flag is raised as soon as buyCourse returns, whatever the request's
          // outcome or whether login was required.
          Constant.isNeedRefreshMyCourse = true;
          break;
        default:
          break;
      }
    }
  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(com.gartaria.caibeitv.R.layout.activity_course_detail);
    // Binding must come before initViews, which reads tv_buy_course, btn_play and the other bound
    // views.
    ButterKnife.bind(this);

    isCreated = true;
    courseInfo = (CourseInfoBean) getIntent().getSerializableExtra(EXTRA_COURSE_INFO);
    courseType = getIntent().getStringExtra(EXTRA_COURSE_TYPE);
    majorId = getIntent().getStringExtra(EXTRA_MAJOR_ID);
    cGroupId = getIntent().getStringExtra(EXTRA_C_GROUP);
    projectId = getIntent().getStringExtra(EXTRA_PROJECT_ID);
    stageAssetId = getIntent().getStringExtra(EXTRA_STAGE_ASSET_ID);

    // Project info goes to the shared jump-next helper only when a project id was passed.
    // onDestroy clears that helper.
    if (!TextUtils.isEmpty(projectId)) {
      CourseJumpNextUtils.get().setProjectInfo(projectId, stageAssetId);
    }

    // A missing bean, for example when parseCourseDetail in openTaskDetail yields nothing, ends
    // the screen with a data_error toast before any view is set up.
    if (courseInfo == null) {
      ToastUtils.showSingletonToast(com.gartaria.caibeitv.R.string.data_error);
      finish();
      return;
    }
    if (courseInfo.is_task) {
      isTaskCourse = true;
    }
    initViews();
    // The page id and name set here are later used by reportPageStay, reportShareEvent and the buy
    // statistics through pageName.
    setPageInfo("13000000", "enterprise_coursedetails");
  }

  /**
   * Task courses POST courseTaskId to TASK_COLLECTION. Other courses use CollectionSubmitRequest
   * with the course id. In both, success marks the dialog as collected and sets
   * courseInfo.isCollection; only the non-task path toasts a failure message here.
   */
  private void addCollection() {
    reportShareEvent("collection");
    if (courseInfo.is_task) {
      String url = Constant.TASK_COLLECTION;

      RequestParams params = new UrlParamsRequest();
      params.put("courseTaskId", courseInfo.course_id);
      ToastRequest request = new ToastRequest(url, params) {
        @Override protected void onSucceed(String result) {
          // The popup is created only on the first tap of the more button, so it may not exist
          // yet.
          if (null != shareDialog) {
            shareDialog.setCollected();
          }
          courseInfo.isCollection = true;
        }
      }.setShowToast(true);
      HttpManager.getInstance().post(request);
    } else {
      CollectionSubmitRequest courseRequest = new CollectionSubmitRequest(courseInfo.course_id, 1) {
        @Override public void onSubmitSuc() {
          if (null != shareDialog) {
            shareDialog.setCollected();
          }
          courseInfo.isCollection = true;
        }

        @Override public void onSubmitFailed(@NotNull String message) {
          Utils.toast(message);
        }
      };
      HttpManager.getInstance().post(courseRequest);
    }
  }

  private void initViews() {
    Toolbar toolbar = (Toolbar) this.findViewById(com.gartaria.caibeitv.R.id.toolbar);
    // ImmersionBar pads the toolbar for the status bar and uses dark status-bar icons before the
    // toolbar becomes the action bar.
    ImmersionBar.with(this).statusBarView(toolbar).statusBarDarkFont(true).init();
    setSupportActionBar(toolbar);

    titleText = (TextView) findViewById(com.gartaria.caibeitv.R.id.title);
    // The title starts invisible and fades in as the app bar collapses.
    titleText.setAlpha(0.0f);

    appBarLayout = (AppBarLayout) findViewById(com.gartaria.caibeitv.R.id.appbar_layout);
    backButton = (ImageView) findViewById(com.gartaria.caibeitv.R.id.btn_back);
    moreButton = (ImageView) findViewById(com.gartaria.caibeitv.R.id.img_more);
    priceContent = findViewById(com.gartaria.caibeitv.R.id.price_content);
    appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener() {
      @Override public void onOffsetUpdated(AppBarLayout appBarLayout, int totalOffset) {
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        // The collapse fraction is the absolute offset over the scroll range, capped at 1. With a
        // range of 200, an offset of -150 gives 0.75: white icons and title alpha 0.75. An offset
        // of -170 gives 0.85, which passes 0.8 and switches to the gray icons.
        float offset = Math.abs(totalOffset) / (float) totalScrollRange;
        offset = offset > 1.0f ? 1.0f : offset;
        if (offset > 0.8) {
          backButton.setImageResource(com.gartaria.caibeitv.R.drawable.btn_back_selector);
          moreButton.setImageResource(com.gartaria.caibeitv.R.mipmap.btn_topbar_pull_down_gray);
        } else {
          backButton.setImageResource(com.gartaria.caibeitv.R.mipmap.back_icon);
          moreButton.setImageResource(com.gartaria.caibeitv.R.mipmap.btn_topbar_pull_down_white);
        }
        titleText.setAlpha(offset);
      }

      @Override public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {

      }
    });

    coverImage = (ImageView) findViewById(com.gartaria.caibeitv.R.id.img_course);
    coverImage.setOnClickListener(clickListener);
    tabLayout = (SlidingTabLayout) findViewById(com.gartaria.caibeitv.R.id.tab_layout);
    viewPager = (ViewPager) findViewById(com.gartaria.caibeitv.R.id.viewpager);

    boolean isTask = courseInfo.is_task;

    tv_buy_course.setOnClickListener(clickListener);

    studyCourseText = (TextView) findViewById(com.gartaria.caibeitv.R.id.tv_study_course);

    if ("1".equals(courseInfo.data_type)) {
      btn_play.setImageResource(com.gartaria.caibeitv.R.mipmap.btn_play);
    } else if ("2".equals(courseInfo.data_type)) {
      btn_play.setImageResource(com.gartaria.caibeitv.R.mipmap.btn_play);
    }

    // Data types "1", "2" and "3" count as playable. The flag is passed to the popup together with
    // the collection and can_share state.
    boolean playable = "1".equals(courseInfo.data_type)
        || "2".equals(courseInfo.data_type)
        || "3".equals(courseInfo.data_type);

    moreButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The popup is built once, with the collection state at the first tap. Later changes reach
        // it through setCollected, setUnCollection and setIsCollection.
        if (shareDialog == null) {
          shareDialog = new BottomPopupDialog(CourseDetailActivity.this,
              courseInfo.isCollection, playable, courseInfo.can_share);
          shareDialog.setListener(shareActionListener);
        }
        shareDialog.show();
      }
    });

    // setupTabs must fill the lists before the adapter is attached, because getCount and getItem
    // read them directly.
    setupTabs();

    // The adapter returns the instances held in fragments rather than creating new ones, and
    // titles come from the parallel list.
    pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
      @Override public int getCount() {
        return fragments.size();
      }

      @Override public Fragment getItem(int position) {
        return fragments.get(position);
      }

      @Nullable @Override public CharSequence getPageTitle(int position) {
        return fragmentTitles.get(position);
      }
    };
    viewPager.setAdapter(pagerAdapter);
    // The tab strip takes its titles from the adapter, so it must be attached after setAdapter.
    tabLayout.setViewPager(viewPager);

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override public void onPageSelected(int position) {
        Fragment fragment = fragments.get(position);
        // The floating comment entry shows only on the comment tab, and only once
        // refreshLearnState has hidden view_bottom. commentFragment is non-null here, because
        // setupTabs is the only place that adds a CommentFragment, and it adds that field.
        if (fragment instanceof CommentFragment && view_bottom.getVisibility() == View.GONE) {
          view_comment.setVisibility(View.VISIBLE);
          view_comment.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              commentFragment.openComment();
            }
          });
        } else {
          view_comment.setVisibility(View.GONE);
        }
      }

      @Override public void onPageScrollStateChanged(int state) {
      }
    });

    // 加载课程封面
    Glide.with(this).load(courseInfo.imageCover).asBitmap().placeholder(com.gartaria.caibeitv.R.color.image_bg).into(coverImage);
  }

  /**
   * Tab order is summary, catalog, then comment when _show_comments is set, then interactive when
   * isInteractive is 1. Summary is therefore at 0 and catalog at 1 in every case. With comments
   * off and interactive on there are three tabs, and interactive sits at 2. Fragments are created
   * once and reused when the lists are rebuilt.
   */
  private void setupTabs() {
    fragments.clear();
    fragmentTitles.clear();
    if (courseSummaryFragment == null) {
      courseSummaryFragment = new CourseSummaryFragment();
      Bundle bundle = new Bundle();
      bundle.putSerializable(CourseSummaryFragment.KEY_COURSE_INFO, courseInfo);
      courseSummaryFragment.setArguments(bundle);
      courseSummaryFragment.setCourseInfo(courseInfo);
    }
    fragments.add(courseSummaryFragment);
    fragmentTitles.add(getString(com.gartaria.caibeitv.R.string.summary));
    if (catalogFragment == null) {
      catalogFragment = new CatalogFragment();
      catalogFragment.setCourseInfo(courseInfo);
      catalogFragment.setCourseId(courseInfo.course_id);
      catalogFragment.setExtraParam(majorId);
      // The group id goes into source, and projectName receives the stage asset id.
      catalogFragment.source = cGroupId;
      catalogFragment.projectId = projectId;
      catalogFragment.projectName = stageAssetId;
      catalogFragment.setSortType(courseType);
      catalogFragment.setCoverImage(courseInfo.imageCover);
    }

    fragments.add(catalogFragment);
    fragmentTitles.add(getString(com.gartaria.caibeitv.R.string.catalog));
    if (courseInfo._show_comments) {
      if (commentFragment == null) {
        commentFragment = new CommentFragment();
        commentFragment.setCourseInfo(courseInfo);
        commentFragment.setTaskInfo(courseInfo.course_id, courseInfo.title);
      }
      fragments.add(commentFragment);
      fragmentTitles.add(getString(com.gartaria.caibeitv.R.string.comment));
    }
    if (1 == courseInfo.isInteractive) {
      if (courseAnswerFragment == null) {
        courseAnswerFragment = new CourseAnserFrag();
        courseAnswerFragment.setCourseInfo(courseInfo);
      }
      fragments.add(courseAnswerFragment);
      fragmentTitles.add("互动");
    }
  }

  /**
   * Mirror of addCollection. Task courses POST to TASK_COLLECTION_NO; others use CancelCollection.
   * Success clears the flag and resets the dialog.
   */
  private void removeCollection() {
    if (courseInfo.is_task) {
      String url = Constant.TASK_COLLECTION_NO;

      RequestParams params = new UrlParamsRequest();
      params.put("courseTaskId", courseInfo.course_id);
      ToastRequest request = new ToastRequest(url, params) {
        @Override protected void onSucceed(String result) {
          if (null != shareDialog) {
            shareDialog.setUnCollection();
          }
          courseInfo.isCollection = false;
        }
      }.setShowToast(true);
      HttpManager.getInstance().post(request);
    } else {
      CancelCollection courseRequest = new CancelCollection(courseInfo.course_id, 1) {
        @Override public void onSubmitSuc() {
          if (null != shareDialog) {
            shareDialog.setUnCollection();
          }
          courseInfo.isCollection = false;
        }

        @Override public void onSubmitFail(@NotNull String message) {
          ToastUtils.showToast(message);
        }
      };
      HttpManager.getInstance().post(courseRequest);
    }
  }

  /**
   * Skipped when the base class has no page name or id. Otherwise the stay interval from startTime
   * to endTime is logged with the course id attached.
   */
  @Override public void reportPageStay() {
    if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(pageId)) {
      return;
    }
    HashMap<String, String> map = new HashMap<>();
    map.put("course_id", courseInfo.course_id);
    EventStatistics.getSingleton().logEvent(pageName, pageId, startTime, endTime, map);
  }

  private void uploadWatchRecord() {
    try {
      // Uploads only when a player exists and has both a positive watch time and a start time.
      // Because start_time is reset to 0 after sending, a second call for the same session skips
      // the upload until the player sets a new start time.
      if (phoneClassPlayView != null && phoneClassPlayView.getWatchTime() > 0 && phoneClassPlayView.getStart_time() > 0) {
        JSONArray classPlays = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("class", currentClassId);
        // A logged-out viewer is reported with user "0".
        if (UserAccout.isLogin()) {
          jsonObject.put("user", UserAccout.getUserId());
        } else {
          jsonObject.put("user", "0");
        }
        int duration = phoneClassPlayView.getWatchTime();
        if (duration < 0) {
          duration = 0;
        }
        jsonObject.put("duration", duration);
        jsonObject.put("progress", phoneClassPlayView.getCurrentPlayTime());
        // start_time and end_time are both divided by 1000, so they share a unit. end_time is the
        // current time in seconds.
        jsonObject.put("start_time", phoneClassPlayView.getStart_time() / 1000);
        jsonObject.put("end_time", System.currentTimeMillis() / 1000);
        classPlays.put(jsonObject);

        JSONObject reportJson = new JSONObject();
        reportJson.put("class_play", classPlays);

        // A project_play entry with the same values is added only when the screen was opened for a
        // project.
        if (!TextUtils.isEmpty(projectId)) {
          JSONArray projectPlays = new JSONArray();
          JSONObject projectPlayJson = new JSONObject();
          projectPlayJson.put("project", projectId);
          projectPlayJson.put("stage_asset", stageAssetId);
          projectPlayJson.put("class", currentClassId);
          if (UserAccout.isLogin()) {
            projectPlayJson.put("user", UserAccout.getUserId());
          } else {
            projectPlayJson.put("user", "0");
          }
          projectPlayJson.put("duration", duration);
          projectPlayJson.put("progress", phoneClassPlayView.getCurrentPlayTime());
          projectPlayJson.put("start_time", phoneClassPlayView.getStart_time() / 1000);
          projectPlayJson.put("end_time", System.currentTimeMillis() / 1000);
          projectPlays.put(projectPlayJson);
          reportJson.put("project_play", projectPlays);
        }

        // The same duration, progress and start time are also logged locally through
        // reportLearnTime.
        reportLearnTime(duration, phoneClassPlayView.getCurrentPlayTime(), phoneClassPlayView.getStart_time() / 1000);

        UploadDataRequest uploadDataRequest = new UploadDataRequest(reportJson.toString());
        HttpManager.getInstance().postWithContext(this, uploadDataRequest);
        // Zeroing the start time marks this session as sent. See the guard at the top.
        phoneClassPlayView.setStart_time(0);
        LogUtils.d("Upload", reportJson.toString());
      }
    } catch (Exception e) {
      // JSON and request errors are printed and swallowed, so the onPause and class-switch paths
      // keep running.
      e.printStackTrace();
    }
  }

  /**
   * Dismissing the popup avoids leaking its window. Clearing the static flag stops the next course
   * screen from inheriting task mode.
   */
  @Override public void finish() {
    super.finish();
    if (null != shareDialog) {
      shareDialog.dismiss();
    }
    isTaskCourse = false;
  }

  @Override protected void onStart() {
    super.onStart();
    if (isTaskCourse) {
      // onStart opens a timed event and onStop closes it. The key is the class name, with "task"
      // appended for task courses, so both sides must build the same key.
      EventTracker.create("101800010001")
          .setTargetId(courseInfo.course_id)
          .startEvent(CourseDetailActivity.class.getName() + "task");
    } else {
      EventTracker.create("100300050001")
          .setMaterialId(EventTracker.getSceneCode())
          .setTargetId(courseInfo.course_id)
          .startEvent(CourseDetailActivity.class.getName());
    }
  }

  @Override protected void onStop() {
    super.onStop();
    if (isTaskCourse) {
      EventTracker.create("101800010001")
          .setTargetId(courseInfo.course_id)
          .finishEvent(CourseDetailActivity.class.getName() + "task");
    } else {
      EventTracker.create("100300050001")
          .setMaterialId(EventTracker.getSceneCode())
          .setTargetIdWithCache(courseInfo.course_id, false)
          .finishEvent(CourseDetailActivity.class.getName());
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // After the video screen returns OK, the stored last-played class moves forward to the next
    // chapter, so Continue points at it.
    if (resultCode == RESULT_OK && requestCode == VideoActivity.REQUEST_CODE) {
      // The stored last-played record for this course and user is the starting point.
      // findNextChapter returns null after the last chapter, and then the record is left as it is.
      List<CoursePlayInfo> playInfos = DatabaseHelper.queryWhereEqualsAnd(CoursePlayInfo.class, "course_id",
          courseInfo.course_id, "user_id",
          UserAccout.getUserId());
      if (playInfos != null && playInfos.size() > 0) {
        CatalogListBean catalogListBean = catalogFragment.findNextChapter(playInfos.get(0).last_play_class_id);
        if (catalogListBean != null) {
          CoursePlayInfo coursePlayInfo = new CoursePlayInfo();
          coursePlayInfo.course_id = courseInfo.course_id;
          coursePlayInfo.last_play_class_id = catalogListBean.class_id;
          coursePlayInfo.last_play_title = catalogListBean.title;
          DatabaseHelper.save(coursePlayInfo);
        }
      }
    }
    // This runs for every activity result, not only the video one, so any return through here
    // switches the bar to the learning state.
    refreshLearnState();
  }

  @Override public void onBackClick(View view) {
    super.onBackClick(view);
    // The extra back event is sent only for the btn_back_1 view. The base class handles the
    // navigation itself.
    if (view.getId() == com.gartaria.caibeitv.R.id.btn_back_1) {
      if (isTaskCourse) {
        EventTracker.create("101800020003")
            .setTargetIdFromCache()
            .send();
      } else {
        EventTracker.create("100300060003")
            .setTargetIdFromCache()
            .send();
      }
    }
  }

  /**
   * A logged-out user is sent to login with no request made. Otherwise a loading dialog is shown
   * and BuyCourseRequest posts the course id, type and group.
   */
  private void buyCourse() {
    if (!UserAccout.isLogin()) {
      LoginActivity.start(CourseDetailActivity.this);
    } else {
      showLoadingDialog();
      BuyCourseRequest buyCourseRequest = new BuyCourseRequest(courseInfo.course_id, courseType) {
        @Override public void onBuyCourseSuc(int flag, String payId,
                                             String name, String price) {
          // The response can arrive after the screen started finishing, so it returns before
          // touching any view.
          if (CourseDetailActivity.this.isFinishing()) {
            return;
          }
          dismissLoadingDialog();
          catalogFragment.loadCatalog();
          // A flag of 0 is handled as joined without payment and logged as course_free. The
          // catalog reloads, the learning state is shown and any pending item plays. Any other
          // flag is logged as course_pay, and PayActivity opens with the pay id, name, price and
          // flag.
          if (flag == 0) {
            EventTracker.create("100300050002")
                .setMaterialId(EventTracker.getSceneCode())
                .setTargetIdFromCache()
                .send();
            HashMap<String, String> map = new HashMap<>();
            map.put("course_id", courseInfo.course_id);
            EventStatistics.getSingleton().logEvent(pageName, "course_free", System
                .currentTimeMillis(), 0, map);

            refreshLearnState();
            catalogFragment.clearBuyFlags();
            if (pendingJumpPosition > 0) {
              catalogFragment.playItem(pendingJumpPosition);
              pendingJumpPosition = -1;
            }
          } else {
            EventTracker.create("100300050003")
                .setMaterialId(EventTracker.getSceneCode())
                .setTargetIdFromCache()
                .send();
            HashMap<String, String> map = new HashMap<>();
            map.put("course_id", courseInfo.course_id);
            EventStatistics.getSingleton().logEvent(pageName, "course_pay", System
                .currentTimeMillis(), 0, map);
            showPurchaseState();
            PayActivity.start(CourseDetailActivity.this, payId, name, price, flag);
          }
        }

        @Override public void onBuyCourseFaild(String msg) {
          dismissLoadingDialog();
          DialogUtils.showMessage(CourseDetailActivity.this, msg);
        }
      };

      // The group id is set on the request after construction but before it is posted.
      buyCourseRequest.c_group_id = cGroupId;
      HttpManager.getInstance().postWithContext(CourseDetailActivity.this, buyCourseRequest);
    }
  }

  @Override protected void onDestroy() {
    // The player is stopped and released, and the jump-next state is cleared. Errors are caught so
    // super.onDestroy still runs.
    try {
      if (phoneClassPlayView != null) {
        phoneClassPlayView.stop();
        phoneClassPlayView.release();
      }
      CourseJumpNextUtils.get().clear();
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onDestroy();
  }

  @Override protected void onPause() {
    super.onPause();
    try {
      // Only an unfinished class is paused and uploaded. A completed one skips the upload here.
      if (phoneClassPlayView != null && !phoneClassPlayView.isCompleted()) {
        phoneClassPlayView.setShowBigImage(false);
        phoneClassPlayView.pause();
        uploadWatchRecord();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override protected void onResume() {
    super.onResume();
    if (phoneClassPlayView != null) {
      phoneClassPlayView.setShowBigImage(false);
    }
  }

  /**
   * True once refreshLearnState has shown the last-play row, that is, after the course is joined.
   */
  public boolean isLastPlayVisible() {
    return ll_last.getVisibility() == View.VISIBLE;
  }

  /**
   * 显示购买状态
   */
  public void showPurchaseState() {
    // The can_join check comes after the price branch on purpose, so it overrides it. For example,
    // a paid course with current_price 1990 first shows the formatted price in orange and the paid
    // label. When can_join is false, the price is then hidden, the cover disabled, the button
    // grayed and the text set to can_not_buy. Free courses get the free text and a different
    // label.
    view_bottom.setVisibility(View.VISIBLE);
    coverImage.setEnabled(true);
    tv_price_icon.setVisibility(View.GONE);
    tv_buy_course.setVisibility(View.VISIBLE);
    // With isHidePrice set, no price is shown at all, but the button stays visible.
    if (courseInfo.isHidePrice) {
      tv_price.setVisibility(View.GONE);
      priceContent.setVisibility(View.GONE);
    } else {
      priceContent.setVisibility(View.VISIBLE);
      tv_price.setVisibility(View.VISIBLE);
      if (courseInfo.current_price > 0) {
        tv_price.setText("" + Utils.formatPrice(courseInfo.current_price));
        tv_price.setTextColor(ContextCompat.getColor(this, com.gartaria.caibeitv.R.color.app_orange));
        tv_price_icon.setVisibility(View.VISIBLE);
        courseSummaryFragment.setBuyNoticeVisible(true);
        tv_buy_course.setText("\u8d2d\u4e70");
      } else {
        tv_price.setText(com.gartaria.caibeitv.R.string.free);
        tv_buy_course.setText("\u53c2\u4e0e");
      }
    }

    // 如果课程不可参与，则背景变灰
    if (!courseInfo.can_join) {
      priceContent.setVisibility(View.GONE);
      coverImage.setEnabled(false);
      tv_buy_course.setBackgroundColor(ContextCompat.getColor(this, com.gartaria.caibeitv.R.color.black_4));
      if (courseInfo.current_price > 0) {
        tv_buy_course.setText(com.gartaria.caibeitv.R.string.can_not_buy);
      } else {
        tv_buy_course.setText(com.gartaria.caibeitv.R.string.can_not_join);
      }
    }
    // refresh price
    courseSummaryFragment.refreshPrices();
  }

  /**
   * 刷新学习状态
   */
  public void refreshLearnState() {
    // This is the joined state. The buy bar, button, price and summary prices are hidden, and the
    // last-play row replaces the play icon.
    view_bottom.setVisibility(View.GONE);
    tv_buy_course.setVisibility(View.GONE);
    priceContent.setVisibility(View.GONE);
    courseSummaryFragment.hidePrices();
    courseSummaryFragment.setBuyNoticeVisible(false);
    if (isFirstLoad) {
      // The pager moves to the catalog tab only on the first call, and only if the user is still
      // on the summary tab.
      if (viewPager.getCurrentItem() == 0) {
        try {
          viewPager.setCurrentItem(1);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      isFirstLoad = false;
    }
    List<CoursePlayInfo> playInfos = DatabaseHelper.queryWhereEqualsAnd(CoursePlayInfo.class, "course_id",
        courseInfo.course_id, "user_id",
        UserAccout.getUserId());
    // An empty title, whether there is no record or the record has no title, gives the start label
    // and hides the course line. Otherwise the continue label shows with the last played title.
    String lastPlayTitle = "";
    if (playInfos != null && playInfos.size() > 0) {
      lastPlayTitle = playInfos.get(0).last_play_title;
    }

    btn_play.setVisibility(View.GONE);
    ll_last.setVisibility(View.VISIBLE);
    if (TextUtils.isEmpty(lastPlayTitle)) {
      tv_start.setText("开始学习");
      studyCourseText.setVisibility(View.GONE);
    } else {
      tv_start.setText("继续学习");
      studyCourseText.setVisibility(View.VISIBLE);
      studyCourseText.setText(lastPlayTitle);
    }
  }

  public boolean checkJoinPermission() {
    // When joining is not allowed, a message is shown and false is returned. A price above zero
    // selects the buy-permission message; otherwise the join-permission message is used.
    if (!courseInfo.can_join) {
      if (courseInfo.current_price > 0) {
        DialogUtils.showMessage(this, getString(com.gartaria.caibeitv.R.string.pls_contact_manager_for_permission_buy));
      } else {
        DialogUtils.showMessage(this, getString(com.gartaria.caibeitv.R.string.pls_contact_manager_for_permission));
      }
      return false;
    }
    return true;
  }

  /**
   * 分享到新浪微博
   */
  private void shareToWeibo(String path) {
    // The text is the formatted share string followed by the tagged share URL. The image is the
    // local file written by onShareSinaWeibo.
    Platform.ShareParams sp = new Platform.ShareParams();
    sp.setText(getString(com.gartaria.caibeitv.R.string.share_sina_text, courseInfo.title) + courseInfo.share_Url + "?ADTAG=wb");
    sp.setTitle(courseInfo.title);
    sp.setUrl(courseInfo.share_Url + "?ADTAG=wb");
    sp.setImagePath(path);
    // No PlatformActionListener is attached for this platform, so the only feedback is the
    // share_background toast shown straight after share().
    Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
    weibo.SSOSetting(false);  //设置false表示使用SSO授权方式
    weibo.share(sp);

    ToastUtils.getToast(com.gartaria.caibeitv.R.string.share_background).show();
    LoginStateManager.reportShareCourse(courseInfo.course_id, "weibo");
  }

  public void showJoinDialog(final int pendingPosition) {

    String join_course_tips = getString(com.gartaria.caibeitv.R.string.join_course_tips);
    String btnString = getString(com.gartaria.caibeitv.R.string.join_course_new_dialog);

    // isneedjoin false swaps the message and button text to the buy wording. The positive action
    // is the same either way.
    if (!courseInfo.isneedjoin) {
      join_course_tips = getString(com.gartaria.caibeitv.R.string.buy_course_tips);
      btnString = getString(com.gartaria.caibeitv.R.string.buy_course);
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(join_course_tips);
    builder.setCancelable(true);
    builder.setNegativeButton(com.gartaria.caibeitv.R.string.dialog_cancel, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.setPositiveButton(btnString, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        // The position is stored before buyCourse so that a successful join can jump straight to
        // that catalog item.
        pendingJumpPosition = pendingPosition;
        buyCourse();
        Constant.isNeedRefreshMyCourse = true;
      }
    });
    // Skips showing the dialog on a finishing activity, where the window could not be attached.
    if (!isFinishing()) {
      builder.create().show();
    }
  }

  /**
   * 打开任务
   *
   * @param id 任务id
   */
  public static void openTaskDetail(Context ctx, String id) {
    // Fetches the task description with courseTaskId in the query, dismisses the progress dialog
    // on both outcomes, and on success opens this screen.
    Dialog loadingDialog = DialogUtils.createProgressDialog(ctx);
    loadingDialog.show();

    String url = Constant.TASK_DESC + "?courseTaskId=" + id;
    ToastRequest request = new ToastRequest(url, null) {
      @Override protected void onFailure(int errorNo, String strMsg) {
        super.onFailure(errorNo, strMsg);
        loadingDialog.dismiss();
      }

      @Override protected void onSucceed(String result) {
        super.onSucceed(result);
        loadingDialog.dismiss();
        // Only the course extra is set, so courseType and the group, major and project fields are
        // null in the new screen. A null parse result ends it through onCreate's data_error path.
        CourseInfoBean infoBean = CourseDetail.parseCourseDetail(result);
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra(EXTRA_COURSE_INFO, infoBean);

        ctx.startActivity(intent);
      }
    };
    HttpManager.getInstance().getWithContext(ctx, request);
  }

  public void onLoadingChanged(boolean isLoading) {
  }


  /**
   * Logs an event named by the button, "share" or "collection", with the course id, the current
   * time and an end time of 0.
   */
  private void reportShareEvent(String button) {
    HashMap<String, String> map = new HashMap<>();
    map.put("course_id", courseInfo.course_id);
    EventStatistics.getSingleton().logEvent(pageName, button, System.currentTimeMillis(), 0, map);
  }

  /**
   * The launchers differ only in which extras they add. Each needs a bean, or the new screen
   * finishes at once.
   */
  public static void launch(Context context, CourseInfoBean bean, String type) {
    Intent intent = new Intent(context, CourseDetailActivity.class);
    intent.putExtra(EXTRA_COURSE_INFO, bean);
    intent.putExtra(EXTRA_COURSE_TYPE, type);
    context.startActivity(intent);
  }

  public static void launchWithGroup(Context context, CourseInfoBean bean, String type, String group) {
    Intent intent = new Intent(context, CourseDetailActivity.class);
    intent.putExtra(EXTRA_COURSE_INFO, bean);
    intent.putExtra(EXTRA_COURSE_TYPE, type);
    intent.putExtra(EXTRA_C_GROUP, group);
    context.startActivity(intent);
  }

  public static void launchWithMajor(Context context, CourseInfoBean bean, String type, String majorId) {
    Intent intent = new Intent(context, CourseDetailActivity.class);
    intent.putExtra(EXTRA_COURSE_INFO, bean);
    intent.putExtra(EXTRA_COURSE_TYPE, type);
    intent.putExtra(EXTRA_MAJOR_ID, majorId);
    context.startActivity(intent);
  }

  /**
   * Loads the catalog with the group id before opening the screen. Both outcomes dismiss the
   * progress dialog and close a scanner screen that started the load.
   */
  public static void openFromScanWithGroup(final Context ctx, String id, String courseGroup) {
    Dialog progressDialog = DialogUtils.createProgressDialog(ctx);
    progressDialog.show();
    CourseCatalogRequest catalogRequest = new CourseCatalogRequest(id, "1") {
      @Override public void onCatalogSuccess(String data, String courseId, boolean isCollect,
                                             boolean mCanJoin) {
        progressDialog.dismiss();
        // These global flags ask other screens to refresh major progress. The plain openFromScan
        // path does not set them.
        Constant.isNeedRefreshMajorCourseLearnProgress = true;
        Constant.isMajorCertificationExamReturn = true;
        CourseInfoBean bean = Utils.getCourseInfo(data);
        CourseDetailActivity.launchWithGroup(ctx, bean, "1", courseGroup);
        if (ctx instanceof CheckInScannerActivity) {
          ((CheckInScannerActivity) ctx).finish();
        }
      }

      @Override public void onCatalogFailure(String message) {
        progressDialog.dismiss();
        ToastUtils.showSingleLongToast(message);
        if (ctx instanceof CheckInScannerActivity) {
          ((CheckInScannerActivity) ctx).finish();
        }
      }
    };
    catalogRequest.courseGroup = courseGroup;
    HttpManager.getInstance().getWithContext(ctx, catalogRequest);
  }

  public static void openFromScan(final Context ctx, String id) {
    Dialog progressDialog = DialogUtils.createProgressDialog(ctx);
    progressDialog.show();
    CourseCatalogRequest catalogRequest = new CourseCatalogRequest(id, "1") {
      @Override public void onCatalogSuccess(String data, String courseId, boolean isCollect,
                                             boolean mCanJoin) {
        progressDialog.dismiss();
        CourseInfoBean bean = Utils.getCourseInfo(data);
        CourseDetailActivity.launch(ctx, bean, "1");
        if (ctx instanceof CheckInScannerActivity) {
          ((CheckInScannerActivity) ctx).finish();
        }
      }

      @Override public void onCatalogFailure(String message) {
        progressDialog.dismiss();
        ToastUtils.showSingleLongToast(message);
        if (ctx instanceof CheckInScannerActivity) {
          ((CheckInScannerActivity) ctx).finish();
        }
      }
    };
    HttpManager.getInstance().getWithContext(ctx, catalogRequest);
  }

  public static void openFromScanProject(final Context ctx, String courseId,
                                         final String projectId, final String stageAssetId) {
    Dialog progressDialog = DialogUtils.createProgressDialog(ctx);
    progressDialog.show();
    // The query is built by hand with from=1 and the project id, instead of using the id-and-type
    // constructor.
    String paramsString = "?course=" + courseId + "&from=1&project=" + projectId;
    CourseCatalogRequest catalogRequest = new CourseCatalogRequest(paramsString) {
      @Override public void onCatalogSuccess(String data, String courseId, boolean isCollect,
                                             boolean mCanJoin) {
        progressDialog.dismiss();
        Constant.isNeedRefreshMajorCourseLearnProgress = true;
        Constant.isMajorCertificationExamReturn = true;
        CourseInfoBean bean = Utils.getCourseInfo(data);
        // A plain Intent is used because no launcher carries the private project and stage-asset
        // extras.
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra(EXTRA_COURSE_INFO, bean);
        intent.putExtra(EXTRA_COURSE_TYPE, "1");
        intent.putExtra(EXTRA_PROJECT_ID, projectId);
        intent.putExtra(EXTRA_STAGE_ASSET_ID, stageAssetId);
        ctx.startActivity(intent);
        if (ctx instanceof CheckInScannerActivity) {
          ((CheckInScannerActivity) ctx).finish();
        }
      }

      @Override public void onCatalogFailure(String message) {
        progressDialog.dismiss();
        ToastUtils.showSingleLongToast(message);
        if (ctx instanceof CheckInScannerActivity) {
          ((CheckInScannerActivity) ctx).finish();
        }
      }
    };
    HttpManager.getInstance().getWithContext(ctx, catalogRequest);
  }

  private void loadPhoneClass(final String classId) {
    // The class id is stamped onto the bean because playPhoneClass reads it back to set
    // currentClassId.
    final Dialog loading = DialogUtils.createProgressDialog(this);
    loading.show();
    CardRequest2 cardRequest = new CardRequest2(classId) {
      @Override public void onGetFailure(String message) {
        loading.dismiss();
        DialogUtils.showMessage(CourseDetailActivity.this, message);
      }

      @Override public void onGetSuc(PhoneClassBean bean) {
        loading.dismiss();
        bean.setClassId(classId);
        playPhoneClass(bean);
      }
    };
    HttpManager.getInstance().get(cardRequest);

  }

  public static void openFromScanMajor(final Context ctx, String id, final String fromMajor) {
    Dialog progressDialog = DialogUtils.createProgressDialog(ctx);
    progressDialog.show();
    // The major id is handed to the request so the success callback can read it back from the
    // request object.
    CourseCatalogRequest catalogRequest = new CourseCatalogRequest(id, "1", fromMajor) {
      @Override public void onCatalogSuccess(String data, String courseId, boolean isCollect,
                                             boolean mCanJoin) {
        progressDialog.dismiss();
        Constant.isNeedRefreshMajorCourseLearnProgress = true;
        Constant.isMajorCertificationExamReturn = true;
        CourseInfoBean bean = Utils.getCourseInfo(data);
        // 使用请求对象中保存的专业 id
        CourseDetailActivity.launchWithMajor(ctx, bean, "1", this.fromMajor);
        if (ctx instanceof CheckInScannerActivity) {
          ((CheckInScannerActivity) ctx).finish();
        }
      }

      @Override public void onCatalogFailure(String message) {
        progressDialog.dismiss();
        ToastUtils.showSingleLongToast(message);
        if (ctx instanceof CheckInScannerActivity) {
          ((CheckInScannerActivity) ctx).finish();
        }
      }
    };
    HttpManager.getInstance().getWithContext(ctx, catalogRequest);
  }


  public static void launchWithTransition(Context context, CourseInfoBean bean, String type,
                                          View imgCover) {
    Intent intent = new Intent(context, CourseDetailActivity.class);
    intent.putExtra(EXTRA_COURSE_INFO, bean);
    intent.putExtra(EXTRA_COURSE_TYPE, type);
    // Scene transitions exist only from Lollipop on, and there the context is cast to Activity, so
    // a non-Activity context throws. Older versions start without animation.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      ActivityOptions activityOptions = ActivityOptions
          .makeSceneTransitionAnimation((Activity) context, imgCover, "image");
      context.startActivity(intent, activityOptions.toBundle());
    } else {
      context.startActivity(intent);
    }
  }

  public static void launchWithTransitions(Context context, CourseInfoBean bean, String type,
                                           View imgCover, View playIcon) {
    Intent intent = new Intent(context, CourseDetailActivity.class);
    intent.putExtra(EXTRA_COURSE_INFO, bean);
    intent.putExtra(EXTRA_COURSE_TYPE, type);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Both views are paired with names that the scene transition matches against views in the
      // started screen.
      ActivityOptions activityOptions = ActivityOptions
          .makeSceneTransitionAnimation((Activity) context,
              Pair.create(imgCover, "image"),
              Pair.create(playIcon, "playIco")
          );
      context.startActivity(intent, activityOptions.toBundle());
    } else {
      context.startActivity(intent);
    }
  }

  /**
   * Lets other screens sync the collection flag. The popup is updated only if it already exists.
   */
  public void setCollectionState(boolean isCollection) {
    courseInfo.isCollection = isCollection;
    if (shareDialog != null) {
      shareDialog.setIsCollection(isCollection);
    }
  }

  /**
   * The course is parsed again, the tabs are rebuilt, and both the adapter and the tab strip are
   * notified. For example, a course that now has comments goes from two tabs to three. Errors are
   * printed, and courseInfo may already hold the new value by then.
   */
  public void reloadCourse(String courseResponseString) {
    try {
      courseInfo = Utils.getCourseInfo(courseResponseString);
      setupTabs();
      pagerAdapter.notifyDataSetChanged();
      tabLayout.notifyDataSetChanged();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Forwards to the summary fragment when it has been created.
   */
  public void updateSummaryProgress(boolean isComplete, int other) {
    if (courseSummaryFragment != null) {
      courseSummaryFragment.updateLike(isComplete, other);
    }
  }

  public void playPhoneClass(PhoneClassBean bean) {

    if (isTaskCourse) {
      EventTracker.create("101800020002")
          .setTargetIdFromCache()
          .send();
    } else {
      EventTracker.create("100300060002")
          .setTargetIdFromCache()
          .send();
    }

    // The ViewStub can be inflated only once, so the player is created on the first call and
    // reused afterwards. The completion listener is attached at that time.
    if (phoneClassPlayView == null) {
      View view = ((ViewStub) findViewById(com.gartaria.caibeitv.R.id.view_stub)).inflate();
      phoneClassPlayView = (PhoneClassPlayView) view.findViewById(com.gartaria.caibeitv.R.id.play_view);
      phoneClassPlayView.setKeepScreenOn(true);
      playLayout = (FrameLayout) view.findViewById(com.gartaria.caibeitv.R.id.play_layout);
      phoneClassPlayView.setOnCompleteListener(new PhoneClassPlayView.OnCompleteListener() {
        @Override public void onComplete() {
          if (!TextUtils.isEmpty(currentClassId)) {
            CourseJumpNextUtils.get().resetPhoneClassBean(currentClassId);
          }
          // The helper's next entry decides whether playback continues. Anything other than data
          // type 6 hands over to the helper's jump-next prompt.
          CatalogListBean catalogListBean = CourseJumpNextUtils.get().findNextClassId();
          // 下一节仍是手机课堂时直接连播
          if (catalogListBean != null && 6 == catalogListBean.data_type) {
            CourseJumpNextUtils.get().setCurrent(catalogListBean);
            loadPhoneClass(catalogListBean.class_id);
          } else {
            CourseJumpNextUtils.get().showJumpNext(CourseDetailActivity.this);
          }
        }
      });
    }
    // The previous class's record must be uploaded before currentClassId is overwritten, so it is
    // attributed to that class.
    if (!TextUtils.isEmpty(currentClassId)) {
      uploadWatchRecord();
    }
    currentClassId = bean.getClassId();
    playLayout.setVisibility(View.VISIBLE);
    phoneClassPlayView.setDataSource(bean.getAudioUrl());
    phoneClassPlayView.setData(bean.getActionList(), bean.getImageList(), bean.getDuration());
    phoneClassPlayView.start();
  }

  /**
   * Project, stage asset and class are added only when non-empty. Numbers are sent as strings, so
   * duration 95, progress 300 and start 1000 become "95", "300" and "1000", logged under the same
   * page id as setPageInfo.
   */
  public void reportLearnTime(long duration, long progress, long startTime) {
    HashMap<String, String> params = new HashMap<>();
    if (!TextUtils.isEmpty(projectId)) {
      params.put("project", projectId);
    }
    if (!TextUtils.isEmpty(stageAssetId)) {
      params.put("stage_asset", stageAssetId);
    }
    if (!TextUtils.isEmpty(currentClassId)) {
      params.put("class", currentClassId);
    }
    params.put("duration", String.valueOf(duration));
    params.put("progress", String.valueOf(progress));
    params.put("start_time", String.valueOf(startTime));
    EventStatistics.getSingleton().logEvent("13000000", "course_learning", System.currentTimeMillis(), 0, params);
  }
}
