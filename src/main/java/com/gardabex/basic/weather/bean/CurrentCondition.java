package com.gardabex.basic.weather.bean;

/**
 * The weather now: its kind (e.g. "Rain"), a description, humidity in percent and pressure in hPa.
 */
public class CurrentCondition
{
	private String condition;
	private String description;
	private float humidity;
	private float pressure;

	public String getCondition()
	{
		return condition;
	}

	public void setCondition(final String _condition)
	{
		this.condition = _condition;
	}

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

	public float getPressure()
	{
		return pressure;
	}

	public void setPressure(final float _pressure)
	{
		this.pressure = _pressure;
	}
}
