/*
 * Starts WeChat sign-in through ShareSDK and reports success to a listener once the screen comes
 * back. weiXinLogin checks that WeChat is installed, attaches a platform listener and requests the
 * user's profile. onComplete only sets the authorized flag, while errors and cancels show toasts.
 * The host screen must call OnResume when it resumes; that call consumes the flag once and invokes
 * onLoginSuc.
 */
package com.callato.caibeitv.utils;

import android.content.Context;

import com.gartaria.caibeitv.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 微信登录：需要本机装有微信；微信的授权结果经 ShareSDK 回到这里，回到页面时（OnResume）通知登录完成
 */
public class WechatLoginUtils {

    public interface onweChatLoginFinishListener {
        void onLoginSuc();
    }

    private final Context context;
    /**
     * true 为登录，false 为绑定
     */
    private final boolean isLogin;
    private final IWXAPI api;
    private onweChatLoginFinishListener onLoginFinishListener;
    /**
     * volatile because ShareSDK can deliver onComplete on a thread other than the one running
     * OnResume.
     */
    private volatile boolean authorized = false;

    public WechatLoginUtils(Context context, boolean isLogin) {
        this.context = context;
        this.isLogin = isLogin;
        // The app is registered with the WeChat app id here, before weiXinLogin calls
        // isWXAppInstalled.
        api = WXAPIFactory.createWXAPI(context, WXPayEntryActivity.APP_ID, true);
        api.registerApp(WXPayEntryActivity.APP_ID);
    }

    public void setOnLoginFinishListener(onweChatLoginFinishListener listener) {
        this.onLoginFinishListener = listener;
    }

    public void weiXinLogin() {
        if (!api.isWXAppInstalled()) {
            ToastUtils.showSingletonToast("您还没有安装微信，请先安装微信客户端");
            return;
        }
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.SSOSetting(false);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                authorized = true;
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                ToastUtils.showSingletonToast("微信授权失败");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                ToastUtils.showSingletonToast("已取消微信授权");
            }
        });
        // Signs in through WeChat and reads the user's profile; the answer comes to the listener.
        wechat.showUser(null);
    }

    /**
     * 从微信回到页面：授权成功则通知登录完成
     */
    public void OnResume() {
        if (authorized) {
            // Cleared before notifying, so a later resume without a new authorization does not
            // report success again.
            authorized = false;
            if (onLoginFinishListener != null) {
                onLoginFinishListener.onLoginSuc();
            }
        }
    }
}
