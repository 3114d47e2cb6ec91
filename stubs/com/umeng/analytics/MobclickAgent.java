// Stand-in for Umeng's MobclickAgent (analytics cloud service): accepts the calls and keeps nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
