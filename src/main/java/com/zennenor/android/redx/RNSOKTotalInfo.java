/*
 * Carries an array of RNSOKDeviceInfo with a user level and an error code, all given at once
 * through the three-argument constructor and then only read; the no-argument constructor leaves
 * the array null and both ints zero.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public class RNSOKTotalInfo
{
	@JNIimplement private RNSOKDeviceInfo[] _nsokinfolist;
	@JNIimplement private int _userlevel;
	@JNIimplement private int _errorcode;
	
	@JNIimplement
	public RNSOKTotalInfo()
	{
	}
	
	@JNIimplement
	public RNSOKTotalInfo(RNSOKDeviceInfo[] aNSOKinfolist, int aUserlevel, int aErrorcode)
	{
		this._nsokinfolist = aNSOKinfolist;
		this._userlevel = aUserlevel;
		this._errorcode = aErrorcode;
	}

	public int getErrorCode()
	{
		return _errorcode;
	}

	public RNSOKDeviceInfo[] getNSOKDeviceInfo()
	{
		return _nsokinfolist;
	}

	public int getUserLevel()
	{
		return _userlevel;
	}
}
