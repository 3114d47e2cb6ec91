/*
 * Gives card fragments screenshot sharing plus show, hide and slide helpers. A subclass supplies
 * the view to capture and the picture and course details through the setters. shareCard captures
 * that view under a progress dialog, resolves an image file path on an IO thread, and back on the
 * main thread opens a bottom-sheet grid of share targets. Picking a target shares the image
 * through ShareSDK and reports the channel with the course, class and asset ids; shareListener
 * toasts the outcome. onDestroy drops a pending path lookup.
 */
package com.callato.caibeitv.fragment.card;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.cocosw.bottomsheet.BottomSheet;
import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CapurePicInfo;
import com.callato.caibeitv.extra.stats.LoginStateManager;
import com.callato.caibeitv.fragment.BaseFragment;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.CapureUtils;
import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.ToastUtils;

import java.util.HashMap;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BaseSharedFragment extends BaseFragment {
    /**
     * While this is null, shareCard does nothing; it is set through setCaptureView.
     */
    private View captureView;
    private CapurePicInfo picInfo;
    /**
     * These three ids are used only in the share reports sent from showShareSheet.
     */
    private String courseId;
    private String classId;
    private String assetId;
    /**
     * Created on the first share and reused afterwards.
     */
    private Dialog loadingDialog;
    /**
     * Holds the subscription from the most recent shareCard call.
     */
    private Subscription shareSubscription;

    @Override
    public void onDestroy() {
        // Unsubscribing stops a late onNext or onError from touching the dialog or opening the
        // sheet after destruction.
        if (shareSubscription != null) {
            shareSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    public void shareCard() {
        if (captureView != null) {
            // The dialog stays up through the capture and the path lookup; each outcome below
            // dismisses it.
            if (loadingDialog == null) {
                loadingDialog = DialogUtils.createProgressDialog(activity);
            }
            loadingDialog.show();
            Bitmap bitmap;
            try {
                // The bitmap is taken on the calling thread. If that fails, the method toasts,
                // dismisses and returns before any background work starts.
                bitmap = CapureUtils.getCardBitmap(captureView);
            } catch (Exception e) {
                ToastUtils.showSingleLongToast(R.string.pic_fail);
                loadingDialog.dismiss();
                return;
            }
            // 在工作线程中获取截图的文件路径，避免阻塞UI线程
            shareSubscription = Observable.fromCallable(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    // An empty or null path is turned into an exception, so it reaches onError and
                    // gets the same pic_fail toast as a thrown error.
                    String imagePath = CapureUtils.getCapureBitmapPath(bitmap, captureView.getContext(), picInfo);
                    if(TextUtils.isEmpty(imagePath)){
                        throw new Exception("pic fail");
                    }
                    return imagePath;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            ToastUtils.showSingleLongToast(R.string.pic_fail);
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onNext(String s) {
                            // The sheet opens only after the dialog is gone; onCompleted then
                            // calls dismiss again.
                            loadingDialog.dismiss();
                            showShareSheet(s);
                        }
                    });
        }
    }

    public void showView(View target) {
        target.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the view up by its own height over 300 ms, then makes it INVISIBLE on end or cancel.
     * It keeps its layout space and is left at translationY −height, which is where slideDown
     * starts.
     */
    public void slideUp(View target) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target,
                "translationY",
                0.0f,
                -target.getHeight());
        // 动画结束后将view设为不可见
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                target.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                target.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * The view is made VISIBLE at the start, so it is seen while it slides from −height back to 0;
     * nothing else needs to happen at the end.
     */
    public void slideDown(View target) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target,
                "translationY",
                -target.getHeight(),
                0.0f);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                target.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * GONE frees the view's layout space, unlike the INVISIBLE used by slideUp.
     */
    public void hideView(View target) {
        target.setVisibility(View.GONE);
    }

    /**
     * One listener is shared by every platform. Each callback toasts the outcome and detaches
     * itself from that platform.
     */
    private PlatformActionListener shareListener = new PlatformActionListener() {

        public void onError(Platform platform, int action, Throwable t) {
            t.printStackTrace();
            LogUtils.e("SHARE", platform.getName() + ":" + t.getMessage());
            ToastUtils.getToast(R.string.share_fail).show();
            platform.setPlatformActionListener(null);
        }

        public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
            ToastUtils.getToast(R.string.share_suc).show();
            platform.setPlatformActionListener(null);
        }

        @Override
        public void onCancel(Platform platform, int arg1) {
            LogUtils.e("SHARE", platform.getName() + ":取消分享");
            ToastUtils.getToast(R.string.cancel_share).show();
            platform.setPlatformActionListener(null);
        }
    };

    private void showShareSheet(final String imagePath) {
        // The which value is the chosen item id from the shareitem menu, and every case shares the
        // same captured imagePath.
        new BottomSheet.Builder(activity, R.style.BottomSheet_StyleDialog).grid().title(R.string.share_to).sheet(R.menu.shareitem)
                .listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case R.id.share_weixin:
                                Platform.ShareParams wxParams = new Platform.ShareParams();
                                wxParams.setShareType(Platform.SHARE_IMAGE);
                                wxParams.setImagePath(imagePath);
                                Platform wx = ShareSDK.getPlatform(Wechat.NAME);
                                wx.setPlatformActionListener(shareListener);
                                wx.share(wxParams);

                                // The report is sent right after share() is called, before the
                                // listener hears the outcome, so failed or cancelled shares are
                                // reported too.
                                LoginStateManager.reportShareCard(courseId, classId, assetId, "wechat");
                                break;
                            case R.id.share_weixin_circle:
                                Platform.ShareParams wcParams = new Platform.ShareParams();
                                wcParams.setShareType(Platform.SHARE_IMAGE);
                                wcParams.setImagePath(imagePath);
                                Platform wc = ShareSDK.getPlatform(WechatMoments.NAME);
                                wc.setPlatformActionListener(shareListener);// 设置分享事件回调
                                // 执行图文分享
                                wc.share(wcParams);

                                LoginStateManager.reportShareCard(courseId, classId, assetId, "wechat_timeline");
                                break;
                            case R.id.share_qq:
                                Platform.ShareParams qqParams = new Platform.ShareParams();
                                qqParams.setShareType(Platform.SHARE_IMAGE);
                                qqParams.setImagePath(imagePath);
                                Platform q = ShareSDK.getPlatform(QQ.NAME);
                                q.setPlatformActionListener(shareListener);// 设置分享事件回调
                                // 执行图文分享
                                q.share(qqParams);

                                LoginStateManager.reportShareCard(courseId, classId, assetId, "qq");
                                break;
                            case R.id.share_sina_weibo:
                                // Unlike the other targets, no share type is set here. A
                                // share_background toast is shown as soon as the share is started.
                                Platform.ShareParams weiboParams = new Platform.ShareParams();
                                weiboParams.setImagePath(imagePath);
                                // 微博
                                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                                weibo.setPlatformActionListener(shareListener); // 设置分享事件回调
                                weibo.SSOSetting(false);
                                // 执行图文分享
                                weibo.share(weiboParams);
                                ToastUtils.getToast(R.string.share_background).show();

                                LoginStateManager.reportShareCard(courseId, classId, assetId, "weibo");
                                break;
                        }
                    }
                }).show();
    }

    public void setPicInfo(CapurePicInfo info) {
        this.picInfo = info;
    }

    /**
     * BaseCardFragment passes the bean's course id, class id and id here; they are only read by
     * the share reports.
     */
    public void setCourseInfo(String courseId, String classId, String assetId) {
        this.courseId = courseId;
        this.classId = classId;
        this.assetId = assetId;
    }

    /**
     * This view must be set before shareCard can do anything.
     */
    public void setCaptureView(View target) {
        this.captureView = target;
    }
}
