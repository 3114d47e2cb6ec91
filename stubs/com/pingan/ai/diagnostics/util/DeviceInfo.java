// Stand-in for the Pingan face SDK's DeviceInfo: a line describing the device, from android.os.Build.
package com.pingan.ai.diagnostics.util;

import android.os.Build;

public class DeviceInfo {

    public static String getInfo() {
        return "\nmanufacturer:" + Build.MANUFACTURER + " model:" + Build.MODEL
                + " android:" + Build.VERSION.RELEASE + " sdk:" + Build.VERSION.SDK_INT;
    }
}
