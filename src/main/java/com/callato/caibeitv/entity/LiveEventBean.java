/*
 * Public-field live event record. Boolean flags mark the event kind and all default to false; the
 * other fields carry the question, option type and link-mic details.
 */
package com.callato.caibeitv.entity;

public class LiveEventBean {
    public boolean isEvent = false;
    public boolean isLiveQuestion = false;
    public boolean isLinkMic = false;
    public boolean isShareImg = false;
    public boolean isShareScreen = false;
    public String optionType;
    public LiveQuestionBean liveQuestionBean;
    public String linkMicHeadUrl;
    public String linkMicName;

}
