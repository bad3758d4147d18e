package com.gardabex.basic.weather;

import com.gardabex.basic.weather.bean.Weather;

/**
 * Both overloads signal failure by returning null instead of throwing, so callers must check the
 * result.
 */
public interface IWeatherService
{
	/**
	 * 
	 * @param latitude Latitude of the place to get the weather for.
	 * @param longitude Longitude of the place to get the weather for.
	 * @return Contains the weather data or null if failes.
	 */
	Weather readWeatherData(double latitude, double longitude);
	
	/**
	 * 
	 * @param _pos Where to get the weather for.
	 * @return Contains the weather data or null if failes.
	 */
	Weather readWeatherData(String _pos);
}
