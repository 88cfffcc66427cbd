/*
 * Checks DateTimeConverter between RDate, RTime, RDateTime, int arrays and epoch milliseconds.
 * Months are one-based, fields are in the default zone unless UTC is asked for, and out-of-range
 * fields roll over. The default zone is pinned to Asia/Seoul for each test and restored
 * afterwards, because it is process-wide.
 */
package com.zennenor.android.redx.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RTime;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DateTimeConverterTest {
    private TimeZone saved;

    @Before
    public void seoul() {
        saved = TimeZone.getDefault();
        // Seoul is a fixed +09:00 with no daylight saving, so the expected milliseconds hold all
        // year.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void monthsAreOneBasedAndFieldsAreLocal() {
        // The array order is year, month, day, hour, minute, second, and 3 means March.
        RDateTime dt = DateTimeConverter.dateTimeFromIntArray(new int[] {2024, 3, 7, 9, 5, 7});
        // 2024-03-07 09:05:07 +09:00 is 00:05:07 UTC
        long millis = DateTimeConverter.dateTimeToLong(dt);
        assertEquals(1709769907000L, millis);

        RDateTime back = DateTimeConverter.longToDateTime(millis);
        assertArrayEquals(new int[] {2024, 3, 7, 9, 5, 7}, DateTimeConverter.dateTimeToIntArray(back));
        assertEquals(new RDate(2024, 3, 7), DateTimeConverter.longToDate(millis));
        assertEquals("09:05:07", DateTimeConverter.longToTime(millis).toString());
        // java.util.Date counts months from zero, so March gives 2.
        assertEquals(2, DateTimeConverter.dateToJavaDate(new RDate(2024, 3, 7)).getMonth());
    }

    @Test
    public void utcFlagReadsUtcFields() {
        long millis = 1709769907000L;
        RTime utc = DateTimeConverter.longToTime(millis, true);
        assertEquals("00:05:07", utc.toString());
        // 2024-03-07 03:00 +09:00 is still 2024-03-06 in UTC
        assertEquals(new RDate(2024, 3, 6), DateTimeConverter.longToDate(1709748000000L, true));
        // 1709748000000 is 6 h 5 min 7 s before the value above, so it falls at 18:00:00 UTC on
        // the 6th, which is 03:00 on the 7th in Seoul.
        assertEquals("2024-03-06 18:00:00", DateTimeConverter.longToDateTime(1709748000000L, true).toString());
    }

    @Test
    public void outOfRangeFieldsRollOver() {
        RDateTime dt = new RDateTime();
        dt.date().set(2024, 12, 31);
        dt.time().set(24, 0, 0);
        // Hour 24 on 31 December is not refused. It rolls into 00:00 on 1 January of the next
        // year.
        assertEquals("2025-01-01 00:00:00", DateTimeConverter.longToDateTime(DateTimeConverter.dateTimeToLong(dt)).toString());
    }
}
