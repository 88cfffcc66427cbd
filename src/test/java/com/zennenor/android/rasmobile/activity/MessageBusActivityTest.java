/*
 * Checks that MessageBusActivity.postMessage, called from a worker thread, reaches only the live
 * activities registered for a message id, and only once the main looper runs.
 */
package com.zennenor.android.rasmobile.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MessageBusActivityTest {
    private ActivityController<SearchCalendarActivity> calendar() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchCalendarActivity.class);
        intent.putExtra("SEARCH_DATE_YEAR", 2026);
        intent.putExtra("SEARCH_DATE_MONTH", 12);
        intent.putExtra("SEARCH_DATE_DAY", 15);
        // setup() takes each calendar through creation to the resumed state.
        return Robolectric.buildActivity(SearchCalendarActivity.class, intent).setup();
    }

    @Test
    public void postedMessageReachesOnlyLiveRegisteredActivitiesOnTheUiThread() throws Exception {
        SearchCalendarActivity live = calendar().get();
        SearchCalendarActivity unregistered = calendar().get();
        // This activity drops its registration for the message id before the message is posted.
        unregistered.unregisterMessage(2091772920);
        ActivityController<SearchCalendarActivity> destroyed = calendar();
        // This activity is taken to destroyed, so it must not receive the message either.
        destroyed.pause().stop().destroy();

        // The calendar's "please wait" message, posted from a background thread as the playback
        // callbacks do.
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                MessageBusActivity.postMessage(2091772920, null);
            }
        });
        sender.start();
        // Joining makes sure the post has happened before anything is checked.
        sender.join();
        // Nothing is shown yet, because delivery is queued to the main thread rather than run on
        // the sender.
        assertNull(live.progressDialog);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(live.progressDialog);
        assertTrue(live.progressDialog.isShowing());
        assertNull(unregistered.progressDialog);
        assertNull(destroyed.get().progressDialog);
    }
}
