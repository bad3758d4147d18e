/*
 * Aggregates one weather reading: condition, temperature, wind, rain, snow, clouds, location and
 * the raw source text. Wind, rain, snow and clouds start as fresh empty objects that setters can
 * replace. Location stays null until setLocation is called.
 */
package com.gardabex.basic.weather.bean;

public class Weather {
	/**
	 * Final with no setter, so callers fill it through getCurrentCondition and cannot swap it. The
	 * same holds for temperature.
	 */
	private final CurrentCondition currentCondition = new CurrentCondition();
	private final Temperature temperature = new Temperature();
	private Wind wind = new Wind();
	private Rain rain = new Rain();
	private Snow snow = new Snow();
	private Clouds clouds = new Clouds();
	private Location location;

	/**
	 * iconData has no accessor in this class and stays null.
	 */
	private byte[] iconData;
	private String raw;

	public void setLocation(final Location _location) {
		this.location = _location;
	}

	public Snow getSnow() {
		return snow;
	}

	public Location getLocation() {
		return location;
	}

	public void setClouds(final Clouds _clouds) {
		this.clouds = _clouds;
	}

	public void setSnow(final Snow _snow) {
		this.snow = _snow;
	}

	public void setWind(final Wind _wind) {
		this.wind = _wind;
	}

	public void setRain(final Rain _rain) {
		this.rain = _rain;
	}

	public CurrentCondition getCurrentCondition() {
		return currentCondition;
	}

	public Temperature getTemperature() {
		return temperature;
	}

	public Wind getWind() {
		return wind;
	}

	public Rain getRain() {
		return rain;
	}

	public Clouds getClouds() {
		return clouds;
	}

	public void setRaw(String _raw) {
		this.raw = _raw;
	}

	public String getRaw() {
		return raw;
	}
}
