/*
 * Holds a byte counter that a native usage call writes into. Callers pass an instance in and then
 * read bytes().
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

/**
 * Out-parameter filled by the native side with the bytes received so far.
 */
@JNIimplement
public final class RNetworkUsage
{
	@JNIimplement private long _bytes;
	
	@JNIimplement
	public RNetworkUsage()
	{
		_bytes = 0;
	}
	
	public long bytes()
	{
		return _bytes;
	}
}
