/*
 * Serializable chat-room message holding message types, asker and gift details, text and
 * stream-switch addresses. Its fields start null or 0 and have no accessors.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class ChatRoomBean implements Serializable {
    /**
     * 聊天类型
     */
    public int type;
    /**
     * 提问者名字
     */
    public String askerName;

    /**
     * 裁判可以转到为远程推流和本地推流的地址切换
     */
    public String toLowPlayUrl;
    public String toPushUrl;

    /**
     * A string id, while giftId below is an int.
     */
    public String toUserId;// 裁判要转到的用户id

    /**
     * 发送类型
     */
    public int sendType;

    /**
     * 礼物 id
     */
    public int giftId;
    /**
     * 礼物链接
     */
    public String giftUrl;
    /**
     * 提问内容
     */
    public String askerQuestion;
    /**
     * 提问者id
     */
    public String askerId;
    /**
     * 礼物名字
     */
    public String giftName;
    /**
     * 聊天内容
     */
    public String content;

    /**
     * 连麦内容
     */
    public String linkMicContent;

    /**
     * 提问者头像
     */
    public String askerPortrait;

}
