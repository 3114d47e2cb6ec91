package com.callato.caibeitv.activity;

/**
 * 直播观看（连麦）: the screen LivePlayerActivity.start opens. It is the live player itself, whose
 * link-mic views and requests LivePlayerActivity holds as protected members.
 */
public class LinkMicLivePlayActivity extends LivePlayerActivity {
}
