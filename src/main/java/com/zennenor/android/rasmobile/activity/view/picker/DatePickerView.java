/*
 * Builds a date picker on PickerView's wrapping columns, mapping positions to a year, month and
 * day, and resizing the day column whenever the year or month moves.
 */
package com.zennenor.android.rasmobile.activity.view.picker;

import android.content.Context;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Picks a date in three columns: year (index 0), month 1-12 (index 1) and day (index 2). The day
 * column follows the length of the chosen month.
 */
public class DatePickerView extends PickerView {
	private static final int FIRST_YEAR = 1970;
	private static final int LAST_YEAR = 2037;

	private final int yearColumn;
	private final int monthColumn;
	private final int dayColumn;

	public DatePickerView(Context context) {
		super(context);
		// 68 positions: 0 for 1970 through 67 for 2037.
		yearColumn = addColumn(LAST_YEAR - FIRST_YEAR + 1);
		monthColumn = addColumn(12);
		dayColumn = addColumn(31);
	}

	public int getYear() {
		return FIRST_YEAR + getPosition(yearColumn);
	}

	public void setYear(int year) {
		setPosition(yearColumn, Math.max(FIRST_YEAR, Math.min(LAST_YEAR, year)) - FIRST_YEAR);
	}

	public int getMonth() {
		return getPosition(monthColumn) + 1;
	}

	public void setMonth(int month) {
		setPosition(monthColumn, Math.max(1, Math.min(12, month)) - 1);
	}

	public int getDay() {
		return getPosition(dayColumn) + 1;
	}

	public void setDay(int day) {
		// Clamped to the month now shown, so set year and month first: day 31 set while February
		// 2023 is shown lands on 28.
		setPosition(dayColumn, Math.max(1, Math.min(daysInMonth(), day)) - 1);
	}

	@Override
	protected void onPositionChanged(int index, int pos) {
		if (index == yearColumn || index == monthColumn) {
			// Shrinking pulls the day back, e.g. March 31 to February 2024 gives 29, and that day
			// change reaches the listener before the month change does.
			setCount(dayColumn, daysInMonth());
		}
	}

	private int daysInMonth() {
		// GregorianCalendar months are zero-based, hence getMonth() - 1.
		return new GregorianCalendar(getYear(), getMonth() - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
