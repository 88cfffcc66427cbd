/*
 * Drives WatchActivity under Robolectric against the recorders RecorderStandIn serves, and checks
 * two things: what the screen shows and which requests reach the recorder. Each test opens the
 * screen through startWatch with the same site extras the site list uses. It then waits with
 * waitFor for the asynchronous connection to reach a state, acts on views, touches or menu items,
 * and asserts on the view tree (panes, page type, toasts) and on the call log that calls() reads.
 * The helpers find VideoPane children by camera number rather than by position, so the same lookup
 * works whatever layout is showing.
 */
package com.zennenor.android.rasmobile.activity;

import static com.zennenor.android.rasmobile.activity.SiteListActivityTest.close;
import static com.zennenor.android.rasmobile.activity.SiteListActivityTest.closeAll;
import static com.zennenor.android.rasmobile.activity.SiteListActivityTest.findAll;
import static com.zennenor.android.rasmobile.activity.SiteListActivityTest.siteScreen;
import static com.zennenor.android.rasmobile.activity.SiteListActivityTest.start;
import static com.zennenor.android.rasmobile.activity.SiteListActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennenor.android.rasmobile.activity.control.PushToTalkButton;
import com.zennenor.android.rasmobile.activity.videopage.PageTypes;
import com.zennenor.android.rasmobile.activity.videopage.VideoPageView;
import com.zennenor.android.rasmobile.activity.videopage.VideoPager;
import com.zennenor.android.rasmobile.activity.videopage.VideoPane;
import com.zennenor.android.rasmobile.activity.widget.check.CheckBoxView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.redx.RecorderStandIn;

/**
 * The live screen started as the site list starts it, against the stand-in recorder "Office":
 * cameras Entrance (audio in and out, alarm out 0), Lobby (PTZ), Parking (no video) and an
 * inactive fourth camera.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchActivityTest {

    @After
    public void tearDown() {
        closeAll();
    }

    /**
     * Saves the recorder as a site and opens its live screen with the extras the site list gives
     * (camera and layout as the link/widget start passes them; -1 leaves the layout to the app).
     */
    private WatchActivity startWatch(String password, int camera, int layout) {
        // The Office recorder serves every test except the Warehouse one, which calls the
        // four-argument form directly.
        return startWatch("Office", password, camera, layout);
    }

    private WatchActivity startWatch(String recorder, String password, int camera, int layout) {
        // The camera and layout go in as int extras on top of the site intent; passing camera 1
        // with layout 0 opens on Lobby with page type 0, the single-pane type the later tests read
        // back.
        Intent intent = siteScreen(WatchActivity.class, recorder, password);
        intent.putExtra("INITIAL_CAMERA", camera);
        intent.putExtra("INITIAL_LAYOUT", layout);
        return start(WatchActivity.class, intent);
    }

    /**
     * Scans the whole decor view for VideoPane instances and returns the first whose camera number
     * matches; null means that camera has no pane in the current layout, and picture and text then
     * return null instead of failing.
     */
    private static VideoPane pane(WatchActivity activity, int camera) {
        for (VideoPane pane : findAll(activity.getWindow().getDecorView(), VideoPane.class, new ArrayList<VideoPane>())) {
            if (pane.getCamera() == camera) {
                return pane;
            }
        }
        return null;
    }

    /** The colour in the middle of the picture a camera's pane shows, null without a picture. */
    private static Integer picture(WatchActivity activity, int camera) {
        VideoPane pane = pane(activity, camera);
        // Child 0 of a pane is taken as the ImageView that holds the frame; a missing pane and a
        // drawable that is not a BitmapDrawable (including no drawable at all) both count as no
        // picture.
        Drawable drawable = (pane != null) ? ((ImageView) pane.getChildAt(0)).getDrawable() : null;
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Only the centre pixel is sampled, so the check does not depend on the frame size: a
        // 640x480 frame is read at (320, 240).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static String text(WatchActivity activity, int camera, int child) {
        VideoPane pane = pane(activity, camera);
        // The tests read child 1 as the camera name and child 2 as the audio state line.
        return (pane != null) ? ((TextView) pane.getChildAt(child)).getText().toString() : null;
    }

    /**
     * Each channel may differ from the expected colour by at most 11, so a frame that is only
     * close in colour still passes: for #C62828 the red channel may be anything from 187 to 209
     * (0xC6 is 198).
     */
    private static void assertColour(String expected, int actual) {
        int colour = Color.parseColor(expected);
        assertTrue(Math.abs(Color.red(colour) - Color.red(actual)) < 12);
        assertTrue(Math.abs(Color.green(colour) - Color.green(actual)) < 12);
        assertTrue(Math.abs(Color.blue(colour) - Color.blue(actual)) < 12);
    }

    /** What the app asked of the recorder, as the stand-in noted it. */
    private static List<String> calls() {
        // The log is kept per recorder name, so only requests made to Office are seen here.
        return RecorderStandIn.calls("Office");
    }

    private static String lastCameras() {
        List<String> calls = calls();
        // Walks backwards so the most recent cameras request wins; every layout change or swipe
        // adds a new one, and waitFor must compare against the latest.
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).startsWith("cameras")) {
                return calls.get(i);
            }
        }
        return null;
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // One event at (10, 10) with down time and event time both now; recycle returns it to the
        // pool, so it is not used after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void connectShowsEachCameraWithItsName() {
        final WatchActivity activity = startWatch("office123", 0, -1);

        // Frames arrive asynchronously, so both pictures must be present before their colours are
        // compared.
        assertTrue(waitFor(() -> picture(activity, 0) != null && picture(activity, 1) != null));
        assertColour("#C62828", picture(activity, 0));
        assertColour("#2E7D32", picture(activity, 1));
        assertEquals("Entrance", text(activity, 0, 1));
        assertEquals("Lobby", text(activity, 1, 1));
        assertEquals("Parking", text(activity, 2, 1));
        // The inactive fourth camera still gets a pane and a label, just as the other three do.
        assertEquals("CAM4", text(activity, 3, 1));
        // Parking sends no video, so its pane stays black.
        assertNull(picture(activity, 2));
    }

    @Test
    public void layoutAndSwipeStreamOnlyTheVisibleCameras() {
        final WatchActivity activity = startWatch("office123", 0, -1);
        // Before any change, all four cameras of the default layout are streaming; the list holds
        // one flag per camera, in camera order.
        assertTrue(waitFor(() -> "cameras [true, true, true, true]".equals(lastCameras())));

        // After this click, only camera 0 is asked to stream, and the wait checks for exactly that
        // request.
        activity.findViewById(11213210).performClick();
        assertTrue(waitFor(() -> "cameras [true, false, false, false]".equals(lastCameras())));

        VideoPager pager = findAll(activity.getWindow().getDecorView(), VideoPager.class, new ArrayList<VideoPager>()).get(0);
        int width = pager.getWidth();
        long now = SystemClock.uptimeMillis();
        // A leftward swipe from 90% to 10% of the width: ten moves of 8% each, 10 ms apart, end at
        // 0.9 - 0.08 * 10 = 0.1, and the UP follows at 120 ms.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width * 0.9f, 20, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, width * (0.9f - 0.08f * i), 20, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, width * 0.1f, 20, 0));

        // The swipe lands on page 1, so streaming moves from camera 0 to camera 1 and no other
        // camera stays on.
        assertTrue(waitFor(() -> "cameras [false, true, false, false]".equals(lastCameras())));
        assertEquals(1, pager.getCurrentPage());
    }

    @Test
    public void directionPadStartsAndStopsThePtzCamera() {
        final WatchActivity activity = startWatch("office123", 1, 0);
        // Waits for Lobby's picture and for view 11213310 to be in the tree, since it is clicked
        // next.
        assertTrue(waitFor(() -> picture(activity, 1) != null && activity.findViewById(11213310) != null));

        // PTZ controls open, arrows shown, the up arrow held and let go.
        activity.findViewById(11213113).performClick();
        activity.findViewById(11213310).performClick();
        View up = activity.findViewById(11213311);
        // The arrow has to be shown before the long press, or it would not act on the press.
        assertTrue(waitFor(up::isShown));
        // performLongClick gives the start request and the ACTION_UP touch gives the stop request;
        // the assertion below expects them in that order.
        up.performLongClick();
        touch(up, MotionEvent.ACTION_UP);

        // Waits for the stop request; after that, every move in the log must be exactly the start
        // followed by the stop, so a repeated start or a missing stop fails the test.
        assertTrue(waitFor(() -> calls().contains("move 1 8 0")));
        List<String> moves = new ArrayList<>();
        for (String call : calls()) {
            if (call.startsWith("move")) {
                moves.add(call);
            }
        }
        assertEquals(Arrays.asList("move 1 0 1", "move 1 8 0"), moves);
    }

    @Test
    public void audioThenPushToTalk() {
        final WatchActivity activity = startWatch("office123", 0, 0);
        assertTrue(waitFor(() -> picture(activity, 0) != null));

        // After this click, the pane's line in child 2 reads Audio and an audio request has gone
        // to the recorder.
        activity.findViewById(11213112).performClick();
        assertTrue(waitFor(() -> "Audio".equals(text(activity, 0, 2))));
        assertTrue(calls().contains("audio"));

        // Recording permission is granted before the button is pressed.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        final View talk = findAll(activity.getWindow().getDecorView(), PushToTalkButton.class, new ArrayList<PushToTalkButton>()).get(0);
        assertEquals(View.VISIBLE, talk.getVisibility());
        touch(talk, MotionEvent.ACTION_DOWN);
        // While the button is held down, a talk request goes out and the pane shows the
        // push-to-talk string; lifting the finger brings back Audio.
        assertTrue(waitFor(() -> calls().stream().anyMatch(call -> call.startsWith("talk "))));
        assertEquals(activity.getString(com.costar.android.starnet.R.string.RS_PUSH_TO_TALK), text(activity, 0, 2));

        touch(talk, MotionEvent.ACTION_UP);
        assertTrue(waitFor(() -> "Audio".equals(text(activity, 0, 2))));
    }

    @Test
    public void alarmOutputIsSwitchedFromACameraWithoutOne() {
        // Lobby has no output of its own; the dialog lists the recorder's, Entrance's pin 0.
        final WatchActivity activity = startWatch("office123", 1, 0);
        assertTrue(waitFor(() -> picture(activity, 1) != null));

        // The dialog lists output pin 0 although Lobby has none of its own; ticking its check box
        // sends the alarm request at once, since the assertion below makes no wait.
        activity.findViewById(11213114).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        CheckBoxView output = findAll(dialog.getWindow().getDecorView(), CheckBoxView.class, new ArrayList<CheckBoxView>()).get(0);
        output.performClick();

        assertTrue(calls().contains("alarm 0 true"));
    }

    @Test
    public void snapshotIsSavedAsAFile() {
        final WatchActivity activity = startWatch("office123", 0, 0);
        assertTrue(waitFor(() -> picture(activity, 0) != null));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Menu item 1010 takes the snapshot; storage permission was granted just before.
        shadowOf(activity).clickMenuItem(1010);

        final File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Exactly one non-empty file whose name starts with the recorder name must appear in the
        // public Pictures directory, and the toast must begin with that directory's path.
        assertTrue(waitFor(() -> {
            File[] files = dir.listFiles();
            return files != null && files.length == 1 && files[0].getName().startsWith("Office_") && files[0].length() > 0;
        }));
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith(dir.getAbsolutePath())));
    }

    @Test
    public void wrongPasswordAndDroppedConnectionEndInTheMessage() {
        // A refused login ends in the connection-closed toast and no picture; the second half
        // checks that a dropped link ends in the same toast.
        final WatchActivity refused = startWatch("wrong", 0, -1);
        final String closed = refused.getString(com.costar.android.starnet.R.string.RS_WATCH_CONNECTION_CLOSED);
        assertTrue(waitFor(() -> closed.equals(ShadowToast.getTextOfLatestToast())));
        assertNull(picture(refused, 0));
        close(refused);
        // Clearing the toasts keeps the second wait from passing on the toast the refused activity
        // left behind.
        ShadowToast.reset();

        final WatchActivity activity = startWatch("office123", 0, -1);
        assertTrue(waitFor(() -> picture(activity, 0) != null));
        // The link is closed from the recorder side only after a picture is up, so this checks a
        // connection that was working.
        RecorderStandIn.dropConnection("Office");
        assertTrue(waitFor(() -> closed.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** A double tap (or, with longPress, a long press) on the pane of a camera. */
    private static void tapPane(WatchActivity activity, int camera, boolean longPress) {
        VideoPane pane = pane(activity, camera);
        long t = SystemClock.uptimeMillis();
        pane.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        if (longPress) {
            // For a long press, the main looper is advanced a full second while the finger is
            // down; the gesture then ends with CANCEL instead of UP.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            t = SystemClock.uptimeMillis();
            pane.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 20, 20, 0));
            return;
        }
        // Two down/up pairs of 50 ms each, the second starting 150 ms after the first, make up the
        // double tap.
        pane.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        pane.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pane.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 20, 20, 0));
    }

    private static int pageType(WatchActivity activity) {
        return findAll(activity.getWindow().getDecorView(), VideoPageView.class, new ArrayList<VideoPageView>()).get(0).getPageType();
    }

    @Test
    public void backReturnsToTheRememberedLayoutUnlessTheMenuChoseOne() {
        final WatchActivity activity = startWatch("office123", 0, -1);
        // Started with layout -1, the screen settles on page type 1, the 2x2 layout the later
        // steps go back to.
        assertTrue(waitFor(() -> picture(activity, 1) != null && pageType(activity) == 1));

        // A double tap opens the pane alone; Back goes back to the 2x2 layout.
        tapPane(activity, 1, false);
        assertTrue(waitFor(() -> pageType(activity) == 0));
        // Back first restores the remembered layout, so the activity stays open.
        activity.onBackPressed();
        assertTrue(waitFor(() -> pageType(activity) == 1));
        assertFalse(activity.isFinishing());

        // After a double tap, 2x2 chosen in the pane menu is the layout shown, so Back leaves.
        tapPane(activity, 1, false);
        assertTrue(waitFor(() -> pageType(activity) == 0 && pane(activity, 1) != null && pane(activity, 1).isShown()));
        // The long press opens the pane's menu; the item for page type 1 is found by comparing
        // each entry's text with the name PageTypes gives for that type.
        tapPane(activity, 1, true);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        String quad = PageTypes.Helper.getPageTypeName(activity, 1);
        int item = 0;
        while (!quad.equals(menu.getListView().getAdapter().getItem(item).toString())) {
            item++;
        }
        shadowOf(menu).clickOnItem(item);
        assertTrue(waitFor(() -> pageType(activity) == 1));
        activity.onBackPressed();
        // Because the layout was chosen from the menu, there is nothing to go back to, and Back
        // finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void layoutsAreChosenWithOneTapEachOnARecorderWithoutPtz() {
        // Warehouse is a second recorder with its own password; on it, button 11213110 is enabled
        // as soon as the first picture is up.
        final WatchActivity activity = startWatch("Warehouse", "ware4567", 0, -1);
        assertTrue(waitFor(() -> picture(activity, 0) != null && pageType(activity) == 1));
        View layout = activity.findViewById(11213110);
        assertTrue(layout.isEnabled());

        layout.performClick();
        activity.findViewById(11213210).performClick();
        assertTrue(waitFor(() -> pageType(activity) == 0));

        // Opening the layout control again must show option 11213211, and one tap on it brings
        // back page type 1.
        layout.performClick();
        assertTrue(activity.findViewById(11213211).isShown());
        activity.findViewById(11213211).performClick();
        assertTrue(waitFor(() -> pageType(activity) == 1));
    }

    @Test
    public void searchOpensOnTheCameraShown() {
        final WatchActivity activity = startWatch("office123", 1, 0);
        assertTrue(waitFor(() -> picture(activity, 1) != null));

        // Menu item 1000 opens search; the started intent must carry the site key Office and
        // camera 1, the camera that was showing.
        shadowOf(activity).clickMenuItem(1000);

        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Office", search.getStringExtra("SITE_INFO_SITEKEY"));
        assertEquals(1, search.getIntExtra("INITIAL_CAMERA", -1));
    }

}
