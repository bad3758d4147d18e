/*
 * Declares three shared string constants used as keys for location, data and image values.
 */
package com.gardabex.basic.weather;

public interface IWeatherLoading
{
    String INTENT_LOCATION = "location";
    String INTENT_DATA = "json";
    String INTENT_IMAGE = "drawable";
}
