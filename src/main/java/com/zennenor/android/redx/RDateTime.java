/*
 * Pairs an RDate and an RTime and carries them through Android parcels as six ints. Both objects
 * are created once, and the setters only change them in place, so code holding the result of
 * date() or time() sees every later set.
 */
package com.zennenor.android.redx;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennenor.android.redx.annotation.JNIimplement;

/**
 * A day and a time of day. date() and time() return the held objects, so changing them changes
 * this value.
 */
@JNIimplement
public final class RDateTime implements Parcelable
{
	/**
	 * Reads year, month, day, hour, minute and second in the order writeToParcel writes them.
	 */
	public static final Parcelable.Creator<RDateTime> CREATOR = new Parcelable.Creator<RDateTime>()
	{
		@Override
		public RDateTime createFromParcel(Parcel aParcel)
		{
			RDateTime dateTime = new RDateTime();
			
			// Java evaluates arguments left to right, so the three reads take year, month and day
			// in that order; reordering the writes in writeToParcel would break this.
			dateTime._date.set(aParcel.readInt(), aParcel.readInt(), aParcel.readInt());
			dateTime._time.set(aParcel.readInt(), aParcel.readInt(), aParcel.readInt());
			
			return dateTime;
		}

		@Override
		public RDateTime[] newArray(int aSize)
		{
			return new RDateTime[aSize];
		}
	};
	
	@JNIimplement private RDate _date;
	@JNIimplement private RTime _time;
	
	@JNIimplement
	public RDateTime()
	{
		_date = new RDate();
		_time = new RTime();
	}
	
	public RDate date()
	{
		return _date;
	}
	
	@Override
	public int describeContents()
	{
		// Returns 0 because the parcel holds no file descriptors.
		return 0;
	}
	
	/**
	 * Copies the fields; nothing is shared with aDateTime afterwards.
	 */
	public void set(RDateTime aDateTime)
	{
		_date.set(aDateTime._date);
		_time.set(aDateTime._time);
	}
	
	public void setDate(RDate aDate)
	{
		// Copies into the held RDate instead of replacing it.
		_date.set(aDate);
	}
	
	public void setTime(RTime aTime)
	{
		_time.set(aTime);
	}
	
	public RTime time()
	{
		return _time;
	}
	
	/**
	 * e.g. "2024-03-07 09:05:07".
	 */
	@Override
	public String toString()
	{
		return _date.toString() + " " + _time.toString();
	}
	
	@Override
	public void writeToParcel(Parcel aParcel, int aFlags)
	{
		// The write order must stay year, month, day, hour, minute, second to match CREATOR.
		aParcel.writeInt(_date.year());
		aParcel.writeInt(_date.month());
		aParcel.writeInt(_date.day());
		aParcel.writeInt(_time.hour());
		aParcel.writeInt(_time.minute());
		aParcel.writeInt(_time.second());
	}
}
