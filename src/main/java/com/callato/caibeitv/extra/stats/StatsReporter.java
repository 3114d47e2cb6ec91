/*
 * Static hooks for app launch and login success: launch starts a session on ExtraCacheManager
 * before reporting the start through LoginStateManager, while login only reports.
 */
package com.callato.caibeitv.extra.stats;

/**
 * 启动、登录时的统计上报
 */
public class StatsReporter {

    /**
     * app 启动：开始使用时长会话，上报启动事件
     */
    public static void onAppLaunch() {
        ExtraCacheManager.getInstance().startSession();
        LoginStateManager.reportAppStart();
    }

    /**
     * 登录成功：开始用户会话，上报带会话的启动事件
     */
    public static void onLoginSuccess() {
        LoginStateManager.reportDeviceStartWithSession();
    }
}
