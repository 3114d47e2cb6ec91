package com.callato.caibeitv.entity.msg;

import org.greenrobot.eventbus.EventBus;

/**
 * An event posted on the EventBus: a code that says what happened, and its data.
 */
public class MsgEvent {
    public int code;
    public Object data;

    public MsgEvent(int code) {
        this.code = code;
    }

    /**
     * This returns this so calls can chain, as in new MsgEvent(code).setData(x).post().
     */
    public MsgEvent setData(Object data) {
        this.data = data;
        return this;
    }

    /**
     * The event goes to the default bus only.
     */
    public void post() {
        EventBus.getDefault().post(this);
    }
}
