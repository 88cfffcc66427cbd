/*
 * Result holder that the native export reader fills. Both fields are public, and _devices starts
 * as an empty array.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

/**
 * Result of reading an encrypted site export: _result 0 ok, -2/-5 wrong password, 1 no data,
 * other values a load failure; _devices holds the sites read.
 */
@JNIimplement
public class RIRASExportData
{
	@JNIimplement public int _result;
	@JNIimplement public RDeviceInfo[] _devices;
	
	@JNIimplement
	public RIRASExportData()
	{
		_result = 0;
		_devices = new RDeviceInfo[0];
	}
}
