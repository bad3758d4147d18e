/*
 * Exercises the Firebase services under Robolectric. The messaging service bound to
 * MESSAGING_EVENT turns a received message into a notification. That notification has a channel
 * and a tap intent that resolves only to the home activity. The same service stores a new token.
 * Starting home launches the config sync service, and the test expects its fetch to fail here. The
 * stored preferences must survive both that fetch and a direct call to syncProperties.
 */
package com.jalrinor.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalrinor.firebase.config.FirebaseConfigSyncService;
import com.jalrinor.firebase.message.MsskMessagingService;
import com.jalrinor.metro.lib.MetroHomeActivity;
import com.jalrinor.metro10.launcher.StartLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirebaseServicesTest {

	/**
	 * The manifest must bind the messaging event to MsskMessagingService before the service is
	 * created, so the tests fail if that declaration goes.
	 */
	private static MsskMessagingService messagingService() {
		Application app = RuntimeEnvironment.getApplication();
		ResolveInfo entry = app.getPackageManager().resolveService(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
		assertEquals(MsskMessagingService.class.getName(), entry.serviceInfo.name);
		return Robolectric.setupService(MsskMessagingService.class);
	}

	@Test
	public void receivedMessageIsPostedAsANotificationThatOpensTheLauncher() {
		Application app = RuntimeEnvironment.getApplication();
		Bundle data = new Bundle();
		// The gcm.n keys make the message carry a notification title and body.
		data.putString("gcm.n.e", "1");
		data.putString("gcm.n.title", "Update");
		data.putString("gcm.n.body", "New tiles are here");
		messagingService().onMessageReceived(new RemoteMessage(data));

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// 123 is the id under which the notification is looked up.
		Notification posted = shadowOf(manager).getNotification(123);
		assertEquals("Update", shadowOf(posted).getContentTitle().toString());
		assertEquals("New tiles are here", shadowOf(posted).getContentText().toString());
		// The channel named by the notification must have been created.
		assertNotNull(manager.getNotificationChannel(posted.getChannelId()));

		// another launchable app is installed: the tap still opens this one alone
		ComponentName other = new ComponentName("org.example.mail", "org.example.mail.Main");
		// A second app with a MAIN/LAUNCHER activity is added, so a tap intent that resolved by
		// action and category alone would match two activities.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(other,
				new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
		Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
		List<ResolveInfo> opens = app.getPackageManager().queryIntentActivities(tap, 0);
		// Exactly one match, the home activity, shows the tap intent is bound to this launcher.
		assertEquals(1, opens.size());
		assertEquals(MetroHomeActivity.class.getName(), opens.get(0).activityInfo.name);
	}

	@Test
	public void newTokenIsStored() {
		// The token goes straight into FIREBASE_ID_TOKEN.
		messagingService().onNewToken("token-42");
		assertEquals("token-42", FirebaseRuntimeProperty.FIREBASE_ID_TOKEN.get().getString());
	}

	@Test
	public void homeStartsTheConfigSyncWhichKeepsTheSettingsWhenTheFetchFails() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the values are in place before home starts the sync.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("theme_name", "Dark").putBoolean("system_overlay", true).putInt("drawer_sort", 2).commit();
		StartLauncher.startHome();
		Intent started;
		// startHome can start several services; the loop skips past them to the intent of the
		// config sync service.
		do {
			started = shadowOf(app).getNextStartedService();
		} while (!started.getComponent().getClassName().equals(FirebaseConfigSyncService.class.getName()));

		FirebaseConfigSyncService service = Robolectric.buildService(FirebaseConfigSyncService.class, started).create().get();
		// Idling the main looper runs the callbacks the service has posted; afterwards all three
		// stored values must be unchanged.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Dark", PreferenceManager.getDefaultSharedPreferences(app).getString("theme_name", null));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("system_overlay", false));
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("drawer_sort", 0));

		// a sync leaves the settings that Remote Config does not hold
		Method sync = FirebaseConfigSyncService.class.getDeclaredMethod("syncProperties", FirebaseRemoteConfig.class);
		sync.setAccessible(true);
		sync.invoke(service, FirebaseRemoteConfig.getInstance());
		assertEquals("Dark", PreferenceManager.getDefaultSharedPreferences(app).getString("theme_name", null));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("system_overlay", false));
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("drawer_sort", 0));
	}
}
