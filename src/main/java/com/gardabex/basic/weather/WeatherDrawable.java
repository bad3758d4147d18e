/*
 * Maps each weather kind to the name of an animated drawable resource, with kinds that lack their
 * own animation falling back to one shared name.
 */
package com.gardabex.basic.weather;

//Weather Icons
public enum WeatherDrawable
{
    SNOW,RAIN,STORM,HAIL,CLOUDY,LIGHTNING, SUN;

    public String getDrawableIdentier()
    {
        switch(this)
        {
            case RAIN: return "anim_weather_raining";
            case CLOUDY: return "anim_weather_cloudy";
            case SUN: return "anim_weather_sunny";
            case SNOW: return "anim_weather_snow";
            // STORM, HAIL and LIGHTNING all end up here.
            default: return "anim_raining_sunny";
        }
    }
}
