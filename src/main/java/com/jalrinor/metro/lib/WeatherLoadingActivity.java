/*
 * Shows a loading screen that fetches weather for a city and returns it to the caller as an
 * activity result, optionally with an interstitial ad. onCreate reads the city and the ad flag
 * from the extras, starts location updates that write currentLocation, and then runs
 * WeatherLoadingTask in the background. The task waits briefly for a location fix, replaces the
 * city with the geocoded locality when it finds one, downloads the weather and sets the result.
 * The activity finishes only once the task is done and, when ads are on, the ad has loaded or
 * failed, whichever comes last.
 */
package com.jalrinor.metro.lib;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.gui.ad.AdListenerAdapter;
import com.jalrinor.gui.ad.AdvertismentActivity;
import com.jalrinor.gui.analytics.AnalyticsManager;
import com.gardabex.basic.weather.IWeatherLoading;
import com.gardabex.basic.weather.IWeatherService;
import com.gardabex.basic.weather.WeatherContainer;
import com.gardabex.basic.weather.WeatherDrawable;
import com.gardabex.basic.weather.WeatherService;
import com.gardabex.basic.weather.bean.Weather;
import com.gardabex.win8.lib.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class WeatherLoadingActivity extends AdvertismentActivity implements LocationListener, IWeatherLoading {

	public static final String EXTRA_SHOWAD = "ad";
	public static final String EXTRA_LOCATION = "location";
	public static final String DEFAULT_LOCATION = "Vienna";

	/**
	 * Starts as true, but onCreate overwrites it whenever the intent carries extras.
	 */
	private boolean showAdd = true;
	/**
	 * Created on the main thread in onCreate, so Runnables that the background task posts through
	 * it run on the UI thread.
	 */
	private Handler mHandler;
	/**
	 * Written by location callbacks on the main thread and read by the task's polling loop on a
	 * worker thread, so it must stay volatile.
	 */
	private volatile Location currentLocation;
	/**
	 * Assigned in getCurrentLocation; onDestroy unregisters it only when it was set.
	 */
	private LocationListener locationListener;
	/**
	 * Set to true in onPostExecute after the result is set; the ad callbacks check it so they
	 * never finish before the weather is in.
	 */
	private boolean loaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AnalyticsManager.initializeAnalyticsTracker(this.getApplicationContext());
		AnalyticsManager.sendScreenView("Weather");

		mHandler = new Handler();

		String city = DEFAULT_LOCATION;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Bundle getters return defaults for missing keys, so city falls back to
			// DEFAULT_LOCATION and showAdd becomes false when the extras lack them.
			city = extras.getString(EXTRA_LOCATION, DEFAULT_LOCATION);
			showAdd = extras.getBoolean(EXTRA_SHOWAD);
		} else {
			Toast.makeText(this, "Somethin stranged happen. Are you using the latest launcher version?", Toast.LENGTH_SHORT).show();
		}

        // Returns a last known fix or null; fixes that arrive later keep updating currentLocation
        // through the listener while the task waits.
        currentLocation = getCurrentLocation();
		
		WeatherLoadingTask task = new WeatherLoadingTask();
		task.execute(city);
	}

	@Override
	protected void onDestroy() {
		// Stops the updates so the listener no longer receives fixes or holds on to the activity
		// after it is gone.
		if (locationListener != null) {
			LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			if (locationManager != null) {
				locationManager.removeUpdates(locationListener);
			}
		}
		super.onDestroy();
	}

	@Override
	protected void loadAddUnitID() {
		publisherId = getString(R.string.advertisement_weather_id);
	}

	@Override
	protected void loadAd() {
		// With ads off nothing is loaded and adLoaded is never set here, so onPostExecute finishes
		// on its own.
		if (showAdd) {
			super.loadAd();

			// add callback
			if (interstitial != null) {
				interstitial.setAdListener(new AdListenerAdapter() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);

						// A failed load counts as settled just like a success, so the screen never
						// waits forever for an ad. It finishes here only if the weather has
						// already arrived; otherwise onPostExecute finishes later.
						adLoaded = true;
						if (!(WeatherLoadingActivity.this.isFinishing()) && loaded) {
							finish();
						}
					}

					@Override
					public void onAdLoaded() {
						super.onAdLoaded();

						adLoaded = true;
						if (!(WeatherLoadingActivity.this.isFinishing()) && loaded) {
							finish();
						}
					}

				});
			}
		}
	}


	private void makeUseOfNewLocation(Location location) {
        currentLocation = location;
    }

	/**
	 * Asks the network provider first and falls back to GPS only when the network has no last
	 * known fix. Both register the same listener with 1 second and 0 meter thresholds, so every
	 * fix updates currentLocation. Returns null when both providers are off (after a toast), when
	 * neither provider has a last fix, or when an exception, such as a missing permission, is
	 * caught.
	 */
	private Location getCurrentLocation() {
		Location location = null;
		// The minimum time between updates in milliseconds
        long MIN_TIME_BW_UPDATES = 1000; // 1 second
        // The minimum distance to change Updates in meters
        float MIN_DISTANCE_CHANGE_FOR_UPDATES = 0; // 0 meters  

        // Declaring a Location Manager
        LocationManager locationManager;

        // flag for GPS status
        boolean isGPSEnabled;

        // flag for network status
        boolean isNetworkEnabled;
        
        // request for location
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Called when a new location is found by the network location provider.
                makeUseOfNewLocation(location);
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {}

            public void onProviderEnabled(String provider) {}

            public void onProviderDisabled(String provider) {}
          };
		
		try {
			locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!isGPSEnabled && !isNetworkEnabled) {
                Toast.makeText(this, getString(R.string.weather_enable_location_tracking), Toast.LENGTH_SHORT).show();
            } else {
                // First get location from Network Provider
                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                             location.getLatitude();
                             location.getLongitude();
                        }
                    }
                }
                // if GPS Enabled get lat/long using GPS Services
                if (isGPSEnabled && location == null) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location != null) {
                             location.getLatitude();
                             location.getLongitude();
                        }
                    }
                }
            }

		} catch (Exception e) {
			e.printStackTrace();
		}
		return location;
	}

	@Override
	public void onLocationChanged(Location location) {

	}


	@Override
	public void onProviderDisabled(String provider) {

	}


	@Override
	public void onProviderEnabled(String provider) {

	}


	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * doInBackground polls for a location, geocodes it and downloads the weather; onPostExecute
	 * then runs on the UI thread, sets the result and decides whether to finish.
	 */
	private class WeatherLoadingTask extends AsyncTask<String, Void, WeatherContainer> {
		private static final String TAG = "WeatherLoadingTask";

		@Override
		protected WeatherContainer doInBackground(String... params) {
			// select the location
			String city = params[0];

			// special handling for current location selection
			LocationManager locationManager = (LocationManager) WeatherLoadingActivity.this.getSystemService(LOCATION_SERVICE);

            // getting GPS status
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            
            // The loop runs while tries is 0 through 3, so it sleeps at most four times, about
            // four seconds. It stops as soon as a fix arrives and is skipped entirely when both
            // providers are off.
            int tries = 0;
            int maxTries = 3;
            while(tries <= maxTries && currentLocation == null && (isGPSEnabled || isNetworkEnabled)) {
            	// wait for location information
            	try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
            	tries++;
            }
            
			Location l = currentLocation;
			String geoCity = null;
			if(l != null) {
				double longitude = l.getLongitude();
				double latitude = l.getLatitude();

				if (Geocoder.isPresent()) {
					Geocoder geocoder = new Geocoder(WeatherLoadingActivity.this, Locale.getDefault());
					try {
						// Requests up to two addresses and keeps the first one with a non-empty
						// locality; a null list, empty localities or an IOException leave geoCity
						// null.
						List<Address> fromLocation = geocoder.getFromLocation(latitude, longitude, 2);
						for (int i = 0; fromLocation != null && i < fromLocation.size(); i++) {
							Address add = fromLocation.get(i);
							String s = add.getLocality();
							if (!TextUtils.isEmpty(s)) {
								geoCity = s;
								break;
							}
							Log.d("WeatherActivity", "Adress=" + add);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// With no geocoded locality, the requested city (or DEFAULT_LOCATION) is used, and the
			// user is told through a toast posted to the main thread.
			if (geoCity != null) {
				city = geoCity;
			} else {
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(WeatherLoadingActivity.this, getString(R.string.weather_no_location_found), Toast.LENGTH_SHORT).show();
					}
				});
			}
			// Download the weather data
			IWeatherService service = new WeatherService(getApplicationContext());
			Weather weather = service.readWeatherData(city);

			String weatherDrawable = null;
			// getWeatherDrawable dereferences weather and its parts, so a null weather from the
			// service throws here. The throwable is logged, the image stays null, and the city is
			// still returned.
			try {
				weatherDrawable = getWeatherDrawable(weather);
			} catch (Throwable t) {
				t.printStackTrace();
				Log.e(TAG, t.getMessage(), t);
			}

			WeatherContainer data = new WeatherContainer();
			if (weather != null) {
				data.setWeatherData(weather.getRaw());
			}
			data.setImage(weatherDrawable);
			data.setLocation(city);

			return data;
		}

		@Override
		protected void onPostExecute(WeatherContainer weather) {
			super.onPostExecute(weather);

			if (weather != null) {
				Intent data = new Intent();
				data.putExtra("json", weather.getWeatherData());
				data.putExtra("location", weather.getLocation());
				data.putExtra("drawable", weather.getImage());
				setResult(RESULT_OK, data);
			} else {
				setResult(RESULT_CANCELED);
			}

			// If ads are on but not yet settled, finishing is left to the ad listener, which will
			// then see loaded as true.
			loaded = true;
			if (!showAdd) {
				finish();
			} else if (adLoaded && !(WeatherLoadingActivity.this.isFinishing())) {
				finish();
			}

		}
	}

	/**
	 * A ready interstitial is shown just before closing, but only while hitCount is below 3;
	 * onKeyDown increments hitCount on every key press. For example, after the third key press the
	 * activity closes without showing the ad.
	 */
	@Override
	public void finish() {
		if (interstitial != null && interstitial.isLoaded()) {
			if(hitCount < 3) {
				interstitial.show();
			}
		}
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		hitCount++;
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Picks one icon by priority: snow above 0.5, otherwise rain above 0.5, otherwise cloud cover
	 * above 20, otherwise sun. For snow 0.2, rain 1.0 and clouds 80 the result is RAIN, because
	 * rain is checked before clouds.
	 */
	private String getWeatherDrawable(Weather weather) {
		// default sun
		WeatherDrawable weatherDrawable = WeatherDrawable.SUN;
		if (weather.getSnow().getAmount() > .5) {
			weatherDrawable = WeatherDrawable.SNOW;
		} else if (weather.getRain().getAmount() > .5) {
			weatherDrawable = WeatherDrawable.RAIN;
		} else if (weather.getClouds().getPerc() > 20) {
			weatherDrawable = WeatherDrawable.CLOUDY;
		}
		return weatherDrawable.getDrawableIdentier();
	}

}
