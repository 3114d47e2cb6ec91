/*
 * A singleton for the broadcasting side. getPusherUrl asks the server for the push address for a
 * live id and remembers that id. startPushEvent later tells the server that pushing has begun for
 * the same id, so getPusherUrl must run first; before that, liveId is null. Results go to the
 * single registered listener, with 0 meaning success and -1 meaning failure.
 */
package com.callato.caibeitv.utils.live;

import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.LivePushUrlRequest;
import com.callato.caibeitv.network.request.StartPushEventRequest;

/**
 * 直播推流管理：取推流地址、上报开始推流，结果交给推流页面。
 */
public class LivePusherMgr {

    private static LivePusherMgr instance;

    private PusherListener listener;
    /**
     * Written only by getPusherUrl and read by startPushEvent.
     */
    private String liveId;

    public interface PusherListener {
        void onGetPusherUrlCallback(int code, String url, String message);

        void onStartPusherCallback(int code);

        void onCloseLiveCallback(int code);
    }

    public static synchronized LivePusherMgr getInstance() {
        if (instance == null) {
            instance = new LivePusherMgr();
        }
        return instance;
    }

    private LivePusherMgr() {
    }

    public void setPusherListener(PusherListener listener) {
        this.listener = listener;
    }

    public void getPusherUrl(String liveId) {
        this.liveId = liveId;
        HttpManager.getInstance().get(new LivePushUrlRequest(liveId) {
            @Override
            public void onGetSuc(String sitePushUrl, String yinshiPushUrl) {
                if (listener != null) {
                    listener.onGetPusherUrlCallback(0, sitePushUrl, "");
                }
            }

            @Override
            public void onGetFailure(String message) {
                if (listener != null) {
                    // On failure the URL is null and the server's message is passed through.
                    listener.onGetPusherUrlCallback(-1, null, message);
                }
            }
        });
    }

    /**
     * 推流成功后上报开始推流
     */
    public void startPushEvent() {
        HttpManager.getInstance().post(new StartPushEventRequest(liveId) {
            @Override
            public void onGetSuc() {
                if (listener != null) {
                    listener.onStartPusherCallback(0);
                }
            }

            @Override
            public void onGetFailure(String message) {
                if (listener != null) {
                    listener.onStartPusherCallback(-1);
                }
            }
        });
    }
}
