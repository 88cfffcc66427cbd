/*
 * A Parcelable with no fields of its own, so it can travel in a Bundle. Neither writing nor
 * reading a parcel moves any data.
 */
package com.zennenor.android.redx;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennenor.android.redx.annotation.JNIimplement;

/**
 * Extra detail the native side attaches to a disconnect; it travels in Bundles to the screen that
 * shows the message.
 */
@JNIimplement
public class RDisconnectInfo implements Parcelable
{
	public static final Parcelable.Creator<RDisconnectInfo> CREATOR = new Parcelable.Creator<RDisconnectInfo>()
	{
		@Override
		public RDisconnectInfo createFromParcel(Parcel aParcel)
		{
			// Nothing was written, so nothing is read: the receiving side always gets a new, empty
			// instance.
			return new RDisconnectInfo();
		}

		@Override
		public RDisconnectInfo[] newArray(int aSize)
		{
			return new RDisconnectInfo[aSize];
		}
	};
	
	@JNIimplement
	public RDisconnectInfo()
	{
	}
	
	@Override
	public int describeContents()
	{
		// 0 because the object holds no file descriptors.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel aParcel, int aFlags)
	{
	}
}
