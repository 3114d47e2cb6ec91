/*
 * Shows a list dialog of four share targets and shares one web page, fixed at construction, to the
 * chosen target through ShareSDK. The first three entries reuse ShareUtil.webpage. The last entry
 * builds a Weibo post from the title, the link and, when one is available, a bitmap copied from an
 * ImageView into a temporary file. Results go to the listener set by setPlistener, not to toasts.
 */
package com.callato.caibeitv.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;

import com.callato.caibeitv.MainApplication;

import java.io.File;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 分享面板：选择微信、朋友圈、QQ、微博后分享一个网页
 */
public class ShareUtils {

    /**
     * The order of these titles must match the case numbers in showShare.
     */
    private static final String[] PLATFORM_TITLES = {"微信好友", "微信朋友圈", "QQ", "新浪微博"};

    private final Context context;
    private final String desc;
    private final String title;
    private final String imageUrl;
    private final String url;
    private PlatformActionListener plistener;
    private ImageView sinaImage;

    public ShareUtils(Context context, String desc, String title, String imageUrl, String url) {
        this.context = context;
        this.desc = desc;
        this.title = title;
        this.imageUrl = imageUrl;
        this.url = url;
    }

    public void setPlistener(PlatformActionListener plistener) {
        this.plistener = plistener;
    }

    /**
     * 微博分享用这张图（本地文件）
     */
    public void setSinaImage(ImageView sinaImage) {
        this.sinaImage = sinaImage;
    }

    public void showShare() {
        new AlertDialog.Builder(context)
                .setItems(PLATFORM_TITLES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The index is the position in PLATFORM_TITLES: 0 is WeChat chat, 1 is
                        // Moments and 2 is QQ. Any other index, in practice 3, goes to Weibo.
                        switch (which) {
                            case 0:
                                share(Wechat.NAME, ShareUtil.webpage(desc, title, imageUrl, url));
                                break;
                            case 1:
                                share(WechatMoments.NAME, ShareUtil.webpage(desc, title, imageUrl, url));
                                break;
                            case 2:
                                share(QQ.NAME, ShareUtil.webpage(desc, title, imageUrl, url));
                                break;
                            default:
                                shareSina();
                                break;
                        }
                    }
                })
                .show();
    }

    private void shareSina() {
        Platform.ShareParams params = new Platform.ShareParams();
        // Unlike ShareUtil.shareSina, this leaves the description out of the Weibo text.
        params.setText(title + " " + url);
        if (sinaImage != null && sinaImage.getDrawable() != null) {
            // The drawable is written to a new file in the app's temp image folder, named by the
            // current time in milliseconds. The image path is set only if saving succeeds;
            // otherwise the post goes out as text only.
            File file = new File(MainApplication.getInstance().getImageTempDir(), System.currentTimeMillis() + ".jpg");
            if (FileUtils.saveBitmap(file.getPath(), BitmapUtil.drawableToBitmap(sinaImage.getDrawable()))) {
                params.setImagePath(file.getPath());
            }
        }
        share(SinaWeibo.NAME, params);
    }

    private void share(String platformName, Platform.ShareParams params) {
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(plistener);
        platform.share(params);
    }
}
