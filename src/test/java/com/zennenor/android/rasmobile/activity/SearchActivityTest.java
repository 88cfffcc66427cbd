package com.zennenor.android.rasmobile.activity;

import static com.zennenor.android.rasmobile.activity.SiteListActivityTest.clickText;
import static com.zennenor.android.rasmobile.activity.SiteListActivityTest.close;
import static com.zennenor.android.rasmobile.activity.SiteListActivityTest.closeAll;
import static com.zennenor.android.rasmobile.activity.SiteListActivityTest.findAll;
import static com.zennenor.android.rasmobile.activity.SiteListActivityTest.findFirst;
import static com.zennenor.android.rasmobile.activity.SiteListActivityTest.siteScreen;
import static com.zennenor.android.rasmobile.activity.SiteListActivityTest.start;
import static com.zennenor.android.rasmobile.activity.SiteListActivityTest.textsOf;
import static com.zennenor.android.rasmobile.activity.SiteListActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.search.CameraSelectionView;
import com.zennenor.android.rasmobile.activity.search.DateTimePickerView;
import com.zennenor.android.rasmobile.activity.search.EventItemView;
import com.zennenor.android.rasmobile.activity.search.MintCalendarView;
import com.zennenor.android.rasmobile.activity.search.SearchVideoPageView;
import com.zennenor.android.rasmobile.activity.widget.SearchBar;
import com.zennenor.android.rasmobile.activity.widget.check.CheckBoxView;
import com.zennenor.android.rasmobile.playback.PlaybackController;
import com.zennenor.android.rasmobile.text.DisplayUtils;
import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RTime;
import com.zennenor.android.redx.util.DateTimeConverter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubs.redx.RecorderStandIn;

/**
 * Playback search started as the site list starts it, against the stand-in recorders. Office has
 * recordings on 2024-03-06 (hours 8, 9, 10, 17) and 2024-03-07 (9, 10, 11, 14, 22, 23) and six
 * events; Shop has none.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @After
    public void tearDown() {
        // Screens are closed before the searcher is stopped. Otherwise a session or searcher left
        // in the shared PlaybackController would still be there when the next test starts.
        closeAll();
        PlaybackController.getInstance().stopSearcher();
    }

    /** Starts search for a saved site the way SiteListActivity does (command 11211512). */
    private SearchActivity startSearch(String recorderName) {
        // A null start time means the intent gets neither the camera extra nor the time extra.
        return startSearch(recorderName, null);
    }

    /** With a start time, as SiteListActivity passes a g2client link's time under DATE_TIME. */
    private SearchActivity startSearch(String recorderName, RDateTime startTime) {
        return startSearch(recorderName, RecorderStandIn.recorder(recorderName).password, startTime);
    }

    private SearchActivity startSearch(String recorderName, String password, RDateTime startTime) {
        Intent intent = siteScreen(SearchActivity.class, recorderName, password);
        // The camera and time extras are only ever added together. When a start time is given,
        // camera 0 is always the camera asked for.
        if (startTime != null) {
            intent.putExtra("INITIAL_CAMERA", 0);
            intent.putExtra("DATE_TIME", startTime);
        }
        // start builds the activity from this intent and returns the instance under test.
        return start(SearchActivity.class, intent);
    }

    /** Connects to Office and moves to its first record (2024-03-06 08:00:00), ready for a tap. */
    private SearchActivity startAtFirstRecord() {
        SearchActivity activity = startSearch("Office");
        waitUntilReady(activity);
        // Readiness was awaited first because click asserts that the button is enabled, and it
        // would fail while the connection is still being made.
        click(activity, 11213611);
        // The first record of Office is 2024-03-06 08:00:00, so this frame time proves the move
        // happened.
        assertTrue(waitForFrameTime(activity, "2024-03-06 08:00:00"));
        // Waits a second time so that the caller's first tap finds an idle panel with every
        // recorder answer already in.
        waitUntilReady(activity);
        return activity;
    }

    private static String frameTime(SearchActivity activity) {
        // Reads the last frame time in milliseconds from the page view; 0 means no frame has been
        // shown yet.
        long time = ((SearchVideoPageView) activity.findViewById(100)).getLastFrameTime();
        // A time of 0 becomes "" so that callers can test for "no frame", as the Shop test does.
        // Other times are formatted at fixed width, like 2024-03-06 08:00:00, so comparing the
        // strings also orders the times.
        return time == 0 ? "" : DateTimeConverter.longToDateTime(time).toString();
    }

    private static boolean waitForFrameTime(final SearchActivity activity, final String expected) {
        // waitFor polls the condition and returns false if it never becomes true, so every caller
        // wraps it in assertTrue.
        return waitFor(() -> expected.equals(frameTime(activity)));
    }

    /** Waits until playback moves on by this many seconds from one frame to the next. */
    private static boolean waitForStep(SearchActivity activity, int seconds) {
        // A one-element array carries the previous frame time from one poll to the next, because
        // the lambda cannot assign a local variable.
        long[] last = {0};
        return waitFor(() -> {
            long previous = last[0];
            last[0] = ((SearchVideoPageView) activity.findViewById(100)).getLastFrameTime();
            // The first poll only records a time, since previous is still 0. The wait succeeds
            // only when two polls see frames exactly seconds * 1000 ms apart. For example, at x16,
            // 08:00:00 followed by 08:00:16 gives 16000. Two polls that see the same frame give 0
            // and keep waiting.
            return previous != 0 && last[0] - previous == seconds * 1000L;
        });
    }

    /**
     * Waits until the panel is ready for the next command (the step buttons come back) and the
     * recorder's answers to the last command have all arrived, as a user's next tap would.
     */
    private static void waitUntilReady(SearchActivity activity) {
        // The recorder has sent every answer to the last command and the app has handled them.
        assertTrue(waitFor(() -> RecorderStandIn.answered() && activity.findViewById(11213612).isEnabled()));
    }

    private static void click(Activity activity, int id) {
        View button = activity.findViewById(id);
        // The assertion message names the id, so a tap made while the panel is still busy shows up
        // as a failure rather than being silently ignored.
        assertTrue("button " + id + " enabled", button.isEnabled());
        button.performClick();
    }

    private static TextView dayCell(MintCalendarView calendar, String day) {
        // Walks every TextView inside the calendar and takes the first tagged one that shows this
        // day number. An untagged text with the same number is skipped.
        for (TextView cell : findAll(calendar, TextView.class, new ArrayList<>())) {
            if (day.equals(cell.getText().toString()) && cell.getTag() != null) {
                return cell;
            }
        }
        // Returns null when no tagged cell shows the day, so a caller that goes on to use the cell
        // fails with a NullPointerException.
        return null;
    }

    /** Opens a child screen through the search menu and builds it from the intent SearchActivity started. */
    private static ShadowActivity.IntentForResult openChild(SearchActivity activity, int command) {
        // The menu is opened first. The command view is tapped only after it opens, and click
        // checks that both are enabled.
        click(activity, 11213511);
        click(activity, command);
        // Returns both the intent and the request code SearchActivity used. The test then builds
        // the child from the intent and later hands the child's result back with that same intent.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void connectingShowsTheNewestRecordedFrame() {
        SearchActivity activity = startSearch("Office");

        // The first frame moves playback to the newest recorded moment.
        assertTrue(waitForFrameTime(activity, "2024-03-07 23:59:59"));
        // Waiting for readiness as well as the frame means the connection state is settled before
        // isConnected is read.
        waitUntilReady(activity);
        assertTrue(PlaybackController.getInstance().isConnected());
    }

    @Test
    public void wrongPasswordEndsInTheMessageAndTitleBackLeaves() {
        // The wrong password leads the session to be closed. The toast text is the only sign the
        // test waits for.
        SearchActivity activity = startSearch("Office", "wrong", null);
        String closed = activity.getString(R.string.RS_SEARCH_CONNECTION_CLOSED);
        assertTrue(waitFor(() -> closed.equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(PlaybackController.getInstance().isConnected());

        // The title's Back leaves the closed session's screen.
        clickText(activity.findViewById(11210100), "Back");
        // The activity finishes some time after the click, so isFinishing is polled rather than
        // read once.
        assertTrue(waitFor(activity::isFinishing));
    }

    @Test
    public void transportCommandsMoveThePlaybackTime() {
        SearchActivity activity = startAtFirstRecord();

        // A single tap here must land exactly one second after 08:00:00.
        click(activity, 11213616);
        assertTrue(waitForFrameTime(activity, "2024-03-06 08:00:01"));
        waitUntilReady(activity);

        // This tap must bring playback back to 08:00:00, one second earlier.
        click(activity, 11213612);
        assertTrue(waitForFrameTime(activity, "2024-03-06 08:00:00"));
        waitUntilReady(activity);

        // Play runs forward until paused with a second tap.
        click(activity, 11213614);
        // Only "later than 08:00:03" is required, which proves that play advanced past a few
        // frames without depending on exact timing. The fixed-width format makes the string
        // comparison a time comparison.
        assertTrue(waitFor(() -> frameTime(activity).compareTo("2024-03-06 08:00:03") > 0));
        click(activity, 11213614);
        waitUntilReady(activity);

        // Fast forward, then reverse, each runs until stopped with play/pause.
        String before = frameTime(activity);
        click(activity, 11213615);
        assertTrue(waitFor(() -> frameTime(activity).compareTo(before) > 0));
        // These presses go straight to performClick rather than click, so no enabled check is made
        // while fast forward is running.
        activity.findViewById(11213614).performClick();
        activity.findViewById(11213614).performClick();
        waitUntilReady(activity);
        // The paused time is kept so that reverse can be shown to go below it.
        String forward = frameTime(activity);
        click(activity, 11213613);
        assertTrue(waitFor(() -> frameTime(activity).compareTo(forward) < 0));
        activity.findViewById(11213614).performClick();
        activity.findViewById(11213614).performClick();
        waitUntilReady(activity);

        // This must end at 2024-03-07 23:59:59, the same newest record that connecting lands on.
        click(activity, 11213617);
        assertTrue(waitForFrameTime(activity, "2024-03-07 23:59:59"));
    }

    @Test
    public void fastForwardTappedAgainRaisesTheSpeed() {
        SearchActivity activity = startAtFirstRecord();
        // x2, then x4 and x16, each tap once the recorder has answered the one before.
        for (int tap = 0; tap < 3; tap++) {
            click(activity, 11213615);
            assertTrue(waitFor(RecorderStandIn::answered));
        }
        assertTrue(waitForStep(activity, 16));
    }

    @Test
    public void speedPickedFromTheMenuSetsThePlaybackPace() {
        SearchActivity activity = startAtFirstRecord();
        // Playback is started before the speed is picked, so that waitForStep can measure the
        // distance between frames.
        click(activity, 11213614);

        // A RoboMenu is filled directly by onPrepareOptionsMenu rather than by opening the options
        // menu. Item 1130 must be present in it.
        Menu menu = new RoboMenu(activity);
        activity.onPrepareOptionsMenu(menu);
        MenuItem speed = menu.findItem(1130);
        assertNotNull(speed);
        activity.onOptionsItemSelected(speed);
        // The speeds run HALF, x1, x2, x4, x8, x16.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(5);
        assertTrue(waitForStep(activity, 16));
    }

    @Test
    public void calendarShowsRecordedDaysAndSeeksToTheChosenHour() {
        SearchActivity activity = startSearch("Office");
        // Any 23:xx frame on 2024-03-07 is accepted, because the exact newest frame is checked in
        // connectingShowsTheNewestRecordedFrame.
        assertTrue(waitFor(() -> frameTime(activity).startsWith("2024-03-07 23:")));
        waitUntilReady(activity);

        ShadowActivity.IntentForResult started = openChild(activity, 11213513);
        // The calendar is started with request code 20, and its result is routed back on that
        // code.
        assertEquals(20, started.requestCode);
        SearchCalendarActivity calendar = Robolectric.buildActivity(SearchCalendarActivity.class, started.intent).setup().get();
        MintCalendarView month = findFirst(calendar.getWindow().getDecorView(), MintCalendarView.class);
        assertTrue(dayCell(month, "6").isEnabled());
        assertTrue(dayCell(month, "7").isEnabled());
        // Office has recordings on the 6th and 7th only, so the 5th must be disabled.
        assertFalse(dayCell(month, "5").isEnabled());

        dayCell(month, "6").performClick();
        final View hour9 = calendar.findViewById(1045504 + 9);
        final View hour11 = calendar.findViewById(1045504 + 11);
        // The hour cells appear after the day is picked, so their visibility is polled. On the 6th
        // Office recorded hours 8, 9, 10 and 17, so hour 9 is shown and hour 11 is not.
        assertTrue(waitFor(() -> hour9.getVisibility() == View.VISIBLE && hour11.getVisibility() != View.VISIBLE));

        hour9.performClick();
        // Tapping the hour opens a picker dialog. Its positive button confirms the choice and
        // leads the calendar to finish.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((AlertDialog) picker).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the posted work complete before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calendar.isFinishing());

        ShadowActivity shadowCalendar = shadowOf(calendar);
        // The calendar's result is handed to SearchActivity by hand, because the two activities
        // were built separately. Playback must then jump to the start of the chosen hour.
        shadowOf(activity).receiveResult(started.intent, shadowCalendar.getResultCode(), shadowCalendar.getResultIntent());
        assertTrue(waitForFrameTime(activity, "2024-03-06 09:00:00"));
    }

    @Test
    public void eventListShowsFiltersAndPlaysTheRecordersEvents() {
        SearchActivity activity = startSearch("Office");
        assertTrue(waitFor(() -> frameTime(activity).startsWith("2024-03-07 23:")));
        waitUntilReady(activity);

        ShadowActivity.IntentForResult listStarted = openChild(activity, 11213512);
        // The event list is started with request code 10, and the query screen it opens with 11.
        assertEquals(10, listStarted.requestCode);
        ActivityController<SearchEventListActivity> listController = Robolectric.buildActivity(SearchEventListActivity.class, listStarted.intent).setup();
        SearchEventListActivity list = listController.get();

        // With no events loaded yet the list opens the query screen; its begin is set to "All".
        ShadowActivity.IntentForResult queryStarted = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(11, queryStarted.requestCode);
        SearchEventQueryActivity query = Robolectric.buildActivity(SearchEventQueryActivity.class, queryStarted.intent).setup().get();
        View queryRoot = query.getWindow().getDecorView();
        // The query screen must offer exactly one camera selection view.
        assertEquals(1, findAll(queryRoot, CameraSelectionView.class, new ArrayList<>()).size());
        DateTimePickerView begin = findFirst(queryRoot, DateTimePickerView.class);
        // Tapping the first check box inside the begin picker is what switches the begin time.
        findFirst(begin, CheckBoxView.class).performClick();
        // The Done button is found by its RS_DONE label, and every button with that label is
        // clicked.
        for (android.widget.Button button : findAll(queryRoot, android.widget.Button.class, new ArrayList<>())) {
            if (query.getString(R.string.RS_DONE).contentEquals(button.getText())) {
                button.performClick();
            }
        }
        assertTrue(query.isFinishing());
        // Handing the query result back to the list is what leads it to load the six events.
        shadowOf(list).receiveResult(queryStarted.intent, shadowOf(query).getResultCode(), shadowOf(query).getResultIntent());

        ListView listView = findFirst(list.getWindow().getDecorView(), ListView.class);
        // The footer (Next) is one more row than the events.
        assertTrue(waitFor(() -> listView.getAdapter().getCount() == 6 + 1));

        SearchBar searchBar = findFirst(list.getWindow().getDecorView(), SearchBar.class);
        // Typing "Door" leaves one event plus the footer. The main looper is run so that the
        // filter takes effect before the count is read.
        searchBar.getEditText().setText("Door");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1 + 1, listView.getAdapter().getCount());

        // Row 0 is built through the adapter directly. The Door event belongs to camera 1.
        EventItemView door = (EventItemView) listView.getAdapter().getView(0, null, listView);
        assertEquals(1, door.getCamera());
        door.performClick();
        assertTrue(waitFor(list::isFinishing));
        // The list is paused, stopped and destroyed so that it completes its full shutdown before
        // its result is handed on.
        listController.pause().stop().destroy();
        // The returned index names the tapped event in the recorder's list, not its filtered row.
        int index = shadowOf(list).getResultIntent().getIntExtra("SEARCH_EVENT_RESULT_INDEX", -1);
        // The index is looked up in the controller's full array of six events, which shows it is
        // not the filtered row 0.
        assertEquals("Door", PlaybackController.getInstance().getState().getEvents()[index].label().toString());

        shadowOf(activity).receiveResult(listStarted.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // The Door event plays from 2024-03-07 14:00:30.
        assertTrue(waitForFrameTime(activity, "2024-03-07 14:00:30"));
    }

    @Test
    public void startTimeIsPlayedWhenRecordedAndReportedWhenNot() {
        RDateTime recorded = new RDateTime();
        recorded.setDate(new RDate(2024, 3, 6));
        recorded.setTime(new RTime(10, 15, 0));
        // 10:15 on the 6th falls inside hour 10, which has recordings, so that exact time must be
        // played.
        SearchActivity activity = startSearch("Office", recorded);
        assertTrue(waitForFrameTime(activity, "2024-03-06 10:15:00"));
        // The link's time stays once every answer is in: the first frame's move to the newest
        // record does not win over it.
        waitUntilReady(activity);
        assertEquals("2024-03-06 10:15:00", frameTime(activity));
        // The page's texts must include the camera name with the time. With INITIAL_CAMERA 0 the
        // name shown is Entrance.
        assertTrue(textsOf(activity.findViewById(100)).contains("Entrance 2024-03-06 10:15:00"));
        // Leaving closes the session; its close report arrives before the next search starts.
        close(activity);
        // Only once the controller reports no connection does the second search start.
        assertTrue(waitFor(() -> !PlaybackController.getInstance().isConnected()));

        RDateTime missing = new RDateTime();
        missing.setDate(new RDate(2024, 3, 5));
        missing.setTime(new RTime(10, 15, 0));
        // The 5th has no recordings, so the same hour there must give the no-data text with the
        // formatted day on a second line.
        String expected = activity.getString(R.string.RS_NO_RECORDED_DATA) + "\n"
                + DisplayUtils.getInstance().formatDate(missing.date());
        // The activity returned here is not needed; only the toast is checked.
        startSearch("Office", missing);
        assertTrue(waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void recorderWithoutRecordingsGivesTheNoDataMessage() {
        // Shop has no recordings.
        SearchActivity activity = startSearch("Shop");

        // The dialog can appear later, so each poll reads the latest dialog again and checks its
        // type, that it is showing, and its message.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()
                        .equals(activity.getString(R.string.RS_NO_RECORDED_DATA))));
        // No frame is ever shown, so frameTime stays "".
        assertEquals("", frameTime(activity));
    }
}
