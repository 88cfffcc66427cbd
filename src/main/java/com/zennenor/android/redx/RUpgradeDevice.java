/*
 * Empty holder that the native side can build through its no-argument constructor.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

/**
 * A device found by a remote upgrade check; passed to RWatcherListener.
 */
@JNIimplement
public class RUpgradeDevice
{
	@JNIimplement
	public RUpgradeDevice()
	{
	}
}
