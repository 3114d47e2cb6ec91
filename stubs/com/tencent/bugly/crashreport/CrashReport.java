// Stand-in for Tencent Bugly's CrashReport (crash reporting cloud service): accepts the calls and keeps nothing.
package com.tencent.bugly.crashreport;

public class CrashReport {

    public static void postCatchedException(Throwable thr) {
    }
}
