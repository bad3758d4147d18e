package com.jalrinor.metro.lib.prefs;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.jalrinor.gui.utils.VersionUtils;

/**
 * Runs while a user without the pro version keeps custom settings: WinVersionUtils starts it
 * when custom values appear and stops it when they are gone. The settings may be tried for
 * TRIAL_TIME; then, unless the user has the pro version by now, they go back to their defaults.
 */
public class PreferenceResetService extends Service {

	/** How long custom settings are kept before the reset: 10 minutes. */
	public static final long TRIAL_TIME = 10 * 60 * 1000L;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable reset = new Runnable() {
		@Override
		public void run() {
			if (!VersionUtils.isProVersion(PreferenceResetService.this)) {
				MetroRuntimeProperty.resetCustomValues();
			}
			stopSelf();
		}
	};

	/**
	 * The trial time starts once, when the service is created; later starts keep it.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		handler.postDelayed(reset, TRIAL_TIME);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(reset);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
