// Stand-in for Polyv's IPolyvOnCompletionListener2 (the Polyv video finished).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnCompletionListener2 {

    void onCompletion();
}
