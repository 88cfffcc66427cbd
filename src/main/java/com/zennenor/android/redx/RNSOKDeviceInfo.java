/*
 * Plain holder for one account recorder whose public fields the native login fills. Each RString
 * starts as its own empty object, _isUseFEN starts false and _watchPort starts at 0.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

/**
 * One recorder of an account's device list, read field by field by the site list.
 */
@JNIimplement
public class RNSOKDeviceInfo
{
	@JNIimplement public RString _name;
	@JNIimplement public RString _id;
	@JNIimplement public RString _password;
	@JNIimplement public RString _ipAddress;
	@JNIimplement public RString _token;
	@JNIimplement public boolean _isUseFEN;
	@JNIimplement public int _watchPort;
	
	@JNIimplement
	public RNSOKDeviceInfo()
	{
		_name = new RString();
		_id = new RString();
		_password = new RString();
		_ipAddress = new RString();
		_token = new RString();
	}
}
