/*
 * Holds a day as three int fields marked for native access, with value equality. It is mutable:
 * both set methods overwrite all three fields in place, which RDateTime relies on when copying.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

import java.util.Locale;

/**
 * A calendar day; the month is one-based (1 = January).
 */
@JNIimplement
public final class RDate
{
	@JNIimplement private int _year;
	@JNIimplement private int _month;
	@JNIimplement private int _day;
	
	@JNIimplement
	public RDate()
	{
		// A new RDate reads 0, 0, 0 until set, and toString shows it as 0000-00-00.
		_year = 0;
		_month = 0;
		_day = 0;
	}
	
	public RDate(int aYear, int aMonth, int aDay)
	{
		_year = aYear;
		_month = aMonth;
		_day = aDay;
	}
	
	public int day()
	{
		return _day;
	}
	
	/**
	 * Two dates are equal when year, month and day match.
	 */
	@Override
	public boolean equals(Object aObject)
	{
		if(this == aObject)
		{
			return true;
		}
		if(!(aObject instanceof RDate))
		{
			return false;
		}
		
		RDate date = (RDate)aObject;
		return _year == date._year && _month == date._month && _day == date._day;
	}
	
	@Override
	public int hashCode()
	{
		// Packs the fields as decimal digits, so 2024, 3, 7 gives 20240307 and equal dates hash
		// equal.
		return (_year * 100 + _month) * 100 + _day;
	}
	
	public int month()
	{
		return _month;
	}
	
	public void set(int aYear, int aMonth, int aDay)
	{
		_year = aYear;
		_month = aMonth;
		_day = aDay;
	}
	
	public void set(RDate aDate)
	{
		// Copies the values, so later changes to aDate do not reach this object.
		_year = aDate._year;
		_month = aDate._month;
		_day = aDate._day;
	}
	
	/**
	 * e.g. 2024, 3, 7 gives "2024-03-07".
	 */
	@Override
	public String toString()
	{
		return String.format(Locale.getDefault(), "%04d-%02d-%02d", _year, _month, _day);
	}
	
	public int year()
	{
		return _year;
	}
}
