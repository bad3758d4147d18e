package com.gardabex.basic.weather.bean;

/**
 * The weather now: a description and the humidity in percent.
 */
public class CurrentCondition
{
	private String description;
	private float humidity;

	public String getDescription()
	{
		return description;
	}

	public void setDescription(final String _description)
	{
		this.description = _description;
	}

	public float getHumidity()
	{
		return humidity;
	}

	public void setHumidity(final float _humidity)
	{
		this.humidity = _humidity;
	}
}
