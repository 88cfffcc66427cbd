/*
 * Two-coordinate point of doubles that can be measured against another point, scaled into a unit
 * range, and written to or read from a Parcel in x-then-y order.
 */
package com.zennenor.android.redx;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennenor.android.redx.annotation.JNIimplement;

import java.util.Locale;

@JNIimplement
public class RPointF implements Parcelable
{
	@JNIimplement private double _x;
	@JNIimplement private double _y;
	
	@JNIimplement
	public RPointF()
	{
	}
	
	public RPointF(double x, double y)
	{
		set(x, y);
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Euclidean distance built from the two signed offsets; this (3,4) against (0,0) gives offsets
	 * 3 and 4, so the result is 5.
	 */
	public double distance(RPointF aPoint)
	{
		double width = distanceX(aPoint);
		double height = distanceY(aPoint);
		return Math.sqrt((width * width) + (height * height));
	}
	
	public double distanceX(RPointF aPoint)
	{
		return _x - aPoint.x();
	}
	
	public double distanceY(RPointF aPoint)
	{
		return _y - aPoint.y();
	}
	
	/**
	 * Divides each coordinate by the matching size, so (320,240) with 640 by 480 becomes
	 * (0.5,0.5); a zero size gives Infinity or NaN, not an exception.
	 */
	public void normalize(double aWidth, double aHeight)
	{
		_x /= aWidth;
		_y /= aHeight;
	}
	
	public void readFromParcel(Parcel aParcel)
	{
		_x = aParcel.readDouble();
		_y = aParcel.readDouble();
	}
	
	public void set(double x, double y)
	{
		_x = x;
		_y = y;
	}
	
	public void set(RPointF aPoint)
	{
		_x = aPoint.x();
		_y = aPoint.y();
	}
	
	@Override
	public String toString()
	{
		return String.format(Locale.getDefault(), "[RPointF](%2.2f)(%2.2f)", _x, _y);
	}
	
	@Override
	public void writeToParcel(Parcel aParcel, int flags)
	{
		aParcel.writeDouble(_x);
		aParcel.writeDouble(_y);
	}
	
	public double x()
	{
		return _x;
	}
	
	public double y()
	{
		return _y;
	}
}
