/*
 * Event carrying one int code, meant to be one of the three constants; the no-arg constructor
 * leaves code at 0, matching none of them.
 */
package com.callato.caibeitv.entity;

/**
 * 小试分享
 */
public class StartShareCardMessageEvent {
    public static final int GRAFFITI= 1; //正常涂鸦
    public static final int STOP = 2; //停止
    public static final int START = 3; //继续刷新

    public int code;

    public StartShareCardMessageEvent() {
    }

    public StartShareCardMessageEvent(int code) {
        this.code = code;
    }
}
