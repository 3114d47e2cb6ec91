// Stand-in for the Baidu map SDK's SDKInitializer (map engine start-up): nothing to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
