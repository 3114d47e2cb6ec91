// Stand-in for Polyv's IPolyvOnPreparedListener2 (the Polyv video is ready to play).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnPreparedListener2 {

    void onPrepared();
}
