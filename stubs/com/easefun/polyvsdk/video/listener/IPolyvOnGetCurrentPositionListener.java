// Stand-in for Polyv's IPolyvOnGetCurrentPositionListener (the play position, reported while playing).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGetCurrentPositionListener {

    void onGet(String vid, int currentPositionMs);
}
