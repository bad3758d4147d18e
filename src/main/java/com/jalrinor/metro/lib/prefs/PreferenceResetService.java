package com.jalrinor.metro.lib.prefs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while a user without the pro version keeps custom settings: WinVersionUtils starts it
 * when custom values appear and stops it when they are gone.
 */
public class PreferenceResetService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
