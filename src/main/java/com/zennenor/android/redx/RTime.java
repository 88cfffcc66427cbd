/*
 * Mutable hour, minute and second holder with no range checks, formatted as zero-padded text and
 * passed between components as a Parcelable.
 */
package com.zennenor.android.redx;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennenor.android.redx.annotation.JNIimplement;

import java.util.Locale;

@JNIimplement
public final class RTime implements Parcelable
{
	private static final boolean DEBUG_LOG = false;
	private static final String TAG = RTime.class.getSimpleName();
	
	/**
	 * Reads hour, minute and second in the same order writeToParcel writes them; changing one
	 * order without the other would swap fields.
	 */
	@JNIimplement public static final Parcelable.Creator<RTime> CREATOR = new Parcelable.Creator<RTime>()
	{
		@JNIimplement
		@Override
		public RTime createFromParcel(Parcel aParcel)
		{
			RTime time = new RTime();
			
			time._hour = aParcel.readInt();
			time._minute = aParcel.readInt();
			time._second = aParcel.readInt();
			
			return time;
		}

		@JNIimplement
		@Override
		public RTime[] newArray(int aSize)
		{
			return new RTime[aSize];
		}
	};
	
	/**
	 * Stored as given; nothing limits hours to 0..23 or minutes and seconds to 0..59.
	 */
	@JNIimplement private int _hour;
	@JNIimplement private int _minute;
	@JNIimplement private int _second;
	
	@JNIimplement
	public RTime()
	{
		_hour = 0;
		_minute = 0;
		_second = 0;
	}
	
	public RTime(int aHour, int aMinute, int aSecond)
	{
		_hour = aHour;
		_minute = aMinute;
		_second = aSecond;
	}
	 
	@Override
	@JNIimplement
	public int describeContents()
	{
		return 0;
	}
	
	public int hour()
	{
		return _hour;
	}

	public int minute()
	{
		return _minute;
	}

	public int second()
	{
		return _second;
	}
	
	public void set(int aHour, int aMinute, int aSecond)
	{
		_hour = aHour;
		_minute = aMinute;
		_second = aSecond;
	}
	
	public void set(RTime aRTime)
	{
		_hour = aRTime._hour;
		_minute = aRTime._minute;
		_second = aRTime._second;
	}
	
	public void setHour(int aHour)
	{
		_hour = aHour;
	}
	
	public void setMinute(int aMinute)
	{
		_minute= aMinute;
	}
	
	public void setSecond(int aSecond)
	{
		_second= aSecond;
	}
	 
	@Override
	public String toString()
	{
		// 9, 5 and 7 give "09:05:07"; values beyond two digits, such as 125, print in full.
		return String.format(Locale.getDefault(), "%02d:%02d:%02d", _hour, _minute, _second);
	}
	
	public String toStringForFileName()
	{
		// Same padding without separators, so 9:05:07 gives "090507" for use inside file names.
		return String.format(Locale.getDefault(), "%02d%02d%02d", _hour, _minute, _second);
	}

	@Override
	@JNIimplement
	public void writeToParcel(Parcel aParcel, int aFlags)
	{
		aParcel.writeInt(_hour);
		aParcel.writeInt(_minute);
		aParcel.writeInt(_second);
	}
}
