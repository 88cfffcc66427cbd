/*
 * Declares only a public no-argument constructor, marked JNIimplement like the class.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

/**
 * Answer to a remote-control request; passed to RWatcherListener.
 */
@JNIimplement
public class RCRMResponse
{
	@JNIimplement
	public RCRMResponse()
	{
	}
}
