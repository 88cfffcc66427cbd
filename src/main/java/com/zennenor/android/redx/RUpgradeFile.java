/*
 * Empty holder that the native side can build through its no-argument constructor.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

/**
 * A firmware file offered for remote upgrade; passed to RWatcherListener.
 */
@JNIimplement
public class RUpgradeFile
{
	@JNIimplement
	public RUpgradeFile()
	{
	}
}
