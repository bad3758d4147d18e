/*
 * Turns a position into a Weather object. WeatherDataRequester, built from the stored Context,
 * fetches the raw data, and WeatherDataParser converts it. Any throwable from parsing is caught,
 * so the caller gets null instead.
 */
package com.gardabex.basic.weather;

import android.content.Context;
import android.util.Log;

import com.jalrinor.basic.utils.LogHelper;
import com.gardabex.basic.weather.bean.Weather;

public class WeatherService implements IWeatherService
{
    private static final String TAG = LogHelper.makeLogTag(WeatherService.class);
    private final Context context;

    public WeatherService(final Context _context)
    {
        this.context = _context;
    }

    @Override
    public Weather readWeatherData(final double latitude, final double longitude)
    {

        // A new requester is made on every call, and an exception thrown by it is not caught here,
        // so it reaches the caller.
        String data = (new WeatherDataRequester(context)).readWeatherData(latitude, longitude);
        Weather weather = null;

        // Catching Throwable means any parse failure, errors included, leaves weather null, which
        // matches the interface's null-on-failure contract.
        try
        {
            weather = WeatherDataParser.getWeather(data);
        } catch (Throwable t)
        {
            t.printStackTrace();
            Log.e(TAG, t.getMessage(), t);
        }

        return weather;
    }

    @Override
    public Weather readWeatherData(String _pos)
    {
        String data = (new WeatherDataRequester(context)).readWeatherData(_pos);

        Weather weather = null;
        // Same handling as the coordinate version, except the failure is only printed as a stack
        // trace and not logged through Log.
        try
        {
            weather = WeatherDataParser.getWeather(data);
        } catch (Throwable t)
        {
            t.printStackTrace();
        }
        return weather;
    }
}
