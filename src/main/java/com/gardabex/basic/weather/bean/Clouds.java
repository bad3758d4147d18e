/*
 * Holds one cloud-cover value, which the parser takes from "clouds"."all".
 */
package com.gardabex.basic.weather.bean;

/**
 * Cloud cover in percent.
 */
public class Clouds
{
	private int perc;

	public int getPerc()
	{
		return perc;
	}

	public void setPerc(final int _perc)
	{
		this.perc = _perc;
	}
}
