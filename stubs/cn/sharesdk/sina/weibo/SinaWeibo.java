// Stand-in for ShareSDK's Sina Weibo platform: its platform name only.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}
