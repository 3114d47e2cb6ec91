// Stand-in for Polyv's IPolyvOnPlayPauseListener (play, pause and completion of a Polyv video).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnPlayPauseListener {

    void onPlay();

    void onPause();

    void onCompletion();
}
