/*
 * Provides two static checks of today's date against a given day, using the default calendar and
 * time zone; the two methods take the month on different bases.
 */
package com.zennenor.android.rasmobile.text;

import java.util.Calendar;

/**
 * Comparisons of a given day with today, in the device's time zone.
 */
public class DateUtil {
    /**
     * True from the given day on; month is 1-based.
     */
    public static boolean isOnOrAfter(int day, int month, int year) {
        Calendar given = Calendar.getInstance();
        // clear zeroes every field, so given is midnight at the start of that day, and any moment
        // of that day counts as on or after it.
        given.clear();
        given.set(year, month - 1, day);
        return !Calendar.getInstance().before(given);
    }

    /**
     * True when today is the given day; month is 0-based, as Calendar and Date count it.
     */
    public static boolean isSameDate(int day, int month, int year) {
        // Compares fields rather than instants, so the time of day plays no part.
        Calendar today = Calendar.getInstance();
        return today.get(Calendar.YEAR) == year
                && today.get(Calendar.MONTH) == month
                && today.get(Calendar.DAY_OF_MONTH) == day;
    }
}
