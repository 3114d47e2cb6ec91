// Stand-in for Rong push's RongPushClient: the stand-in posts no push notifications, so there are
// none of its own to clear.
package io.rong.push;

import android.content.Context;

public class RongPushClient {

    public static void clearAllPushNotifications(Context context) {
    }
}
