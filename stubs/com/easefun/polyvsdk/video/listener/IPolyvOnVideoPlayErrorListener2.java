// Stand-in for Polyv's IPolyvOnVideoPlayErrorListener2 (a Polyv video could not be played).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnVideoPlayErrorListener2 {

    boolean onVideoPlayError(int errorCode);
}
