package com.gardabex.basic.weather.bean;

/**
 * Wind speed in metres per second.
 */
public class Wind
{
	private float speed;

	public float getSpeed()
	{
		return speed;
	}

	public void setSpeed(final float _speed)
	{
		this.speed = _speed;
	}
}
