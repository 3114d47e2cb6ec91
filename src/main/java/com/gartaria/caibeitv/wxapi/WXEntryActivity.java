/*
 * Handles messages WeChat sends via the ShareSDK handler: a get-message request relaunches this
 * app through its launcher intent, and a show-message request toasts the carried extension text.
 */
package com.gartaria.caibeitv.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * 处理微信发来的消息请求的页面
 */
public class WXEntryActivity extends WechatHandlerActivity {


    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(iLaunchMyself);
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // Nothing is shown unless the message holds a WXAppExtendObject, and null messages or
        // other media types are dropped.
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
