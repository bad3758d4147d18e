/*
 * Turns the weather service's JSON text into a Weather in a single pass, filling a Location and
 * the condition, temperature, wind, clouds, rain and snow parts as it goes. "name" and "main" must
 * be present, or a JSONException ends the parse with no Weather returned. Every other block is
 * optional and, when absent, leaves its part as Weather already had it.
 */
package com.gardabex.basic.weather;

import com.gardabex.basic.weather.bean.Clouds;
import com.gardabex.basic.weather.bean.Location;
import com.gardabex.basic.weather.bean.Rain;
import com.gardabex.basic.weather.bean.Snow;
import com.gardabex.basic.weather.bean.Weather;
import com.gardabex.basic.weather.bean.Wind;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the weather service's JSON answer into a Weather: "name", "coord" {lat, lon}, "sys"
 * {country}, "weather" [{description}], "main" {temp, temp_min, temp_max (Kelvin), humidity},
 * "wind" {speed}, "clouds" {all} and "rain"/"snow" {"3h"}; the last four may be
 * missing, and then stay empty.
 */
public class WeatherDataParser
{
    public static Weather getWeather(final String data) throws JSONException
    {
        // Text that is not a JSON object throws JSONException here, before anything is built.
        final JSONObject json = new JSONObject(data);
        final Weather weather = new Weather();
        // The unparsed answer is kept on the Weather as well.
        weather.setRaw(data);

        final Location location = new Location();
        // getString throws when "name" is missing, so an answer without a place name fails as a
        // whole.
        location.setCity(json.getString("name"));
        // optJSONObject gives null when "coord" is absent or not an object; latitude and longitude
        // then keep the float default 0.
        final JSONObject coord = json.optJSONObject("coord");
        if (coord != null)
        {
            location.setLatitude((float) coord.getDouble("lat"));
            location.setLongitude((float) coord.getDouble("lon"));
        }
        final JSONObject sys = json.optJSONObject("sys");
        if (sys != null)
        {
            // When "country" is absent the null fallback leaves country null rather than an empty
            // string.
            location.setCountry(sys.optString("country", null));
        }
        weather.setLocation(location);

        final JSONArray conditions = json.optJSONArray("weather");
        // Only the first entry of the array is read. An empty or missing array leaves the
        // description unset.
        if (conditions != null && conditions.length() > 0)
        {
            final JSONObject condition = conditions.getJSONObject(0);
            weather.getCurrentCondition().setDescription(condition.optString("description", null));
        }

        // getJSONObject throws when "main" is missing, so the temperatures are required.
        final JSONObject main = json.getJSONObject("main");
        weather.getTemperature().setTemperature((float) main.getDouble("temp"));
        // A missing bound falls back to "temp": {"temp": 280.5} alone gives a minimum of 280.5.
        weather.getTemperature().setMinimumTemperature((float) main.optDouble("temp_min", main.getDouble("temp")));
        weather.getTemperature().getMaximumTemperature((float) main.optDouble("temp_max", main.getDouble("temp")));
        // Missing humidity is stored as 0, not left unset.
        weather.getCurrentCondition().setHumidity((float) main.optDouble("humidity", 0));

        final JSONObject windJson = json.optJSONObject("wind");
        // Each optional block gets a fresh bean only when present; a present block with a missing
        // value stores 0.
        if (windJson != null)
        {
            final Wind wind = new Wind();
            wind.setSpeed((float) windJson.optDouble("speed", 0));
            weather.setWind(wind);
        }

        final JSONObject cloudsJson = json.optJSONObject("clouds");
        if (cloudsJson != null)
        {
            final Clouds clouds = new Clouds();
            clouds.setPerc(cloudsJson.optInt("all", 0));
            weather.setClouds(clouds);
        }

        final JSONObject rainJson = json.optJSONObject("rain");
        if (rainJson != null)
        {
            final Rain rain = new Rain();
            // Only the "3h" key is read: {"rain": {"1h": 2}} gives an amount of 0.
            rain.setAmount((float) rainJson.optDouble("3h", 0));
            weather.setRain(rain);
        }

        final JSONObject snowJson = json.optJSONObject("snow");
        if (snowJson != null)
        {
            final Snow snow = new Snow();
            snow.setAmount((float) snowJson.optDouble("3h", 0));
            weather.setSnow(snow);
        }
        return weather;
    }
}
