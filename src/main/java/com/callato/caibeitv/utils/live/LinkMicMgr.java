/*
 * A singleton that tracks which user is currently on the linked mic. A start message (type 111)
 * records its toUserId, an end message (type 112) clears it to null, and messages of any other
 * type leave it unchanged.
 */
package com.callato.caibeitv.utils.live;

import com.callato.caibeitv.push.ChatRoomMessage;

/**
 * 连麦管理：记录聊天室中连麦开始/结束消息所指的用户。
 */
public class LinkMicMgr {

    public static final int TYPE_LINK_MIC_START = 111;
    public static final int TYPE_LINK_MIC_END = 112;

    private static LinkMicMgr instance;

    /**
     * Only parseIMMessage writes this. It is null before any start message and after an end
     * message.
     */
    private String linkMicUserId;

    public static synchronized LinkMicMgr getInstance() {
        if (instance == null) {
            instance = new LinkMicMgr();
        }
        return instance;
    }

    private LinkMicMgr() {
    }

    public void parseIMMessage(ChatRoomMessage message) {
        if (message.type == TYPE_LINK_MIC_START) {
            linkMicUserId = message.toUserId;
        } else if (message.type == TYPE_LINK_MIC_END) {
            linkMicUserId = null;
        }
    }
}
