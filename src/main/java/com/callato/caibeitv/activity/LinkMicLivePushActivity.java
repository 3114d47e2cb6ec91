package com.callato.caibeitv.activity;

/**
 * 直播推流（连麦）: the screen LivePublisherActivity.startLinkMicLive/startLinkMicPrepare open. It is
 * the publisher itself (extras "bean" and "prepare" are read by LivePublisherActivity), whose
 * link-mic buttons LivePublisherActivity holds as protected members.
 */
public class LinkMicLivePushActivity extends LivePublisherActivity {
}
