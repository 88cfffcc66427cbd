/*
 * Gives Java code one shared entry point to the native SDK's global settings and queries. Every
 * public method is a thin wrapper: String arguments become new RString objects, a CharacterSet
 * becomes its code page, and the call goes to a private native method. Nothing is cached on the
 * Java side, so each getter asks the native library again. The static initializer loads the
 * library before any native method can run, and the single instance is built by the holder class
 * on the first getInstance() call.
 */
package com.zennenor.android.redx.core;

import com.zennenor.android.redx.CharacterSet;
import com.zennenor.android.redx.REDFramework;
import com.zennenor.android.redx.RNSOKTotalInfo;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.annotation.JNIimplement;

/**
 * Process-wide settings of the native SDK (client id, OEM, frame format, name server) and what it
 * learned about the last connection.
 */
@JNIimplement
public class RCore {
	
	//=======================================================================//
	// JNI
	//=======================================================================//
	static {
		// Runs when RCore is first initialized, which happens before getInstance() can return and
		// before any native method is called.
		REDFramework.load();
	}
	
	@JNIimplement
	private native int nativeGetImageFormat();
	
	@JNIimplement
	private native int nativeGetLastConnectionType();
	
	@JNIimplement
	private native int nativeGetLocalNatType(RString address);
	
	@JNIimplement
	private native int nativeGetNatType();
	
	@JNIimplement
	private native boolean nativeGetNVRIsSupport2FA();
	
	@JNIimplement
	private native boolean nativeGetNVRIsSupportDualTrackRecording();
	
	@JNIimplement
	private native void nativeGetResolution(RSize resolution);
	
	@JNIimplement
	private native void nativeSetClientDeviceId(RString id);
	
	@JNIimplement
	private native void nativeSetDecodedBufferPoolSize(int count);
	
	@JNIimplement
	private native void nativeSetDecodedBufferSize(int size);
	
	@JNIimplement
	private native void nativeSetDefaultCharSet(int codePage);
	
	@JNIimplement
	private native void nativeSetDewarpingEnable(boolean enable);
	
	@JNIimplement
	private native void nativeSetDvrnsServer(RString address, int port);
	
	@JNIimplement
	private native RNSOKTotalInfo nativeLoginNSOK(RString userId, RString password);
	
	@JNIimplement
	private native void nativeSetEnabledMultiSearchLayout(boolean enable);
	
	@JNIimplement
	private native void nativeSetImageFormat(int format);
	
	@JNIimplement
	private native void nativeSetLowNetwork(boolean lowNetwork);
	
	@JNIimplement
	private native void nativeSetOEM(int oem);
	
	@JNIimplement
	private native void nativeSetResolution(RSize resolution);
	
	
	//=======================================================================//
	// Singleton
	//=======================================================================//
	private static final class InstanceHolder {
		/**
		 * The JVM initializes this holder class only on first access, and only once even when
		 * threads race, so the instance is created lazily without locks.
		 */
		private static final RCore instance = new RCore();
	}
	
	public static RCore getInstance() {
		return InstanceHolder.instance;
	}
	
	private RCore() {
	}
	
	
	//=======================================================================//
	// Method - Public
	//=======================================================================//
	/**
	 * 1 = RGB565, 2 = YUV420; see ImageFormat.
	 */
	public int getImageFormat() {
		return nativeGetImageFormat();
	}
	
	/**
	 * How the last relayed connection was made; see RQueryResult.ConnectionType.
	 */
	public int getLastConnectionType() {
		return nativeGetLastConnectionType();
	}
	
	public int getLocalNatType(String address) {
		// A fresh RString on each call; nothing is kept between calls.
		RString _address = new RString();
		_address.fromString(address);
		
		return nativeGetLocalNatType(_address);
	}
	
	public int getNatType() {
		return nativeGetNatType();
	}
	
	/**
	 * Whether the last recorder connected to supports two-factor authentication.
	 */
	public boolean getNVRIsSupport2FA() {
		return nativeGetNVRIsSupport2FA();
	}
	
	public boolean getNVRIsSupportDualTrackRecording() {
		return nativeGetNVRIsSupportDualTrackRecording();
	}
	
	/**
	 * Size frames are converted to; 0x0 keeps each frame's own size.
	 */
	public RSize getResolution() {
		RSize resolution = new RSize();
		// Output parameter: the native side fills the new RSize, which is then returned to the
		// caller.
		nativeGetResolution(resolution);
		
		return resolution;
	}
	
	public void setClientDeviceId(String id) {
		RString _id = new RString();
		// A null id becomes the empty string first. The other String-taking methods here pass
		// their value to fromString as given.
		_id.fromString(id != null ? id : "");
		
		nativeSetClientDeviceId(_id);
	}
	
	public void setDecodedBufferPoolSize(int count) {
		nativeSetDecodedBufferPoolSize(count);
	}
	
	public void setDecodedBufferSize(int size) {
		nativeSetDecodedBufferSize(size);
	}
	
	public void setDefaultCharSet(CharacterSet charSet) {
		// The character set reaches the native side only as its code page number.
		nativeSetDefaultCharSet(charSet.toCodePage());
	}
	
	public void setDewarpingEnable(boolean enable) {
		nativeSetDewarpingEnable(enable);
	}
	
	/**
	 * Name server used to resolve the names of VRNS sites.
	 */
	public void setDvrnsServer(String address, int port) {
		RString _address = new RString();
		_address.fromString(address);
		
		nativeSetDvrnsServer(_address, port);
	}
	
	public void setEnabledMultiSearchLayout(boolean enable) {
		nativeSetEnabledMultiSearchLayout(enable);
	}
	
	/**
	 * Logs in to the NSOK account server; the answer holds the account's recorders, user level and
	 * error code (0 = logged in).
	 */
	public RNSOKTotalInfo loginNSOK(String userId, String password) {
		RString _userId = new RString();
		// Both credentials are converted into new RString objects on each call.
		_userId.fromString(userId);
		RString _password = new RString();
		_password.fromString(password);
		
		return nativeLoginNSOK(_userId, _password);
	}
	
	public void setImageFormat(int format) {
		nativeSetImageFormat(format);
	}
	
	public void setLowNetwork(boolean lowNetwork) {
		nativeSetLowNetwork(lowNetwork);
	}
	
	public void setOEM(int oem) {
		nativeSetOEM(oem);
	}
	
	public void setResolution(RSize resolution) {
		// The caller's RSize is passed on as is, not copied into a new object.
		nativeSetResolution(resolution);
	}
}
