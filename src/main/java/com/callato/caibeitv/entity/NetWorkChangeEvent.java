/*
 * Carries one network type code, fixed at construction; the constants name 0 as Wi-Fi and 1 as
 * mobile.
 */
package com.callato.caibeitv.entity;

/**
 * 网络监听事件
 */

public class NetWorkChangeEvent {
    public static int NET_WORK_WIFI = 0;
    public static int NET_WORK_MOBILE = 1;

    private int mType = 0;

    public NetWorkChangeEvent(int pType) {
        this.mType = pType;
    }

    public int getNetWorkInfo() {
        return this.mType;
    }


}
