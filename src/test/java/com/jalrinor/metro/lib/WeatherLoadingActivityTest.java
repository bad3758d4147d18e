/*
 * Runs WeatherLoadingActivity against a local stub weather server that reads its places from a CSV
 * file. Before each test, a new server is started and the app's weather service URL preference is
 * pointed at it. Location providers are turned off so the screen uses the place passed in the
 * intent. askForWeather launches the screen and waits until it finishes, then hands back its
 * shadow so each test can read the result code and the extras of the result intent. After each
 * test the server is stopped.
 */
package com.jalrinor.metro.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.gardabex.basic.weather.WeatherDataParser;
import com.gardabex.basic.weather.WeatherDataRequester;
import com.gardabex.basic.weather.bean.Weather;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Paths;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherLoadingActivityTest {

	private WeatherServer server;

	@Before
	public void startWeatherService() throws Exception {
		// Port 0 is passed and the URL below is built from getPort, so the test does not rely on a
		// fixed port.
		server = new WeatherServer(0, Paths.get("stubs/weatherserver/places.csv"));
		Application app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the URL is stored before any activity reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(WeatherDataRequester.PREF_SERVICE_URL,
				"http://127.0.0.1:" + server.getPort() + "/weather").commit();
		// no location fix: the screen uses the place it is asked for
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
	}

	@After
	public void stopWeatherService() {
		// Each test gets its own server from the @Before method, so each one must be stopped here.
		server.stop();
	}

	/**
	 * Builds the request intent with the place and with ads turned off, then runs the activity
	 * through its setup.
	 */
	private static ShadowActivity askForWeather(String place) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeatherLoadingActivity.class)
				.putExtra(WeatherLoadingActivity.EXTRA_LOCATION, place)
				.putExtra(WeatherLoadingActivity.EXTRA_SHOWAD, false);
		Activity screen = Robolectric.buildActivity(WeatherLoadingActivity.class, intent).setup().get();
		// Polls for up to 200 rounds of 50 ms, about 10 seconds. Sleeping lets work on other
		// threads go on, and idling runs whatever that work posted to the main looper.
		for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails here on a timeout, so the tests never read the result of a screen that has not
		// finished.
		assertTrue(screen.isFinishing());
		return shadowOf(screen);
	}

	@Test
	public void returnsTheWeatherOfThePlaceAskedFor() throws Exception {
		ShadowActivity screen = askForWeather("Innsbruck");

		assertEquals(Activity.RESULT_OK, screen.getResultCode());
		Intent result = screen.getResultIntent();
		assertEquals("Innsbruck", result.getStringExtra("location"));
		// snow above half a millimetre wins over rain and clouds
		assertEquals("anim_weather_snow", result.getStringExtra("drawable"));

		// The json extra is parsed back with the app's own parser. Float fields are compared with
		// small deltas, while the cloud percentage is an int and is compared exactly.
		Weather weather = WeatherDataParser.getWeather(result.getStringExtra("json"));
		assertEquals("Innsbruck", weather.getLocation().getCity());
		assertEquals("AT", weather.getLocation().getCountry());
		assertEquals(47.269f, weather.getLocation().getLatitude(), 1e-4);
		assertEquals("light snow", weather.getCurrentCondition().getDescription());
		assertEquals(88f, weather.getCurrentCondition().getHumidity(), 0);
		assertEquals(271.8f, weather.getTemperature().getTemperature(), 1e-3);
		assertEquals(270.1f, weather.getTemperature().getMinimumTemperature(), 1e-3);
		assertEquals(273.0f, weather.getTemperature().getMaximumTemperature(), 1e-3);
		assertEquals(1.5f, weather.getWind().getSpeed(), 1e-3);
		assertEquals(90, weather.getClouds().getPerc());
		assertEquals(0.3f, weather.getRain().getAmount(), 1e-3);
		assertEquals(2.4f, weather.getSnow().getAmount(), 1e-3);
	}

	@Test
	public void unknownPlaceReturnsNoWeather() throws Exception {
		// For a place the stub has no data for, the screen still finishes with RESULT_OK and
		// returns the location, but it leaves the json and drawable extras unset.
		ShadowActivity screen = askForWeather("Atlantis");

		assertEquals(Activity.RESULT_OK, screen.getResultCode());
		Intent result = screen.getResultIntent();
		assertEquals("Atlantis", result.getStringExtra("location"));
		assertNull(result.getStringExtra("json"));
		assertNull(result.getStringExtra("drawable"));
	}
}
