/*
 * Fetches the weather service's answer as text for either a place name or a coordinate pair. Both
 * public methods build a query string and pass it to read, which takes the service address from
 * the default shared preferences on every call. So a changed address applies from the next request
 * on. Each call opens and closes its own connection and blocks until the answer arrives or a
 * timeout hits, and every failure comes back as null.
 */
package com.gardabex.basic.weather;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.jalrinor.basic.utils.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reads the weather of a place or of coordinates over HTTP from the weather service, whose address
 * is the preference PREF_SERVICE_URL: GET &lt;address&gt;?q=&lt;place&gt; or ?lat=..&amp;lon=...
 * Answers the service's JSON text, or null when the service can't be reached or doesn't know the
 * place.
 */
public class WeatherDataRequester
{
    private static final String TAG = LogHelper.makeLogTag(WeatherDataRequester.class);
    public static final String PREF_SERVICE_URL = "weather_service_url";
    private static final String DEFAULT_SERVICE_URL = "http://localhost:8089/weather";
    /**
     * Milliseconds, used for both connecting and reading, so each phase waits at most 10 seconds.
     */
    private static final int TIMEOUT = 10000;

    private final Context context;

    public WeatherDataRequester(final Context _context)
    {
        this.context = _context;
    }

    public String readWeatherData(final double latitude, final double longitude)
    {
        // Doubles join as Double.toString text: 48.1 and 11.5 give "lat=48.1&lon=11.5", which
        // needs no encoding.
        return read("lat=" + latitude + "&lon=" + longitude);
    }

    public String readWeatherData(final String place)
    {
        // A null place returns null without any network call.
        if (place == null)
        {
            return null;
        }
        try
        {
            // Spaces and other reserved characters are form-encoded, e.g. "New York" becomes
            // "New+York"; an encoding failure is an IOException and also yields null.
            return read("q=" + URLEncoder.encode(place, "UTF-8"));
        } catch (IOException e)
        {
            return null;
        }
    }

    private String read(final String query)
    {
        final String address = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_SERVICE_URL, DEFAULT_SERVICE_URL);
        HttpURLConnection connection = null;
        try
        {
            // The query is appended after "?" to the stored address as it stands. A malformed
            // address throws MalformedURLException, which the IOException handler below also
            // catches.
            connection = (HttpURLConnection) new URL(address + "?" + query).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // getResponseCode sends the request. Any answer other than 200, such as 404 for an
            // unknown place, returns null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                Log.w(TAG, "Weather service answered " + connection.getResponseCode() + " for " + query);
                return null;
            }
            final InputStream in = connection.getInputStream();
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; )
            {
                out.write(buffer, 0, n);
            }
            in.close();
            // The collected bytes are decoded as UTF-8 only after the whole body has been read, so
            // multibyte characters are never split.
            return out.toString("UTF-8");
        } catch (IOException e)
        {
            Log.e(TAG, "Weather service not reachable at " + address, e);
            return null;
        } finally
        {
            // Runs on every path, including the early null return for a non-200 answer.
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }
}
