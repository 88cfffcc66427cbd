/*
 * Wraps one native scanner object whose handle is kept in _peer. The constructor creates it, and
 * doScan() starts a scan described by an RScanInfo. The native side reports back through the
 * listener field, which it reads directly. destroy() releases the native object once, and the
 * finalizer calls destroy() for instances that were never destroyed explicitly.
 */
package com.zennenor.android.redx.scanner;

import com.zennenor.android.redx.REDFramework;
import com.zennenor.android.redx.RScanInfo;
import com.zennenor.android.redx.annotation.JNIimplement;

/**
 * Java handle for one native scanner, which finds recorders on the local network or asks one
 * recorder for its details. Results come to the RScannerListener on the scanner's thread.
 */
@JNIimplement
public class RScanner {
	
	//=======================================================================//
	// JNI
	//=======================================================================//
	static {
		REDFramework.load();
	}
	
	/**
	 * 0 when there is no native object.
	 */
	@JNIimplement
	private long _peer;
	
	/**
	 * The field the native side reads to call back; it is null until setListener() is called.
	 */
	@JNIimplement
	private RScannerListener _listener;
	
	@JNIimplement
	private native long create();
	
	@JNIimplement
	private native void destroy(long peer);
	
	@JNIimplement
	private native void nativeClearScanning();
	
	@JNIimplement
	private native void nativeDoCancel();
	
	@JNIimplement
	private native void nativeDoScan(RScanInfo info);
	
	@JNIimplement
	private native boolean nativeIsCancelRequested();
	
	@JNIimplement
	private native boolean nativeIsScanning();
	
	
	//=======================================================================//
	// Constructor / Destructor
	//=======================================================================//
	@JNIimplement
	public RScanner() {
		_peer = 0;
		_listener = null;
		
		// If create() throws, _peer stays 0, so destroy() and the finalizer do nothing.
		_peer = create();
	}
	
	/**
	 * Calling it twice is a no-op.
	 */
	public final synchronized void destroy() {
		// Zeroing _peer after the release makes any later call, the finalizer's included, skip it.
		// synchronized keeps two threads from releasing the same peer.
		if(_peer != 0) {
			destroy(_peer);
			_peer = 0;
		}
	}
	
	@Override
	protected final void finalize() throws Throwable {
		// Errors from destroy() are printed, not thrown, and super.finalize() runs in every case.
		try {
			destroy();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			super.finalize();
		}
	}
	
	
	//=======================================================================//
	// Method - Public
	//=======================================================================//
	/**
	 * Forgets a finished scan so the scanner can start the next one.
	 */
	public void clearScanning() {
		nativeClearScanning();
	}
	
	public void doCancel() {
		nativeDoCancel();
	}
	
	public void doScan(RScanInfo info) {
		nativeDoScan(info);
	}
	
	public boolean isCancelRequested() {
		return nativeIsCancelRequested();
	}
	
	public boolean isScanning() {
		return nativeIsScanning();
	}
	
	public void setListener(RScannerListener listener) {
		// Stores the listener in the field that the native side reads when it calls back.
		_listener = listener;
	}
}
