/*
 * A singleton that asks the server, through HttpManager, for a live stream's playback URLs and
 * hands them to the single registered player listener. Success passes code 0 with the list;
 * failure passes -1 and null, and the server's failure message is not passed on.
 */
package com.callato.caibeitv.utils.live;

import com.callato.caibeitv.entity.LivePlayUrlBean;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.LivePlayUrlRequest;

import java.util.List;

/**
 * 直播拉流地址管理：向服务器取播放地址，结果交给当前播放页面。
 */
public class LivePlayMgr {

    private static LivePlayMgr instance;

    /**
     * The listener is read when the response arrives, so the one registered at that moment
     * receives the result, not necessarily the one present when getPlayUrl was called.
     */
    private PlayerListener listener;

    public interface PlayerListener {
        void onGetPlayUrlCallback(int code, List<LivePlayUrlBean> playUrls);
    }

    public static synchronized LivePlayMgr getInstance() {
        if (instance == null) {
            instance = new LivePlayMgr();
        }
        return instance;
    }

    private LivePlayMgr() {
    }

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void getPlayUrl(String liveId) {
        HttpManager.getInstance().get(new LivePlayUrlRequest(liveId) {
            @Override
            public void onGetSuc(List<LivePlayUrlBean> playUrls) {
                if (listener != null) {
                    listener.onGetPlayUrlCallback(0, playUrls);
                }
            }

            @Override
            public void onGetFailure(String message) {
                if (listener != null) {
                    listener.onGetPlayUrlCallback(-1, null);
                }
            }
        });
    }
}
