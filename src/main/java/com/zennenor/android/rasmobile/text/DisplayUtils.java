/*
 * Formats recorder dates and times through one shared instance, whose Context setup must store
 * first. formatDate follows the system date format. formatTime builds its own string and picks 24-
 * or 12-hour form from the system setting.
 */
package com.zennenor.android.rasmobile.text;

import android.content.Context;
import android.text.format.DateFormat;

import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.RTime;

import java.util.Calendar;
import java.util.Locale;

/**
 * Dates and times of recordings in the user's formats.
 */
public class DisplayUtils {
    private static final DisplayUtils instance = new DisplayUtils();
    private Context context;

    public static DisplayUtils getInstance() {
        return instance;
    }

    public static void setup(Context ctx) {
        instance.context = ctx.getApplicationContext();
    }

    public String formatDate(RDate date) {
        Calendar cal = Calendar.getInstance();
        // Clearing first zeroes the hour, minute, second and millisecond fields, so the Date is
        // midnight of that day.
        cal.clear();
        // RDate months start at 1 and Calendar months at 0, hence the minus one.
        cal.set(date.year(), date.month() - 1, date.day());
        return DateFormat.getDateFormat(context).format(cal.getTime());
    }

    public String formatTime(RTime time) {
        return formatTime(time, is24HourFormat());
    }

    /**
     * "13:05:09" in 24-hour form, else "1:05:09 PM".
     */
    public String formatTime(RTime time, boolean use24Hour) {
        if (use24Hour) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", time.hour(), time.minute(), time.second());
        }
        // Hour 0 shows as 12 with AM, hour 12 as 12 with PM, and hour 13 as 1 with PM.
        int hour = time.hour() % 12 == 0 ? 12 : time.hour() % 12;
        return String.format(Locale.getDefault(), "%d:%02d:%02d %s", hour, time.minute(), time.second(),
                time.hour() < 12 ? "AM" : "PM");
    }

    public boolean is24HourFormat() {
        return DateFormat.is24HourFormat(context);
    }
}
