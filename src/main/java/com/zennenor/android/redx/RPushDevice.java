/*
 * Holds one push registration: app id, device id, token, name and a six-byte MAC address. The
 * constructor allocates every holder once, and both set methods copy into those same objects, so
 * references taken from the getters stay valid and see later values.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public class RPushDevice
{
	@JNIimplement private RString _appId;
	@JNIimplement private RString _deviceId;
	@JNIimplement private RString _deviceToken;
	@JNIimplement private RString _deviceName;
	@JNIimplement private byte[] _deviceMacAddress;
	
	@JNIimplement
	public RPushDevice()
	{
		_appId = new RString();
		_deviceId = new RString();
		_deviceToken = new RString();
		_deviceName = new RString();
		_deviceMacAddress = new byte[6];
	}
	
	public final RString appId()
	{
		return _appId;
	}
	
	public final RString deviceId()
	{
		return _deviceId;
	}
	
	public final byte[] deviceMacAddress()
	{
		return _deviceMacAddress;
	}
	
	public final RString deviceName()
	{
		return _deviceName;
	}
	
	public final RString deviceToken()
	{
		return _deviceToken;
	}
	
	/**
	 * Copies byte contents rather than sharing the source's RString and array objects.
	 */
	public void set(RPushDevice aPushDevice)
	{
		_appId.set(aPushDevice._appId);
		_deviceId.set(aPushDevice._deviceId);
		_deviceToken.set(aPushDevice._deviceToken);
		_deviceName.set(aPushDevice._deviceName);
		System.arraycopy(aPushDevice._deviceMacAddress, 0, _deviceMacAddress, 0, 6);
	}
	
	/**
	 * The MAC array must hold at least six bytes; only the first six are copied, and a shorter
	 * array makes arraycopy throw.
	 */
	public void set(String aAppId, String aDeviceId, String aDeviceToken, String aDeviceName, byte[] aDeviceMacAddress)
	{
		_appId.fromString(aAppId);
		_deviceId.fromString(aDeviceId);
		_deviceToken.fromString(aDeviceToken);
		_deviceName.fromString(aDeviceName);
		System.arraycopy(aDeviceMacAddress, 0, _deviceMacAddress, 0, 6);
	}
}
