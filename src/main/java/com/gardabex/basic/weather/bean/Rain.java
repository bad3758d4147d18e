package com.gardabex.basic.weather.bean;

/**
 * Rain of the last three hours, in millimetres.
 */
public class Rain
{
	private float amount;

	public float getAmount()
	{
		return amount;
	}

	public void setAmount(final float _amount)
	{
		this.amount = _amount;
	}
}
