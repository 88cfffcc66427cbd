/*
 * Empty holder that the native side can build through its no-argument constructor.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

/**
 * One PTZ preset of a camera; passed to RWatcherListener.
 */
@JNIimplement
public class RPtzPreset
{
	@JNIimplement
	public RPtzPreset()
	{
	}
}
