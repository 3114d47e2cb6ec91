// Stand-in for ShareSDK's QQ platform: its platform name only.
package cn.sharesdk.tencent.qq;

public class QQ {

    public static final String NAME = "QQ";
}
