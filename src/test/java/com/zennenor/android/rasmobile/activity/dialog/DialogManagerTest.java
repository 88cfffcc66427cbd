/*
 * Tests two things under Robolectric with a plain Application and a bare Activity: the
 * DialogManager queue, which builds and shows one requested dialog at a time, and the close
 * reports of CameraListDialog and AudioChoiceDialog. The factories record each dialog they build
 * in created, so a request still queued can be told from one already built. The main looper is
 * idled after each step, so any posted work has run before the assertions.
 */
package com.zennenor.android.rasmobile.activity.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogManagerTest {
    /**
     * Holds the dialogs in the order they were built; its size tells how many queued factories
     * have run so far.
     */
    private final List<Dialog> created = new ArrayList<Dialog>();

    private DialogManager.DialogFactory factory(final Activity activity, final String title) {
        return new DialogManager.DialogFactory() {
            @Override
            public Dialog create() {
                // AlertDialog.Builder.create builds the dialog without showing it, so the dialogs
                // that do end up showing are shown by DialogManager.
                Dialog dialog = new AlertDialog.Builder(activity).setTitle(title).create();
                created.add(dialog);
                return dialog;
            }
        };
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void requestedDialogsShowOneAtATime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogManager manager = DialogManager.getInstance();

        manager.request(factory(activity, "first"));
        manager.request(factory(activity, "second"));
        manager.showPending();
        idle();
        // The first shows at once; the second is not even built while the first is up.
        assertEquals(1, created.size());
        assertTrue(created.get(0).isShowing());

        // Closed by the user (its own button): the next queued dialog follows.
        created.get(0).dismiss();
        // Closing the first dialog is enough to build and show the second; no further call on the
        // manager is needed.
        idle();
        assertEquals(2, created.size());
        assertTrue(created.get(1).isShowing());

        // A request made while a dialog is showing is queued, not built, so the count stays at 2.
        manager.request(factory(activity, "third"));
        idle();
        assertEquals(2, created.size());

        // dismissCurrent closes the dialog that is showing and, like a close by the user, lets the
        // next queued dialog be built and shown.
        manager.dismissCurrent();
        idle();
        assertFalse(created.get(1).isShowing());
        assertEquals(3, created.size());
        assertTrue(created.get(2).isShowing());

        // With the queue empty, closing the last dialog builds nothing more, and the count stays
        // at 3.
        manager.dismissCurrent();
        idle();
        assertFalse(created.get(2).isShowing());
        assertEquals(3, created.size());
    }

    private static void pick(int row) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The click goes through performItemClick with the row's own view and its position as the
        // id, so the dialog's item listener runs as it would on a tap.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private static void cancelButton() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void cameraListAndAudioChoiceReportEachCloseOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<String>();
        CameraListDialog.CameraListListener cameras = new CameraListDialog.CameraListListener() {
            @Override
            public void onSelect(int cameraNo, int totalCameras) {
                calls.add("select " + cameraNo);
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        };
        String[] names = { "CAM1", "CAM2", "CAM3", "CAM4", "CAM5", "CAM6", "CAM7", "CAM8" };

        // Picking row 1 must report select 1, and the cancel button must report a single cancel;
        // nothing more may be added.
        CameraListDialog.show(activity, 0, 4, names, cameras);
        pick(1);
        idle();
        CameraListDialog.show(activity, 0, 4, names, cameras);
        cancelButton();
        idle();
        assertEquals(Arrays.asList("select 1", "cancel"), calls);

        calls.clear();
        AudioChoiceDialog.AudioChoiceListener audio = new AudioChoiceDialog.AudioChoiceListener() {
            @Override
            public void onCamera() {
                calls.add("camera");
            }

            @Override
            public void onNvr() {
                calls.add("nvr");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        };
        AudioChoiceDialog.show(activity, audio);
        // Row 1 of the audio choice reports onNvr.
        pick(1);
        idle();
        AudioChoiceDialog.show(activity, audio);
        cancelButton();
        idle();
        // Closed with back: the dismiss is the only report.
        AudioChoiceDialog.show(activity, audio);
        // cancel() is the back-key path, so each of the two closes adds one cancel and the list
        // ends with two.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertEquals(Arrays.asList("nvr", "cancel", "cancel"), calls);
    }
}
