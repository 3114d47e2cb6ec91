// Stand-in for ShareSDK's WechatHandlerActivity (the screen WeChat calls back into): WeChat never
// calls back here, so the hooks are only there to be overridden.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
