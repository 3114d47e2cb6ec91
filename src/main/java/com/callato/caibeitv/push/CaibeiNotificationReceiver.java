/*
 * Handles push events from the RongCloud push SDK. When a notification arrives, its push content
 * is handed to PushNotifier to be shown. When the user taps a notification, the app's splash
 * screen is launched. Both callbacks return true.
 */
package com.callato.caibeitv.push;

import android.content.Context;
import android.content.Intent;

import com.callato.caibeitv.utils.LogUtils;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class CaibeiNotificationReceiver extends PushMessageReceiver {
	@Override
	public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
		LogUtils.e("CaibeiNotificationReceiver", "收到唤醒消息sss");
		PushNotifier.showNotification(pushNotificationMessage.getPushContent());
		return true;
	}

	@Override
	public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
		Intent intent = new Intent();
		// The first argument is the application id, which can differ from the Java package of the
		// activity class named in the second argument.
		intent.setClassName("com.gartaria.caibeitv", "com.callato.caibeitv.activity.SplashActivity");
		// A receiver context is not an Activity, so Android refuses to start an activity from it
		// unless FLAG_ACTIVITY_NEW_TASK is set.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		LogUtils.e("CaibeiNotificationReceiver", "收到唤醒消息sss" + pushNotificationMessage.toString());
		return true;
	}
}
