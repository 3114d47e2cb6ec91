// Stand-in for ShareSDK's WXAppExtendObject (app-extension media in a WeChat message): its extra info.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {

    public String extInfo;
}
