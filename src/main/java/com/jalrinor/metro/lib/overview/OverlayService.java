package com.jalrinor.metro.lib.overview;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service that shows a view over other apps. It runs in the foreground with the notification its
 * subclass builds, so the system keeps the overlay alive.
 */
public abstract class OverlayService extends Service {

	/**
	 * The notification that tells the user the overlay is running.
	 */
	protected abstract Notification foregroundNotification(int notificationId);

	public void moveToForeground(int notificationId) {
		startForeground(notificationId, foregroundNotification(notificationId));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		stopForeground(true);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
