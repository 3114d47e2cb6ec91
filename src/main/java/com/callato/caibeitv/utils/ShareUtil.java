/*
 * Shares web pages to WeChat chats, WeChat Moments and QQ, and shares text with a local image to
 * Weibo, all via ShareSDK. Every share goes through share(), which attaches one shared listener
 * that shows a single toast for success, failure or cancel. webpage() builds the common page
 * parameters. It is package-visible so that ShareUtils builds its page shares the same way.
 */
package com.callato.caibeitv.utils;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 分享网页到微信、朋友圈、QQ、微博，结果用吐司提示
 */
public class ShareUtil {

    private static ShareUtil instance;

    private ShareUtil() {
    }

    public static synchronized ShareUtil getInstance() {
        if (instance == null) {
            instance = new ShareUtil();
        }
        return instance;
    }

    /**
     * One listener object is reused for all platforms, so the result of any share ends up in the
     * same singleton toast.
     */
    private final PlatformActionListener listener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            ToastUtils.showSingletonToast("分享成功");
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            ToastUtils.showSingletonToast("分享失败");
        }

        @Override
        public void onCancel(Platform platform, int action) {
            ToastUtils.showSingletonToast("取消分享");
        }
    };

    static Platform.ShareParams webpage(String desc, String title, String imageUrl, String link) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setText(desc);
        params.setTitle(title);
        params.setImageUrl(imageUrl);
        params.setUrl(link);
        // The link is set as both the page url and the title url.
        params.setTitleUrl(link);
        return params;
    }

    private void share(String platformName, Platform.ShareParams params) {
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(listener);
        platform.share(params);
    }

    public void shareWeixin(String desc, String title, String imageUrl, String link) {
        share(Wechat.NAME, webpage(desc, title, imageUrl, link));
    }

    public void shareWeixinCircle(String desc, String title, String imageUrl, String link) {
        share(WechatMoments.NAME, webpage(desc, title, imageUrl, link));
    }

    public void shareQQ(String desc, String title, String imageUrl, String link) {
        share(QQ.NAME, webpage(desc, title, imageUrl, link));
    }

    /**
     * 微博：文字带链接，配本地图片
     */
    public void shareSina(String imagePath, String desc, String title, String link) {
        Platform.ShareParams params = new Platform.ShareParams();
        // The text joins title, description and link with spaces, and a null description becomes
        // empty. So title "T", no description and link "L" give "T  L" with two spaces.
        params.setText(title + " " + (desc == null ? "" : desc) + " " + link);
        params.setImagePath(imagePath);
        share(SinaWeibo.NAME, params);
    }
}
