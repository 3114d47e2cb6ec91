/*
 * Groups the custom permission names used by the push features as string constants under one
 * nested class.
 */
package com.gartaria.caibeitv;

/**
 * 推送相关的自定义权限名
 */

public final class PushPermissions {

    public static final class Permissions {
        /**
         * Each name carries the application ID as its prefix, so it is distinct to this package.
         */
        public static final String PROCESS_PUSH_MSG = "com.zjgdxy.caibeitv.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.zjgdxy.caibeitv.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.zjgdxy.caibeitv.permission.PUSH_WRITE_PROVIDER";
        public static final String MIPUSH_RECEIVE = "com.zjgdxy.caibeitv.permission.MIPUSH_RECEIVE";
        public static final String RONG_ACCESS_RECEIVER = "com.zjgdxy.caibeitv.permission.RONG_ACCESS_RECEIVER";
    }
}
