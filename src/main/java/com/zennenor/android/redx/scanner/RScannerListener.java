/*
 * Defines the four callbacks the native scanner invokes. Progress and finish report a status and a
 * count; the other two report per-device results of a scan or an authentication attempt.
 */
package com.zennenor.android.redx.scanner;

import com.zennenor.android.redx.RDeviceInfo;
import com.zennenor.android.redx.annotation.JNIimplement;

/**
 * Callbacks of an RScanner, called on the scanner's own thread.
 */
@JNIimplement
public interface RScannerListener {
	
	@JNIimplement
	void onDeviceAuthenticated(boolean authenticated, RDeviceInfo deviceInfo);
	
	@JNIimplement
	void onDeviceScanned(int errorCode, RDeviceInfo deviceInfo);
	
	/**
	 * The scan is over; count is the number of recorders found.
	 */
	@JNIimplement
	void onScanFinished(int status, int count);
	
	@JNIimplement
	void onScanProgress(int status, int count);
}
