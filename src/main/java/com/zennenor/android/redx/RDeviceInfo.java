/*
 * Holds one recorder's address, login, ports, network settings, MAC address and capability flags.
 * The native library writes the fields directly, and Java code reads them through the getters.
 * Each getter returns the object this device owns, not a copy, so a caller who changes a returned
 * RString or array changes this device. set() copies another device into the objects this one
 * already owns and never swaps them for new ones.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

/**
 * A recorder as a scan or an export file describes it.
 */
@JNIimplement
public class RDeviceInfo
{
	/**
	 * Starts at 0, like every int field except _deviceType.
	 */
	@JNIimplement private int _addressType;
	@JNIimplement private RString _address;
	@JNIimplement private RString _deviceName;
	@JNIimplement private RString _productName;
	@JNIimplement private RString _userId;
	@JNIimplement private RString _password;
	/**
	 * Stays -1 until a type is stored, unlike the other int fields, which start at 0.
	 */
	@JNIimplement private int _deviceType;
	@JNIimplement private int _cameraCount;
	@JNIimplement private int _gateway;
	@JNIimplement private int _subnetMask;
	@JNIimplement private int _portAdmin;
	@JNIimplement private int _portWatch;
	@JNIimplement private int _portSearch;
	@JNIimplement private int _portAudio;
	/**
	 * Created as 6 bytes in the constructor. set() copies exactly 6 bytes into it, so a source
	 * array shorter than 6 throws ArrayIndexOutOfBoundsException.
	 */
	@JNIimplement private byte[] _macAddress;
	@JNIimplement private boolean _useFen;
	@JNIimplement private boolean _isUnity;
	@JNIimplement private boolean _pushSupport;
	@JNIimplement private boolean _is2FASupport;
	@JNIimplement private boolean _supportSearch;
	@JNIimplement private boolean _supportSelfGuard;
	
	@JNIimplement
	public RDeviceInfo()
	{
		// Every RString field gets its own object here, because set() copies into these objects
		// rather than replacing them.
		_address = new RString();
		_deviceName = new RString();
		_productName = new RString();
		_userId = new RString();
		_password = new RString();
		_deviceType = -1;
		_macAddress = new byte[6];
	}
	
	/**
	 * Returns the field itself; the same holds for every RString getter below.
	 */
	public RString address()
	{
		return _address;
	}
	
	public int addressType()
	{
		return _addressType;
	}
	
	public int cameraCount()
	{
		return _cameraCount;
	}
	
	public RString deviceName()
	{
		return _deviceName;
	}
	
	public int deviceType()
	{
		return _deviceType;
	}
	
	public int gateway()
	{
		return _gateway;
	}
	
	public boolean is2FASupport()
	{
		return _is2FASupport;
	}
	
	public boolean isUnity()
	{
		return _isUnity;
	}
	
	/**
	 * Returns the internal 6-byte array; writes to it change this device.
	 */
	public byte[] macAddress()
	{
		return _macAddress;
	}
	
	public RString password()
	{
		return _password;
	}
	
	public int portAdmin()
	{
		return _portAdmin;
	}
	
	public int portAudio()
	{
		return _portAudio;
	}
	
	public int portSearch()
	{
		return _portSearch;
	}
	
	public int portWatch()
	{
		return _portWatch;
	}
	
	public RString productName()
	{
		return _productName;
	}
	
	public boolean pushSupport()
	{
		return _pushSupport;
	}
	
	/**
	 * Copies every field; nothing is shared with aDeviceInfo afterwards.
	 */
	public void set(RDeviceInfo aDeviceInfo)
	{
		_addressType = aDeviceInfo._addressType;
		// Strings are copied into this device's own RString objects, so references handed out
		// earlier by the getters go on showing this device's values.
		_address.set(aDeviceInfo._address);
		_deviceName.set(aDeviceInfo._deviceName);
		_productName.set(aDeviceInfo._productName);
		_userId.set(aDeviceInfo._userId);
		_password.set(aDeviceInfo._password);
		_deviceType = aDeviceInfo._deviceType;
		_cameraCount = aDeviceInfo._cameraCount;
		_gateway = aDeviceInfo._gateway;
		_subnetMask = aDeviceInfo._subnetMask;
		_portAdmin = aDeviceInfo._portAdmin;
		_portWatch = aDeviceInfo._portWatch;
		_portSearch = aDeviceInfo._portSearch;
		_portAudio = aDeviceInfo._portAudio;
		// arraycopy rather than assignment keeps the array that macAddress() returned in use.
		System.arraycopy(aDeviceInfo._macAddress, 0, _macAddress, 0, 6);
		_useFen = aDeviceInfo._useFen;
		_isUnity = aDeviceInfo._isUnity;
		_pushSupport = aDeviceInfo._pushSupport;
		_is2FASupport = aDeviceInfo._is2FASupport;
		_supportSearch = aDeviceInfo._supportSearch;
		_supportSelfGuard = aDeviceInfo._supportSelfGuard;
	}
	
	public int subnetMask()
	{
		return _subnetMask;
	}
	
	public boolean supportSearch()
	{
		return _supportSearch;
	}
	
	public boolean supportSelfGuard()
	{
		return _supportSelfGuard;
	}
	
	/**
	 * Name, product and address, e.g. "Front door (DR-1000) 192.0.2.10:8016".
	 */
	@Override
	public String toString()
	{
		// The watch port, not the admin or search port, is printed after the colon.
		return _deviceName.toString() + " (" + _productName.toString() + ") " + _address.toString() + ":" + _portWatch;
	}
	
	public boolean useFen()
	{
		return _useFen;
	}
	
	public RString userId()
	{
		return _userId;
	}
}
