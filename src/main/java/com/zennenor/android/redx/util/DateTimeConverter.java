/*
 * Converts between the framework's RDate, RTime and RDateTime values and three other forms:
 * six-element int arrays, java.util.Date, and epoch milliseconds. Every conversion to or from
 * epoch milliseconds goes through java.util.Date, so the fields are read and written in the JVM's
 * default time zone. The long-to-value methods share the private helpers javaDateToDate and
 * javaDateToTime. Their UTC flag first shifts the instant by the default zone's offset.
 */
package com.zennenor.android.redx.util;

import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RTime;

import java.util.Date;
import java.util.TimeZone;

public class DateTimeConverter {
	
	//=======================================================================//
	// Constant
	//=======================================================================//
	private static final boolean DEBUG_LOG = false;
	private static final String TAG = DateTimeConverter.class.getSimpleName();
	
	
	//=======================================================================//
	// DateTime From/To
	//=======================================================================//
	public static RDateTime dateTimeFromIntArray(int[] array) {
		// Reads indexes 0 to 5 as year, month, day, hour, minute and second. An array shorter than
		// six elements throws ArrayIndexOutOfBoundsException.
		RDateTime outDateTime = new RDateTime();
		
		outDateTime.date().set(array[0], array[1], array[2]);
		outDateTime.time().set(array[3], array[4], array[5]);
		
		return outDateTime;
	}
	
	public static int[] dateTimeToIntArray(RDateTime dateTime) {
		// Writes the fields in the same order that dateTimeFromIntArray reads them, so the two
		// methods round-trip.
		return new int[] { dateTime.date().year(),
						   dateTime.date().month(),
						   dateTime.date().day(),
						   dateTime.time().hour(),
						   dateTime.time().minute(),
						   dateTime.time().second() };
	}
	
	public static Date dateTimeToJavaDate(RDateTime dateTime) {
		// Date's constructor counts years from 1900 and months from 0, so year Y becomes Y-1900
		// and RDate month 3 becomes Date month 2. The fields are taken as local time in the
		// default zone.
		return new Date(  dateTime.date().year() - 1900,
						 dateTime.date().month() - 1,
						 dateTime.date().day(),
						 dateTime.time().hour(),
						 dateTime.time().minute(),
						 dateTime.time().second());
	}
	
	public static long dateTimeToLong(RDateTime dateTime) {
		// The result is epoch milliseconds for the given fields read as default-zone local time.
		return dateTimeToJavaDate(dateTime).getTime();
	}

	
	//=======================================================================//
	// Date From/To
	//=======================================================================//
	public static Date dateToJavaDate(RDate date) {
		// Same year and month offsets as dateTimeToJavaDate, with the time fixed at local
		// midnight.
		return new Date(date.year() - 1900,
		                date.month() - 1,
		                date.day(),
		                0,
		                0,
		                0);
	}
	
	private static RDate javaDateToDate(Date date) {
		// Reverses the constructor offsets: 1900 is added back to the year and 1 to the zero-based
		// month.
		return new RDate(date.getYear() + 1900,
		                 date.getMonth() + 1,
		                 date.getDate());
	}
	
	private static RTime javaDateToTime(Date date) {
		return new RTime(date.getHours(),
		                 date.getMinutes(),
		                 date.getSeconds());
	}
	
	public static RDate longToDate(long date) {
		return longToDate(date, false);
	}
	
	public static RDate longToDate(long date, boolean UTC) {
		Date toDate = new Date(date);
		
		if (UTC == true) {
			TimeZone tz = TimeZone.getDefault();
			// Subtracts the default zone's offset, so the local fields read from the new Date
			// equal the UTC fields of the original instant. In a UTC+9 zone, an instant at 00:00
			// UTC reads locally as 09:00. Shifting it back 9 hours makes it read 00:00.
			toDate = new Date(toDate.getTime() - tz.getOffset(toDate.getTime()));
		}
		
		return javaDateToDate(toDate);
	}
	
	//=======================================================================//
	// DateTime From/To
	//=======================================================================//
	public static RDateTime longToDateTime(long date) {
		return longToDateTime(date, false);
	}
	
	public static RDateTime longToDateTime(long date, boolean UTC) {
		// Same UTC shift as longToDate. Date and time are then taken from the one shifted Date, so
		// they describe a single instant.
		Date toDate = new Date(date);
		
		if (UTC == true) {
			TimeZone tz = TimeZone.getDefault();
			toDate = new Date(toDate.getTime() - tz.getOffset(toDate.getTime()));
		}
		
		RDateTime outDateTime = new RDateTime();
		outDateTime.setDate(javaDateToDate(toDate));
		outDateTime.setTime(javaDateToTime(toDate));
		
		return outDateTime;
	}

	public static RTime longToTime(long date) {
		return longToTime(date, false);
	}
	
	public static RTime longToTime(long date, boolean UTC) {
		// Same UTC shift, keeping only the hour, minute and second.
		Date toDate = new Date(date); 
		
		if (UTC == true) {
			TimeZone tz = TimeZone.getDefault();
			toDate = new Date(toDate.getTime() - tz.getOffset(toDate.getTime()));
		}
		
		return javaDateToTime(toDate);
	}
}
