/*
 * Displays a teacher's column page: it reads a teacher ID from the launch intent, fetches the
 * teacher's details, fills a collapsing header, and hosts two tabs, a column fragment and a course
 * fragment. Each load replaces the shared teacher field, which the pager adapter, the share
 * handlers, the collection toggle and the purchase bar all read. A bottom purchase bar starts a
 * buy request that either completes at once for a zero price or hands off to PayActivity, and a
 * PaySucEvent on EventBus triggers a reload. The more button opens a lazily built dialog for
 * sharing to WeChat, Moments, QQ or Sina Weibo and for toggling collection.
 */
package com.callato.caibeitv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.entity.PaySucEvent;
import com.callato.caibeitv.entity.TeacherDetailBean;
import com.callato.caibeitv.entity.UpdateUserInfoEvent;
import com.callato.caibeitv.extra.stats.LoginStateManager;
import com.callato.caibeitv.fragment.ColumnDetailFragment;
import com.callato.caibeitv.fragment.TeacherCourseFragment;
import com.callato.caibeitv.listener.AppBarOffsetListener;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.BuyCourseRequest;
import com.callato.caibeitv.network.request.CancelCollection;
import com.callato.caibeitv.network.request.CollectionSubmitRequest;
import com.callato.caibeitv.network.request.TeacherDetailRequest2;
import com.callato.caibeitv.ui.view.dialog.BottomPopupDialog;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.BitmapUtil;
import com.callato.caibeitv.utils.FileUtils;
import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.UserAccout;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ColumnDetailActivity extends BaseOneActivity {

    /**
     * Intent key shared by start, which writes the ID, and onCreate, which reads it back.
     */
    private static final String EXTRA_TEACHER_ID = "teacher_id";

    private String teacherId;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private ImageView backgroundImage;
    private TextView joinCourseText;
    private ProgressBar loadingBar;
    private TextView commentText;

    private CollapsingToolbarLayout collapsingToolbarLayout;
    private ImageView backButton;
    private ImageView moreButton;
    private View loadingView;
    private View emptyView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ColumnPagerAdapter pagerAdapter;

    private View columnView;
    private BottomPopupDialog shareDialog;

    /**
     * Starts as an empty bean so that handlers fired before the first load has finished still have
     * an object to read; showTeacher replaces it on each successful load.
     */
    private TeacherDetailBean teacher = new TeacherDetailBean();
    /**
     * Gates the header setup (title, cover image, comment) so that it runs only on the first
     * successful load and not on reloads after a purchase.
     */
    private boolean firstLoad = true;

    /**
     * Keeps the purchase bar in step with the selected tab, but only when the bar applies at all
     * (not subscribed and a play title exists); otherwise showTeacher has already hidden it and
     * this listener leaves it alone.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (teacher.isSubscribed || TextUtils.isEmpty(teacher.playTitle)) {
                return;
            }
            // Tab 1 is the course tab, where the bar is hidden; every other position shows it.
            if (position == 1) {
                columnView.setVisibility(View.GONE);
            } else {
                columnView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Detaches the page listener and closes any open share dialog so that neither outlives the
        // finishing window.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_detail);
        teacherId = getIntent().getStringExtra(EXTRA_TEACHER_ID);
        // Views must be bound before loadTeacher, because its callbacks touch loadingView,
        // emptyView and the header.
        initViews();
        firstLoad = true;
        loadTeacher();
    }

    /**
     * Fires when a purchase succeeds, either from the free path in buyColumn or from a poster
     * elsewhere; it asks for the user info to refresh and reloads the teacher so that the
     * subscription state and the bar update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaySucEvent event) {
        EventBus.getDefault().post(new UpdateUserInfoEvent());
        loadTeacher();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus delivers PaySucEvent here only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shares text, title, link and a local image file to Sina Weibo; the ADTAG query marks the
     * channel. No PlatformActionListener is set in this path, so the toast and the share report
     * happen right after share() is called rather than on a callback.
     */
    private void shareToWeibo(final String picPath) {
        Platform.ShareParams weibo = new Platform.ShareParams();
        weibo.setText(getString(R.string.share_teacher_sina_text, teacher.teacherName)
                + teacher.shareUrl + "?ADTAG=wb");
        weibo.setTitle(teacher.teacherName);
        weibo.setUrl(teacher.shareUrl + "?ADTAG=wb");
        weibo.setImagePath(picPath);
        Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
        sina.SSOSetting(false);
        sina.share(weibo);
        ToastUtils.getToast(R.string.share_background).show();
        LoginStateManager.reportShareTeacher(teacher.teacherId, "weibo");
    }

    /**
     * The two tabs are fixed, and each fragment is built from the teacher field as it stands when
     * getItem is called.
     */
    private class ColumnPagerAdapter extends FragmentPagerAdapter {

        private String[] titles = new String[]{"专栏", "课程"};

        public ColumnPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return ColumnDetailFragment.newInstance(teacher);
            }
            return TeacherCourseFragment.newInstance(teacher.teacherId);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * Requires a logged-in user, otherwise it opens LoginActivity and stops. showLoading disables
     * the bar so that a second tap cannot start a duplicate order while the request is in flight.
     */
    private void buyColumn() {
        if (!UserAccout.isLogin()) {
            LoginActivity.start(this);
            return;
        }
        showLoading();

        BuyCourseRequest request = new BuyCourseRequest(teacher.subscribeId,
                "1",
                3) {

            @Override
            public void onBuyCourseSuc(int price, String orderNo, String uid, String courseName) {
                hideLoading();
                // A zero price means the order needs no payment: the bar is hidden and PaySucEvent
                // is posted, which this activity also receives and which makes it reload the
                // teacher. Any other price goes to PayActivity with the order number, uid, name
                // and price.
                if (price == 0) {
                    DialogUtils.showMessage(ColumnDetailActivity.this, "购买成功!");
                    columnView.setVisibility(View.GONE);
                    EventBus.getDefault().post(new PaySucEvent());
                } else {
                    PayActivity.start(ColumnDetailActivity.this,
                            orderNo, uid, courseName, price);
                }
            }

            @Override
            public void onBuyCourseFaild(String reason) {
                hideLoading();
                DialogUtils.showMessage(ColumnDetailActivity.this, reason);
            }
        };
        HttpManager.getInstance().postWithContext(this, request);
    }

    /**
     * Removes the teacher from the user's collection. The local flag and the dialog's icon change
     * only after the server confirms, so a failure leaves both as they were and shows the error.
     */
    private void cancelCollect() {
        CancelCollection cancelCollection = new CancelCollection(teacher.teacherId, 3) {

            @Override
            public void onSubmitSuc() {
                if (shareDialog != null) {
                    shareDialog.setUnCollection();
                }
                teacher.isCollection = false;
            }

            @Override
            public void onSubmitFail(@NotNull String errorMsg) {
                ToastUtils.showToast(errorMsg);
            }
        };
        HttpManager.getInstance().post(cancelCollection);
    }

    /**
     * Adds the teacher to the user's collection. As with cancelCollect, the state changes only on
     * success.
     */
    private void collect() {
        CollectionSubmitRequest request = new CollectionSubmitRequest(teacher.teacherId, 3) {

            @Override
            public void onSubmitSuc() {
                if (shareDialog != null) {
                    shareDialog.setCollected();
                }
                teacher.isCollection = true;
            }

            @Override
            public void onSubmitFailed(@NotNull String errorMsg) {
                ToastUtils.showToast(errorMsg);
            }
        };

        HttpManager.getInstance().post(request);
    }

    /**
     * Shared by the WeChat, Moments and QQ shares; each outcome shows a toast and then clears the
     * listener from the platform, so that one share's callback is not carried over to later
     * shares.
     */
    private PlatformActionListener platformListener = new PlatformActionListener() {

        @Override
        public void onError(Platform plat, int action, Throwable t) {
            t.printStackTrace();
            LogUtils.e("SHARE", plat.getName() + ":" + t.getMessage());
            ToastUtils.getToast(R.string.share_fail).show();
            plat.setPlatformActionListener(null);
        }

        @Override
        public void onComplete(Platform plat, int action,
                               HashMap<String, Object> hashMap) {
            ToastUtils.getToast(R.string.share_suc).show();
            plat.setPlatformActionListener(null);
        }

        @Override
        public void onCancel(Platform plat, int action) {
            LogUtils.e("SHARE", plat.getName() + ":取消分享");
            ToastUtils.getToast(R.string.cancel_share).show();
            plat.setPlatformActionListener(null);
        }
    };

    private BottomPopupDialog.OnBottomPopupClickListener shareDialogListener
            = new BottomPopupDialog.OnBottomPopupClickListener() {

        @Override
        public void onShareWeixinCircle() {
            Platform.ShareParams ShareParams = new Platform.ShareParams();
            ShareParams.setShareType(Platform.SHARE_WEBPAGE);
            ShareParams.setText(teacher.comment);
            // The Moments title joins the formatted teacher line and the comment with a newline;
            // the plain WeChat share below uses only the formatted line.
            ShareParams.setTitle(getString(R.string.share_weixin_text, teacher.teacherName)
                    + "\n" + teacher.comment);
            ShareParams.setImageUrl(teacher.teacherCover);
            ShareParams.setUrl(teacher.shareUrl + "?ADTAG=tx.wx.tl");

            Platform weixincircle = ShareSDK.getPlatform(WechatMoments.NAME);
            weixincircle.setPlatformActionListener(platformListener); // 设置分享事件回调
            // 执行分享
            weixincircle.share(ShareParams);
            LoginStateManager.reportShareTeacher(teacher.teacherId, "wechat_timeline");
        }

        @Override
        public void onShareWeixin() {
            Platform.ShareParams ShareParams = new Platform.ShareParams();
            ShareParams.setShareType(Platform.SHARE_WEBPAGE);
            ShareParams.setText(teacher.comment);
            ShareParams.setTitle(getString(R.string.share_weixin_text, teacher.teacherName));
            ShareParams.setImageUrl(teacher.teacherCover);
            ShareParams.setUrl(teacher.shareUrl + "?ADTAG=tx.wx.fd");

            Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
            weixin.setPlatformActionListener(platformListener); // 设置分享事件回调
            // 执行分享
            weixin.share(ShareParams);
            LoginStateManager.reportShareTeacher(teacher.teacherId, "wechat");
        }

        // Weibo gets a local file rather than an image URL. The cover drawable already shown in
        // the header is saved on an IO thread as a JPEG named by the current millisecond, and
        // shareToWeibo then runs on the main thread.
        @Override
        public void onShareSinaWeibo() {
            Observable.fromCallable(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    File tempFile = new File(
                            MainApplication.getInstance().getImageTempDir(),
                            System.currentTimeMillis() + ".jpg");
                    String imgPath = "";
                    if (FileUtils.saveBitmap(tempFile.getPath(),
                            BitmapUtil.drawableToBitmap(backgroundImage.getDrawable()))) {
                        imgPath = tempFile.getPath();
                    }
                    // An empty path means saveBitmap failed; throwing routes the chain to onError,
                    // which shows the share-failed toast instead of sharing without an image.
                    if (TextUtils.isEmpty(imgPath)) {
                        throw new Exception("pic fail");
                    }
                    return imgPath;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showSingleLongToast(R.string.share_fail);
                        }

                        @Override
                        public void onNext(String pic) {
                            shareToWeibo(pic);
                        }
                    });
        }

        @Override
        public void onShareQq() {
            Platform.ShareParams ShareParams = new Platform.ShareParams();
            ShareParams.setShareType(Platform.SHARE_WEBPAGE);
            ShareParams.setText(teacher.introduce);
            ShareParams.setTitle(teacher.teacherName);
            ShareParams.setImageUrl(teacher.teacherCover);
            ShareParams.setUrl(teacher.shareUrl + "?ADTAG=tx.qq.fd");
            ShareParams.setTitleUrl(teacher.shareUrl + "?ADTAG=tx.qq.fd");
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.setPlatformActionListener(platformListener); // 设置分享事件回调
            // 执行分享
            qq.share(ShareParams);
            LoginStateManager.reportShareTeacher(teacher.teacherId, "qq");
        }

        // Chooses the request from the current local flag, which only flips after a request
        // succeeds.
        @Override
        public void onCollectionClick() {
            if (teacher.isCollection) {
                cancelCollect();
            } else {
                collect();
            }
        }

        @Override
        public void onDownloadClick() {
        }
    };

    /**
     * Binds the views and wires the header, tabs and purchase bar. The loading overlay is shown at
     * the end and stays until loadTeacher's callback hides it.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        barHelper
                .titleBar(toolbar)
                .statusBarDarkFont(true)
                .init();
        setSupportActionBar(toolbar);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        backButton = (ImageView) findViewById(R.id.img_back);
        moreButton = (ImageView) findViewById(R.id.img_more);
        // On the special channel the more button is hidden, so the share and collection dialog
        // cannot be opened.
        if (MainApplication.getInstance().isSpecialChannel()) {
            moreButton.setVisibility(View.GONE);
        }
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once, with the collection and canShare state from the first
                // tap; later collection changes reach it through setCollected and setUnCollection.
                if (shareDialog == null) {
                    shareDialog = new BottomPopupDialog(ColumnDetailActivity.this,
                            teacher.isCollection, false, teacher.canShare);
                    shareDialog.setListener(shareDialogListener);
                }
                shareDialog.show();
            }
        });
        loadingView = findViewById(R.id.view_loading);
        emptyView = findViewById(R.id.view_empty);
        backgroundImage = (ImageView) findViewById(R.id.bg_img);
        commentText = (TextView) findViewById(R.id.txt_teacher_comment);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(pageChangeListener);
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener() {

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {
                if (state == AppBarState.EXPANDED) {
                } else if (state == AppBarState.COLLAPSED) {
                } else {
                }
            }

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // i is the fraction of the header scrolled away, capped at 1. For example, with a
                // range of 400 and an offset of -320, i = 0.8; since the test is strictly above
                // 0.8, the white icons remain.
                int scrollRange = appBarLayout.getTotalScrollRange();
                // fraction of the header that has been scrolled away, capped at 1
                float i = ((float) Math.abs(verticalOffset)) / (float) scrollRange;
                if (i > 1) {
                    i = 1f;
                }
                // Past 80% collapsed the header background is mostly gone, so the dark icons are
                // swapped in for contrast.
                if (i > 0.8) {
                    backButton.setImageResource(R.mipmap.ic_no_bg_back);
                    moreButton.setImageResource(R.mipmap.btn_topbar_pull_down_gray);
                } else {
                    backButton.setImageResource(R.mipmap.back_icon);
                    moreButton.setImageResource(R.mipmap.btn_topbar_pull_down_white);
                }

                // The comment fades out and then back in: i = 0 gives alpha 1, i = 0.5 gives 0, i
                // = 0.8 gives 0.6, and i = 1 gives 1.
                commentText.setAlpha(Math.abs(1 - 2 * i));
            }
        });

        joinCourseText = (TextView) findViewById(R.id.tv_join_course);
        loadingBar = (ProgressBar) findViewById(R.id.pbar_loading);

        columnView = findViewById(R.id.view_column);
        columnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyColumn();
            }
        });

        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the teacher for teacherId. It runs from onCreate and again on every PaySucEvent.
     */
    private void loadTeacher() {
        TeacherDetailRequest2 request = new TeacherDetailRequest2(teacherId) {

            @Override
            public void onGetFailure(String reason) {
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                // On failure there is no header image behind the status bar, so it is turned white
                // with dark icons to sit over the empty view.
                barHelper
                        .statusBarColor(R.color.white)
                        .fitsSystemWindows(true)
                        .statusBarDarkFont(true)
                        .init();
                ToastUtils.getLongToast(reason).show();
            }

            @Override
            public void onTeacherLoaded(TeacherDetailBean teacherDetailBean) {
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                // The overlays are hidden before this check, but a response that arrives while the
                // activity is finishing is not rendered.
                if (isFinishing()) {
                    return;
                }
                showTeacher(teacherDetailBean);
            }
        };
        HttpManager.getInstance().getWithContext(this, request);
    }

    /**
     * Replaces the shared teacher and posts the bean on EventBus for any subscribers. It then sets
     * up the header once, sets up the pager or refreshes it, and decides whether the purchase bar
     * shows.
     */
    private void showTeacher(TeacherDetailBean teacherDetailBean) {

        this.teacher = teacherDetailBean;
        EventBus.getDefault().post(teacherDetailBean);
        if (firstLoad) {
            collapsingToolbarLayout.setTitle(teacherDetailBean.teacherName);
            Glide.with(backgroundImage.getContext()).load(teacherDetailBean.teacherCover)
                    .centerCrop()
                    .placeholder(R.color.image_bg)
                    .into(backgroundImage);
            commentText.setText(teacherDetailBean.comment);
            firstLoad = false;
        }

        // The adapter is created only on the first load; reloads call notifyDataSetChanged
        // instead. A page limit of 2 keeps both tabs alive when switching between them.
        if (pagerAdapter == null) {
            pagerAdapter = new ColumnPagerAdapter(
                    getSupportFragmentManager());
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }

        // The bar appears only when the user is not subscribed, a play title exists and the column
        // tab (0) is selected; this mirrors the rule in pageChangeListener.
        if (teacherDetailBean.isSubscribed || TextUtils.isEmpty(teacherDetailBean.playTitle)) {
            columnView.setVisibility(View.GONE);
            return;
        }

        if (viewPager.getCurrentItem() != 0) {
            columnView.setVisibility(View.GONE);
            return;
        }

        columnView.setVisibility(View.VISIBLE);
        joinCourseText.setText(teacherDetailBean.playTitle);
    }

    /**
     * Reverses showLoading once the buy request returns, re-enabling the bar and showing its text
     * again.
     */
    public void hideLoading() {
        columnView.setEnabled(true);
        joinCourseText.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
    }

    public void showLoading() {
        columnView.setEnabled(false);
        joinCourseText.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Launches the screen for one teacher; the ID is stored under the same key that onCreate
     * reads.
     */
    public static void start(Context context, String teacherId) {
        Intent intent = new Intent(context, ColumnDetailActivity.class);
        intent.putExtra(EXTRA_TEACHER_ID, teacherId);
        context.startActivity(intent);
    }
}
