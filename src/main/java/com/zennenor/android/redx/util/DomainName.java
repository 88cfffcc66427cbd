/*
 * Wraps two blocking native network checks; ping() first converts the host name into an RString.
 * Call both off the UI thread, since each waits on the network.
 */
package com.zennenor.android.redx.util;

import com.zennenor.android.redx.REDFramework;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.annotation.JNIimplement;

/**
 * Network reachability checks made by the native library. Both block.
 */
@JNIimplement
public class DomainName {
	
	static {
		REDFramework.load();
	}
	
	@JNIimplement
	private native static boolean nativeIsInternetAvailable();
	
	@JNIimplement
	private native static boolean nativePing(RString host);
	
	public static boolean isInternetAvailable() {
		return nativeIsInternetAvailable();
	}
	
	public static boolean ping(String host) {
		RString _host = new RString();
		_host.fromString(host);
		
		return nativePing(_host);
	}
}
