// Stand-in for Polyv's PolyvVideoVO (a Polyv cloud video's details). The cloud is not reachable,
// so loading a video gives back, on the main thread, a video carrying only the vid it was given
// (file sizes unknown: 0).
package com.easefun.polyvsdk.vo;

import android.os.Handler;
import android.os.Looper;

import com.easefun.polyvsdk.Video;

public class PolyvVideoVO {

    private final String vid;

    protected PolyvVideoVO(String vid) {
        this.vid = vid;
    }

    public static void loadVideo(final String vid, final Video.OnVideoLoaded listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onloaded(new Video(vid));
            }
        });
    }

    public String getVid() {
        return vid;
    }

    public long getFileSize(int bitrate) {
        return 0;
    }
}
