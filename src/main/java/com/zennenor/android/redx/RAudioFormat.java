/*
 * Declares only a public no-argument constructor, marked JNIimplement like the class.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

/**
 * Audio stream format the recorder announces; passed to RWatcherListener.
 */
@JNIimplement
public class RAudioFormat
{
	@JNIimplement
	public RAudioFormat()
	{
	}
}
