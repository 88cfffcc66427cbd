/*
 * Empty holder that the native side can build through its no-argument constructor.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

/**
 * Fisheye dewarp state of a pane, handed from the renderer to the video view.
 */
@JNIimplement
public class RVideoDewarpInfo
{
	@JNIimplement
	public RVideoDewarpInfo()
	{
	}
}
