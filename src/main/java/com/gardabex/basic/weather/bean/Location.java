/*
 * Plain holder for the city name, country and coordinates of a reading. The parser leaves country
 * null and both coordinates 0 when the answer lacks them.
 */
package com.gardabex.basic.weather.bean;

/**
 * The place the weather is for.
 */
public class Location
{
	private String city;
	private String country;
	/**
	 * Stored as float, so the parser narrows the JSON doubles.
	 */
	private float latitude;
	private float longitude;

	public String getCity()
	{
		return city;
	}

	public void setCity(final String _city)
	{
		this.city = _city;
	}

	public String getCountry()
	{
		return country;
	}

	public void setCountry(final String _country)
	{
		this.country = _country;
	}

	public float getLatitude()
	{
		return latitude;
	}

	public void setLatitude(final float _latitude)
	{
		this.latitude = _latitude;
	}

	public float getLongitude()
	{
		return longitude;
	}

	public void setLongitude(final float _longitude)
	{
		this.longitude = _longitude;
	}
}
