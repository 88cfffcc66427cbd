/*
 * Turns a native buffer named by a long handle, such as the frame handle given to onFrameLoaded,
 * into a new Java byte array.
 */
package com.zennenor.android.redx.util;

import com.zennenor.android.redx.REDFramework;
import com.zennenor.android.redx.annotation.JNIimplement;

/**
 * Copies native buffers, such as decoded frames handed out as handles, into Java arrays.
 */
@JNIimplement
public class PeerMemory {
	
	static {
		REDFramework.load();
	}
	
	@JNIimplement
	private native static byte[] nativeCopy(long handle, long size);
	
	/**
	 * A new array holding the first size bytes of the buffer behind handle.
	 */
	public static byte[] allocateByteArray(long handle, long size) {
		return nativeCopy(handle, size);
	}
}
