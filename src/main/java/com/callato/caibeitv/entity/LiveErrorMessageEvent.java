/*
 * Event that carries one int code. The constants 0 to 4 cover errors and also entering or leaving
 * graffiti mode.
 */
package com.callato.caibeitv.entity;

public class LiveErrorMessageEvent {
    public static final int ERROR_NO_PERMISSION = 0;    // 没有权限加入直播
    public static final int ERROR_NET = 1;              // 直播网络错误
    public static final int ERROR_KICK_EXIT = 2;        // 被踢出直播
    public static final int ENABLE_GRAFFITI = 3;        // 进入涂鸦模式
    public static final int EXIT_GRAFFITI = 4;        // 退出涂鸦模式


    /**
     * Holds one of the constants above; the constructor accepts any int without checking it.
     */
    public int error_code;              // 错误码

    public LiveErrorMessageEvent(int error_code) {
        this.error_code = error_code;
    }
}
