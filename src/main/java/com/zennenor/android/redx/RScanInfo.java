/*
 * Scan request that the caller fills with set() and the native scanner reads. Every field starts
 * at 0 or an empty string.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

/**
 * What a scan looks for: address type 2 with an empty address scans the local network; otherwise
 * the one recorder at address and port is asked.
 */
@JNIimplement
public final class RScanInfo
{
	@JNIimplement private int _addressType;
	@JNIimplement private RString _address;
	@JNIimplement private int _port;
	
	@JNIimplement
	public RScanInfo()
	{
		_addressType = 0;
		_address = new RString();
		_port = 0;
	}
	
	public void set(int aAddressType, String aAddress, int aPort)
	{
		_addressType = aAddressType;
		// The text is written into the RString this object already owns.
		_address.fromString(aAddress);
		_port = aPort;
	}
}
