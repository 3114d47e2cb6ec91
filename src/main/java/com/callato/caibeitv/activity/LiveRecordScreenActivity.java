/*
 * Streams the device screen as a live broadcast through the Tencent TXLivePusher. launch packs a
 * LiveBean and a push URL into the Intent, and onCreate unpacks them, builds the push config,
 * registers as chat-room listener and starts pushing at once. The pusher reports back through
 * onPushEvent, which can lower quality or report the stream start to the server, and onDestroy
 * detaches both listeners and stops the stream. pushConfig is created only in onCreate, so
 * startPushing, including the call from loadPushUrl, must run after it.
 */
package com.callato.caibeitv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.LiveBean;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.LivePushUrlRequest;
import com.callato.caibeitv.network.request.StartPushEventRequest;
import com.callato.caibeitv.push.ChatRoomMessage;
import com.callato.caibeitv.utils.live.IMChatRoomMgr;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;

import io.rong.imlib.model.Message;

public class LiveRecordScreenActivity extends BaseActivity implements
        ITXLivePushListener, IMChatRoomMgr.IMChatRoomListener {

    /**
     * Intent extra keys shared by launch and onCreate; both sides must use the same strings.
     */
    private static final String BEAN_KEY = "bean";

    private static final String URL_KEY = "url";

    protected String pushUrl = "";
    /**
     * Overwritten in onCreate from the LiveBean's chat_room, so this default is only seen before
     * onCreate runs.
     */
    protected String chatRoom = "3";
    protected String liveId;

    protected LiveBean liveBean;

    private TXLivePusher pusher;
    private TXLivePushConfig pushConfig;
    private IMChatRoomMgr chatRoomMgr;

    /**
     * Reuses an existing pusher, so a second call (for example from loadPushUrl) restarts capture
     * on the same instance with the config reapplied. Needs pushConfig and pushUrl to be set
     * first.
     */
    private void startPushing() {
        if (pusher == null) pusher = new TXLivePusher(this);
        pusher.setPushListener(this);

        pushConfig.setAutoAdjustBitrate(false);
        // Devices below API 18 get the smaller preset, resolution index 0 at 700 kbps, and newer
        // ones get index 1 at 1200 kbps. Auto bitrate is off, so these values hold until
        // onPushEvent changes them.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            pushConfig.setVideoResolution(0);
            pushConfig.setVideoBitrate(700); //码率越高画质越好
        } else {
            pushConfig.setVideoResolution(1);
            pushConfig.setVideoBitrate(1200); //码率越高画质越好
        }

        // The config has to be applied before capture and push begin, or the pusher starts with
        // its defaults.
        pusher.setConfig(pushConfig);

        pusher.startScreenCapture();
        pusher.startPusher(pushUrl);

    }

    /**
     * Clears the listener before stopping so no push events reach the activity while it is torn
     * down; does nothing if pushing never started.
     */
    private void stopPushing() {
        if (pusher != null) {
            pusher.stopScreenCapture();
            pusher.setPushListener(null);
            pusher.stopPusher();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_record);
        // Expects the Intent built by launch; without a bean the next lines throw.
        liveBean = (LiveBean) getIntent().getSerializableExtra(BEAN_KEY);
        pushUrl = getIntent().getStringExtra(URL_KEY);
        chatRoom = liveBean.chat_room;
        liveId = liveBean.liveId;
        pushConfig = new TXLivePushConfig();
        chatRoomMgr = IMChatRoomMgr.getInstance();
        chatRoomMgr.setMessageListener(this);
        startPushing();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (chatRoomMgr != null) {
            chatRoomMgr.setMessageListener(null);
        }

        stopPushing();
        releaseResources();
    }

    public void releaseResources() {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPushEvent(int event, Bundle param) {
        if (event < 0) {
            if (event != -1307) {
                if (event == 1101) {
                    Toast.makeText(this, "领导，我在直播呢，别上淘宝了行不！什么？没上淘宝？那韩剧也是一样的啊!", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Event 1103 drops the running stream to the same low preset used on old devices (index 0,
        // 700 kbps) by reapplying the shared config.
        if (event == 1103) {
            pushConfig.setVideoResolution(0);
            pushConfig.setVideoBitrate(700); //码率越高画质越好
            pusher.setConfig(pushConfig);
        }
        // Event 1002 sends a StartPushEventRequest for the current liveId.
        if (event == 1002) {
            checkLiveStatus();
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Posts the live id to the server; both callbacks ignore the outcome.
     */
    public void checkLiveStatus() {
        StartPushEventRequest request = new StartPushEventRequest(liveId) {
            @Override
            public void onGetSuc() {

            }

            @Override
            public void onGetFailure(String err) {
            }
        };
        HttpManager.getInstance().post(request);
    }

    @Override
    public void onJoinGroupCallback(int errorCode, String errorInfo) {
    }

    @Override
    public void onSendMsgCallback(int errorCode, Message message) {
    }

    /**
     * 启动当前Activity
     *
     * @param ctx
     */
    public static void launch(Context ctx, LiveBean liveBean, String pushUrl) {
        Intent intent = new Intent(ctx, LiveRecordScreenActivity.class);
        intent.putExtra(BEAN_KEY, liveBean);
        intent.putExtra(URL_KEY, pushUrl);
        ctx.startActivity(intent);
    }

    @Override
    public void onGetLiveUserCount(int errorCode) {
    }

    @Override
    public void onReceiveMsg(ChatRoomMessage msg) {

    }

    /**
     * 获取直播推流地址后开始推流
     */
    public void loadPushUrl(String liveId) {
        // Stores the id first so a later checkLiveStatus reports the same live.
        this.liveId = liveId;
        LivePushUrlRequest request = new LivePushUrlRequest(liveId) {
            @Override
            public void onGetSuc(String sitePushUrl, String yinshiPushUrl) {
                // Only the first returned URL is pushed to; the second one is discarded.
                pushUrl = sitePushUrl;
                startPushing();
            }

            @Override
            public void onGetFailure(String msg) {
            }
        };

        HttpManager.getInstance().get(request);
    }
}
