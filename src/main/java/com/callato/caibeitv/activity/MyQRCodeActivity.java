/*
 * Shows the user's card, with avatar, name, number, introduction and QR code, and lets the user
 * share it as an image. loadCardInfo parses the stored teacher JSON into the views and keeps
 * teacher_id. The share button runs shareCard, which captures cardView as a bitmap and writes it
 * to a file off the main thread; on success it opens a bottom sheet of share targets. Each choice
 * shares the file path through a ShareSDK platform with mShareListener and reports the share with
 * teacher_id. onDestroy unsubscribes any pending write.
 */
package com.callato.caibeitv.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.extra.stats.LoginStateManager;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.BlurTransformation;
import com.callato.caibeitv.utils.CapureUtils;
import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.UserAccout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyQRCodeActivity extends BaseActivity {

    private ImageView headImageView;
    private ImageView shareButton;
    private TextView nameView;
    private TextView caibeiNumView;
    private TextView introduceView;
    private ImageView qrCodeView;
    /**
     * The card area captured for sharing; its background is set to the blurred avatar.
     */
    private View cardView;
    /**
     * Taken from the card JSON and sent with each share report.
     */
    private String teacherId;
    /**
     * Created on the first share and reused on later shares.
     */
    private Dialog progressDialog;
    /**
     * Holds the latest file-write subscription so onDestroy can cancel it.
     */
    private Subscription shareSubscription;

    /**
     * Finds the views, then fills them from the teacher info JSON. Any exception on the way, such
     * as unparsable JSON, finishes the activity.
     */
    private void loadCardInfo() {

        headImageView = (ImageView) findViewById(com.gartaria.caibeitv.R.id.img_user_head);
        shareButton = (ImageView) findViewById(com.gartaria.caibeitv.R.id.img_share);
        // On a special channel the share button is hidden, so shareCard cannot be started from it.
        if (MainApplication.getInstance().isSpecialChannel())
            shareButton.setVisibility(View.GONE);
        nameView = (TextView) findViewById(com.gartaria.caibeitv.R.id.tv_name);
        caibeiNumView = (TextView) findViewById(com.gartaria.caibeitv.R.id.tv_caibei_num);
        introduceView = (TextView) findViewById(com.gartaria.caibeitv.R.id.tv_introduce);
        qrCodeView = (ImageView) findViewById(com.gartaria.caibeitv.R.id.img_qrcode);
        cardView = findViewById(com.gartaria.caibeitv.R.id.view_card);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCard();
            }
        });

        try {
            String jsonString = UserAccout.getTeacherInfo();
            JSONObject mCardInfo = new JSONObject(jsonString);
            teacherId = mCardInfo.optString("teacher_id");
            Glide.with(this).load(mCardInfo.optString("avatar_thumb")).asBitmap().into(headImageView);
            Glide.with(this).load(mCardInfo.optString("_qr_url")).into(qrCodeView);
            nameView.setText(mCardInfo.optString("name"));
            introduceView.setText(mCardInfo.optString("comment"));
            // The number comes from the user info object, not the teacher JSON, and is formatted
            // into the caibei_num_code string.
            caibeiNumView.setText(getString(com.gartaria.caibeitv.R.string.caibei_num_code, UserAccout.getUserInfo().caibei_num));

            // The same avatar, blurred, becomes the card background. The qrcode_bg color is passed
            // alongside it through placeholder(...).
            Glide.with(this).load(mCardInfo.optString("avatar_thumb")).transform(new BitmapTransformation[]{new BlurTransformation(this)}).placeholder(com.gartaria.caibeitv.R.color.qrcode_bg).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super GlideDrawable> transition) {
                    // API levels above JELLY_BEAN use setBackground; JELLY_BEAN and below fall
                    // back to setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                        cardView.setBackground(resource);
                    } else {
                        cardView.setBackgroundDrawable(resource);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.gartaria.caibeitv.R.layout.activity_my_qrcode_activity);
        loadCardInfo();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing keeps a pending write from dismissing the dialog or opening the share
        // sheet after the activity is destroyed.
        if (shareSubscription != null) {
            shareSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Captures the card, writes it to a file on the io scheduler, then back on the main thread
     * dismisses the progress dialog and opens the share sheet with the file path. Does nothing
     * until loadCardInfo has found cardView.
     */
    public void shareCard() {
        if (cardView != null) {
            if (progressDialog == null) {
                progressDialog = DialogUtils.createProgressDialog(MyQRCodeActivity.this);
            }
            progressDialog.show();
            Bitmap bitmap;
            try {
                // Capture runs on the calling thread before any Observable is built. A failure
                // shows the pic_fail toast, closes the dialog and ends the share.
                bitmap = CapureUtils.getCardBitmap(cardView);
            } catch (Exception e) {
                ToastUtils.showSingleLongToast(com.gartaria.caibeitv.R.string.pic_fail);
                progressDialog.dismiss();
                return;
            }

            // Each call replaces shareSubscription, so onDestroy cancels only the latest write.
            shareSubscription = Observable.fromCallable(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    String filepath = CapureUtils.getQRCodeCardBitmapPath(bitmap, MyQRCodeActivity.this);
                    // An empty path is turned into an exception so it reaches onError and shows
                    // the same pic_fail toast as a capture failure.
                    if (TextUtils.isEmpty(filepath)) {
                        throw new Exception("pic fail");

                    }
                    return filepath;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showSingleLongToast(com.gartaria.caibeitv.R.string.pic_fail);
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onNext(String s) {
                            // The dialog is closed before the sheet opens; onCompleted, which
                            // follows onNext, dismisses it again.
                            progressDialog.dismiss();
                            showShareSheet(s);
                        }
                    });
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyQRCodeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Shared by every platform in the sheet. Each outcome shows a toast and detaches the listener
     * from the platform, so each new share attaches it again, as showShareSheet does.
     */
    private PlatformActionListener mShareListener = new PlatformActionListener() {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            ToastUtils.getToast(com.gartaria.caibeitv.R.string.share_suc).show();
            platform.setPlatformActionListener(null);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            LogUtils.e("SHARE", platform.getName() + ":取消分享");
            ToastUtils.getToast(com.gartaria.caibeitv.R.string.cancel_share).show();
            platform.setPlatformActionListener(null);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            throwable.printStackTrace();
            LogUtils.e("SHARE", platform.getName() + ":" + throwable.getMessage());
            ToastUtils.getToast(com.gartaria.caibeitv.R.string.share_fail).show();
            platform.setPlatformActionListener(null);
        }
    };

    /**
     * Opens a grid bottom sheet from the shareitem menu, and the clicked item's id picks the
     * platform. Each branch points share params at picPath, attaches mShareListener, shares, and
     * reports the platform name with teacherId.
     */
    private void showShareSheet(final String picPath) {
        new com.cocosw.bottomsheet.BottomSheet.Builder(this, com.gartaria.caibeitv.R.style.BottomSheet_StyleDialog)
                .grid().title(com.gartaria.caibeitv.R.string.share_to)
                .sheet(com.gartaria.caibeitv.R.menu.shareitem)
                .listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case com.gartaria.caibeitv.R.id.share_weixin:
                                Platform.ShareParams weixin = new Platform.ShareParams();
                                // Image share type, so the platform receives only the file at
                                // picPath.
                                weixin.setShareType(Platform.SHARE_IMAGE);
                                weixin.setImagePath(picPath);
                                Platform wxPlatform = ShareSDK.getPlatform(Wechat.NAME);
                                wxPlatform.setPlatformActionListener(mShareListener);
                                wxPlatform.share(weixin);

                                LoginStateManager.reportShareTeacherQr(teacherId, "wechat");
                                break;
                            case com.gartaria.caibeitv.R.id.share_qq:
                                Platform.ShareParams QQ = new Platform.ShareParams();
                                QQ.setShareType(Platform.SHARE_IMAGE);
                                QQ.setImagePath(picPath);
                                Platform qqPlatform = ShareSDK.getPlatform(cn.sharesdk.tencent.qq.QQ.NAME);
                                qqPlatform.setPlatformActionListener(mShareListener);
                                qqPlatform.share(QQ);

                                LoginStateManager.reportShareTeacherQr(teacherId, "qq");
                                break;
                            case com.gartaria.caibeitv.R.id.share_weixin_circle:
                                Platform.ShareParams weixinCircle = new Platform.ShareParams();
                                weixinCircle.setShareType(Platform.SHARE_IMAGE);
                                weixinCircle.setImagePath(picPath);
                                Platform cyplatform = ShareSDK.getPlatform(WechatMoments.NAME);
                                cyplatform.setPlatformActionListener(mShareListener);
                                cyplatform.share(weixinCircle);

                                LoginStateManager.reportShareTeacherQr(teacherId, "wechat_timeline");
                                break;
                            // Unlike the other branches, Weibo sets no share type, calls
                            // SSOSetting(false) before sharing and shows an extra share_background
                            // toast.
                            case com.gartaria.caibeitv.R.id.share_sina_weibo:
                                Platform.ShareParams weibo = new Platform.ShareParams();
                                weibo.setImagePath(picPath);
                                Platform wbplatform = ShareSDK.getPlatform(SinaWeibo.NAME);
                                wbplatform.setPlatformActionListener(mShareListener);
                                wbplatform.SSOSetting(false);
                                wbplatform.share(weibo);
                                ToastUtils.getToast(com.gartaria.caibeitv.R.string.share_background).show();

                                LoginStateManager.reportShareTeacherQr(teacherId, "weibo");
                                break;
                            // Ids other than the four share items do nothing.
                            default:
                                break;
                        }
                    }
                }).show();


    }
}
