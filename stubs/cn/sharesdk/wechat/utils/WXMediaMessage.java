// Stand-in for ShareSDK's WXMediaMessage (a message WeChat hands over): its media object.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public Object mediaObject;
}
