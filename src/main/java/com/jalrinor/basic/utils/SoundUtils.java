/*
 * Switches the device between a silenced state and an audible one through AudioManager and a
 * system setting. Passing true sets the ringer to silent and mutes the system, notification,
 * alarm, ring and music streams. It also turns ringer and notification vibration off and writes 0
 * to the haptic feedback setting. Passing false applies the opposite fixed values, and each step
 * is logged.
 */
package com.jalrinor.basic.utils;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.Log;

public class SoundUtils {

	public static void mute(final Context _ctx, final boolean _isOn) {

		final AudioManager audioManager = (AudioManager) _ctx.getSystemService(Context.AUDIO_SERVICE);

		// True selects the silent branch.
		if (_isOn) {
			Log.i("onToggleIsChecked", "ToggleClick Is On");

			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			Log.i("RINGER_MODE_SILENT", "Set to true");
			audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
			Log.i("STREAM_SYSTEM", "Set to true");
			audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
			Log.i("STREAM_NOTIFICATION", "Set to true");
			audioManager.setStreamMute(AudioManager.STREAM_ALARM, true);
			Log.i("STREAM_ALARM", "Set to true");
			audioManager.setStreamMute(AudioManager.STREAM_RING, true);
			Log.i("STREAM_RING", "Set to true");
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
			Log.i("STREAM_MUSIC", "Set to true");

			AudioManager am = (AudioManager) _ctx.getSystemService(Context.AUDIO_SERVICE);
			am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			// Vibration is switched off for ringer and notifications so the silent state also
			// stops vibrating.
			audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
			audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
			// Writing a Settings.System value needs the app to be allowed to modify system
			// settings; nothing is caught here, so a refusal propagates to the caller.
			Settings.System.putInt(_ctx.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);


		} else {
			Log.i("onToggleIsChecked", "ToggleClick Is Off");
			// The off branch sets fixed values (normal ringer, vibration on, haptic feedback on)
			// rather than restoring what was set before muting.
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			Log.i(".RINGER_MODE_NORMAL", "Set to true");
			audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
			Log.i("STREAM_SYSTEM", "Set to False");
			audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
			Log.i("STREAM_NOTIFICATION", "Set to False");
			audioManager.setStreamMute(AudioManager.STREAM_ALARM, false);
			Log.i("STREAM_ALARM", "Set to False");
			audioManager.setStreamMute(AudioManager.STREAM_RING, false);
			Log.i("STREAM_RING", "Set to False");
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			Log.i("STREAM_MUSIC", "Set to False");

			AudioManager am = (AudioManager) _ctx.getSystemService(Context.AUDIO_SERVICE);
			am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
			audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
			Settings.System.putInt(_ctx.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);

		}
		// Logged after either branch completes.
		Log.i("onToggleClicked", "ToggleClick Event Ended");
	}

}
