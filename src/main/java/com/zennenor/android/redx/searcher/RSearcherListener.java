/*
 * Defines the callbacks the native searcher invokes. They cover connection state, decoded frames,
 * the end of a step or seek, the date, hour, minute and event lists of recorded data, and a
 * two-factor wait. Since none of them runs on the UI thread, an implementation must move any UI
 * work there itself.
 */
package com.zennenor.android.redx.searcher;

import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RDisconnectInfo;
import com.zennenor.android.redx.REvent;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.annotation.JNIimplement;

/**
 * Callbacks of an RSearcher. The native side calls them on its own threads, never on the UI
 * thread.
 */
@JNIimplement
public interface RSearcherListener {
	
	@JNIimplement
	void onConnected();
	
	/**
	 * info is the detail object that is later passed on in Bundles to the message screen.
	 */
	@JNIimplement
	void onDisconnected(int disconnectState, int detail, RDisconnectInfo info);
	
	/**
	 * One decoded frame; frame is the handle of its pixels, read with PeerMemory.
	 */
	@JNIimplement
	void onFrameLoaded(int camera, RString name, RDateTime dateTime, long frame, RSize videoSize, RSize customSize, int timezone);
	
	/**
	 * A step or seek has finished.
	 */
	@JNIimplement
	void onFrameStopped(int errorCode);
	
	/**
	 * Nothing is recorded at the requested time.
	 */
	@JNIimplement
	void onNoFrameLoaded();
	
	@JNIimplement
	void onReceiveDateList(RDate[] dates);
	
	@JNIimplement
	void onReceiveEventList(REvent[] events);
	
	@JNIimplement
	void onReceiveMinuteList(RDateTime dateTime, byte[] minutes);
	
	/**
	 * 24 flags, one an hour, for the date last asked for; that date becomes the current one.
	 */
	@JNIimplement
	void onReceiveTimeList(boolean[] timeList);
	
	@JNIimplement
	void onReceiveWaitingForTwoFactorAuthenticationVerification(int errorCode, int retry);
}
