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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogManagerTest {
    private final List<Dialog> created = new ArrayList<Dialog>();

    private DialogManager.DialogFactory factory(final Activity activity, final String title) {
        return new DialogManager.DialogFactory() {
            @Override
            public Dialog create() {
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
        idle();
        assertEquals(2, created.size());
        assertTrue(created.get(1).isShowing());

        manager.request(factory(activity, "third"));
        idle();
        assertEquals(2, created.size());

        manager.dismissCurrent();
        idle();
        assertFalse(created.get(1).isShowing());
        assertEquals(3, created.size());
        assertTrue(created.get(2).isShowing());

        manager.dismissCurrent();
        idle();
        assertFalse(created.get(2).isShowing());
        assertEquals(3, created.size());
    }
}
