/*
 * Read-only holder of a sensor name and reading. The native side writes the fields, and Java reads
 * them through the two getters.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

/**
 * One temperature sensor reading, in degrees Celsius.
 */
@JNIimplement
public class RTemperatureSensorData
{
	@JNIimplement private RString _name;
	@JNIimplement private double _value;
	
	@JNIimplement
	public RTemperatureSensorData()
	{
		_name = new RString();
		_value = 0;
	}
	
	public RString name()
	{
		return _name;
	}
	
	public double value()
	{
		return _value;
	}
}
