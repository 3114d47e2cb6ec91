// Stand-in for Polyv's PolyvCommonLog: error lines go to android.util.Log.
package com.easefun.polyvsdk.log;

import android.util.Log;

public class PolyvCommonLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
