package com.gardabex.basic.weather.bean;

/**
 * Snow of the last three hours, in millimetres.
 */
public class Snow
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
