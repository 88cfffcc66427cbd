/*
 * Exposes static String-based versions of native Base64, AES-256 and device-list import routines.
 * Each method copies its String arguments into RString wrappers and calls the private native
 * method of the same name, except the import method, which calls importDeviceList. The string
 * methods turn a null native result into an empty String, so callers cannot tell a failed call
 * from an empty output.
 */
package com.zennenor.android.redx.util;

import com.zennenor.android.redx.REDFramework;
import com.zennenor.android.redx.RIRASExportData;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public class REncryptor {
	
	//=========================================================//
	// Constant
	//=========================================================//
	public static final String TAG = REncryptor.class.getSimpleName();
	public static final boolean DEBUG_LOG = false;
	
	
	//=========================================================//
	// JNI
	//=========================================================//
	static {
		// Loads the framework once at class initialization, before any of the static native
		// methods can run.
		REDFramework.load();
	}
	
	@JNIimplement
	private native static RString decodeWithBase64(RString data);
	
	public static String decodeWithBase64(String data) {
		RString _data = new RString();
		_data.fromString(data);
		
		RString _result = decodeWithBase64(_data);
		
		// A null result from the native call becomes "" rather than null. The same fallback is
		// used in the other three string methods.
		return (_result != null ? _result.toString() : "");
	}
	
	@JNIimplement
	private native static RString decryptByAES256(RString data, RString key);
	
	public static String decryptByAES256(String data, String key) {
		RString _data = new RString();
		RString _key = new RString();
		
		_data.fromString(data);
		_key.fromString(key);
		
		RString _result = decryptByAES256(_data, _key);
		
		return (_result != null ? _result.toString() : "");
	}
	
	@JNIimplement
	private native static RString encodeWithBase64(RString data);
	
	public static String encodeWithBase64(String data) {
		RString _data = new RString();
		_data.fromString(data);
		
		RString _result = encodeWithBase64(_data);
		
		return (_result != null ? _result.toString() : "");
	}
	
	@JNIimplement
	private native static RString encryptByAES256(RString data, RString key);
	
	public static String encryptByAES256(String data, String key) {
		RString _data = new RString();
		RString _key = new RString();
		
		_data.fromString(data);
		_key.fromString(key);
		
		RString _result = encryptByAES256(_data, _key);
		return (_result != null ? _result.toString() : "");
	}
	
	@JNIimplement
	private native static RIRASExportData importDeviceList(RString path, RString password);
	
	public static RIRASExportData importiRASData(String path, String password) {
		RString _path = new RString();
		RString _password = new RString();
		
		_path.fromString(path);
		_password.fromString(password);
		
		// The native result is returned as is, without the empty-value fallback that the string
		// methods apply.
		return importDeviceList(_path, _password);
	}
}
