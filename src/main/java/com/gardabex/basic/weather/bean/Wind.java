package com.gardabex.basic.weather.bean;

/**
 * Wind speed in metres per second and the direction it comes from, in degrees.
 */
public class Wind
{
	private float speed;
	private float deg;

	public float getSpeed()
	{
		return speed;
	}

	public void setSpeed(final float _speed)
	{
		this.speed = _speed;
	}

	public float getDeg()
	{
		return deg;
	}

	public void setDeg(final float _deg)
	{
		this.deg = _deg;
	}
}
