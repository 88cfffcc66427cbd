/*
 * Empty capability holder that the native side can build through its no-argument constructor.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

/**
 * The recorder's remote configuration capabilities; passed to RWatcherListener.
 */
@JNIimplement
public class RSetupAvailable
{
	@JNIimplement
	public RSetupAvailable()
	{
	}
}
