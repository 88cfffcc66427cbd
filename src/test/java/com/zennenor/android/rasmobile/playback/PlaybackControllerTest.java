/*
 * Checks PlaybackController.HourSequence, which yields the hours to try when a seek finds no
 * frame. The recorded-hours table it uses is the one handed to the controller singleton through
 * onReceiveTimeList.
 */
package com.zennenor.android.rasmobile.playback;

import static org.junit.Assert.assertEquals;

import com.zennenor.android.redx.RTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaybackControllerTest {
    /**
     * When nothing is recorded at the sought time, the other recorded hours of the day are tried,
     * nearest first and the later one first at equal distance, down to midnight after midday too,
     * each hour once.
     */
    @Test
    public void noFrameFallbackTriesEveryRecordedHourOfTheDay() {
        boolean[] hours = new boolean[24];
        // Only hours 8, 9, 10 and 17 are recorded.
        hours[8] = hours[9] = hours[10] = hours[17] = true;
        PlaybackController.getInstance().onReceiveTimeList(hours);

        // Trace from 22: the start hour comes first even though it is not recorded, then 17 at
        // distance 5, 10 at 12, 9 at 13 and 8 at 14. From 9: 9, then 10 before 8 at distance 1,
        // then 17 at distance 8.
        assertEquals(Arrays.asList(22, 17, 10, 9, 8), triedHours(22));
        // A recorded start hour is tried once, not again for distance 0.
        assertEquals(Arrays.asList(9, 10, 8, 17), triedHours(9));
    }

    private static List<Integer> triedHours(int startHour) {
        PlaybackController.HourSequence sequence = new PlaybackController.HourSequence(new RTime(startHour, 0, 0));
        List<Integer> tried = new ArrayList<>();
        // next() returns null once every hour has been given, which ends the loop.
        for (RTime time = sequence.next(); time != null; time = sequence.next()) {
            tried.add(time.hour());
        }
        return tried;
    }
}
