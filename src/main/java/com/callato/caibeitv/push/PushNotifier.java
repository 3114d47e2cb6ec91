/*
 * Shows and clears the app's message notification through the system NotificationManager, with the
 * application instance as the context. showNotification posts one notification under a fixed ID
 * that opens MainActivity when tapped, and init or cancelNotifications clear it once the user is
 * back in the app.
 */
package com.callato.caibeitv.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.activity.MainActivity;

import com.gartaria.caibeitv.R;

public class PushNotifier {

	/**
	 * Every post reuses this ID, so a new message replaces the notification already on screen
	 * instead of adding a second one.
	 */
	private static final int NOTIFICATION_ID = 1;

	/**
	 * The user is back in the app: the notifications posted for messages are no longer needed.
	 */
	public static void init() {
		cancelNotifications();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static void showNotification(String content) {
		Context mContext = MainApplication.getInstance();
		NotificationManager nm = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = null;

		Intent intent = new Intent(mContext, MainActivity.class);
		
		PendingIntent mainIntent = PendingIntent.getActivity(mContext, 0,
				intent, 0);
		
		//获取一个Notification构造器
	    Notification.Builder nb = new Notification.Builder(mContext);
	    nb.setSmallIcon(R.mipmap.ic_launcher).setTicker("您有新短消息，请注意查收！").setContentTitle(mContext.getResources().getString(R.string.app_name)).setContentText(content).setDefaults(Notification.DEFAULT_ALL).setContentIntent(mainIntent);
	        
	   // Builder.build() only exists from Jelly Bean (API 16). Older releases need the deprecated
	   // getNotification(), which is why the suppress annotations are on this method.
	   if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
		   notification = nb.getNotification();
		} else {
			notification = nb.build();
		}
		// Auto-cancel makes the system remove the notification as soon as the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		nm.notify(NOTIFICATION_ID, notification);

	}

	public static void cancelNotifications() {

		NotificationManager nm = (NotificationManager) MainApplication
				.getInstance().getSystemService(
						Context.NOTIFICATION_SERVICE);
		// cancelAll clears every notification this app has posted, not only the one under
		// NOTIFICATION_ID.
		nm.cancelAll();
	}

}
