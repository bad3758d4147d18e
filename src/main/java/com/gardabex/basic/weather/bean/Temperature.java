/*
 * Holds a current, minimum and maximum temperature as floats and formats the current one in a
 * chosen scale. The formatting treats the stored value as Kelvin, converts it, rounds it to one
 * decimal and appends the scale's indicator. The no-argument form uses Celsius.
 */
package com.gardabex.basic.weather.bean;

import java.text.DecimalFormat;

public class Temperature
{
	public enum TemperatureScale
	{
		KELVIN,FAHRENHEIT,CELSIUS,RANKINE;

        public String getIndicator()
        {
            switch(this)
            {
                case KELVIN: return "K";
                case FAHRENHEIT: return "üF";
                case RANKINE: return "R";
                default: case CELSIUS: return"Cü";
            }
        }
	}
	
	private float temp;
	private float minTemp;
	private float maxTemp;
	
	public float getTemperature()
	{
		return temp;
	}

	public void setTemperature(final float _temp)
	{
		this.temp = _temp;
	}

	public float getMinimumTemperature()
	{
		return minTemp;
	}

	public void setMinimumTemperature(final float _minTemp)
	{
		this.minTemp = _minTemp;
	}
	
	public float getMaximumTemperature()
	{
		return maxTemp;
	}

	/**
	 * Despite the get prefix, this stores the maximum, and it is the only way to set maxTemp.
	 */
	public void getMaximumTemperature(final float _maxTemp)
	{
		this.maxTemp = _maxTemp;
	}
	
	public String getTemperatureString()
	{
		return getTemperatureString(TemperatureScale.CELSIUS);
	}
	
	// The stored temperature is in Kelvin.
	public String getTemperatureString(TemperatureScale _scale)
	{
        final double t = getTemperature();

        double f = 0;
        // A null scale throws NullPointerException at this switch.
        switch(_scale)
        {
            case CELSIUS: f = t-273.15; break;
            // For example, 300 K gives 1.8 * 26.85 + 32, which is about 80.3.
            case FAHRENHEIT: f =  ((1.8*(t-273.15))+32.0); break;
            case KELVIN: f= t; break;
            // Rankine is Kelvin times 1.8, so 300 K gives 540.
            case RANKINE: f= 1.8*t; break;
        }

        // The pattern drops a leading zero, so 0.5 prints as .5, and DecimalFormat rounds
        // half-even by default.
        final DecimalFormat df = new DecimalFormat("#.0");
        return df.format(f)+_scale.getIndicator();
	}
}
