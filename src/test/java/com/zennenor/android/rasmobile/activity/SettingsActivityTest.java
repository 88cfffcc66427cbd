package com.zennenor.android.rasmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.OemId;
import com.zennenor.android.rasmobile.activity.password.PasswordFlow;
import com.zennenor.android.rasmobile.activity.password.PasswordLockResetActivity;
import com.zennenor.android.rasmobile.activity.password.PasswordLockSettingsActivity;
import com.zennenor.android.rasmobile.activity.password.PasswordLockUnlockActivity;
import com.zennenor.android.rasmobile.activity.widget.check.CheckBoxView;
import com.zennenor.android.rasmobile.activity.widget.list.ActionRowView;
import com.zennenor.android.rasmobile.activity.widget.list.SiteItemView;
import com.zennenor.android.rasmobile.activity.widget.list.SplitRowView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.redx.RecorderStandIn;

/**
 * Settings as a user reaches it: the settings button of the site list.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = controllers.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private static Intent nextStarted(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the site list and taps its settings button. */
    private SettingsActivity openSettings() {
        SiteListActivity siteList = start(SiteListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SiteListActivity.class));
        siteList.findViewById(11211113).performClick();
        return start(SettingsActivity.class, nextStarted(siteList, SettingsActivity.class));
    }

    private void restart(SettingsActivity settings) {
        for (ActivityController<? extends Activity> c : controllers) {
            if (c.get() == settings) {
                c.pause().stop().destroy();
            }
        }
    }

    /** Taps the FEN/DVRNS address row, types the text and presses OK. */
    private static void enterServerAddress(SettingsActivity settings, String text) {
        settings.findViewById(R.id.settings_server_address).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
        input.setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String settingsFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "settings.xml");
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    private static void typeAndConfirm(Activity lock, String password) {
        ((EditText) lock.findViewById(R.id.lock_input)).setText(password);
        lock.findViewById(R.id.lock_confirm).performClick();
    }

    @Test
    public void switchAndDvrnsAddressAreSavedAndShownAfterRestart() throws Exception {
        SettingsActivity settings = openSettings();
        CheckBoxView cellular = settings.findViewById(R.id.settings_network_cellular);
        boolean checked = cellular.getChecked();
        cellular.performClick();
        enterServerAddress(settings, "names.example.test");
        restart(settings);

        assertTrue(settingsFile().contains("names.example.test"));
        settings = openSettings();
        assertEquals(!checked, ((CheckBoxView) settings.findViewById(R.id.settings_network_cellular)).getChecked());
        assertEquals("names.example.test",
                ((SiteItemView) settings.findViewById(R.id.settings_server_address)).getText2().getText().toString());
    }

    @Test
    public void passwordLockIsTurnedOnAskedForAtStartAndTurnedOff() throws Exception {
        SettingsActivity settings = openSettings();
        SplitRowView lockRow = settings.findViewById(R.id.settings_password_lock);
        lockRow.performClick();
        Intent lockIntent = nextStarted(settings, PasswordLockSettingsActivity.class);
        PasswordLockSettingsActivity lockSettings = start(PasswordLockSettingsActivity.class, lockIntent);

        // Turn on: enter, confirm.
        lockSettings.findViewById(11217111).performClick();
        Intent resetIntent = nextStarted(lockSettings, PasswordLockResetActivity.class);
        PasswordLockResetActivity reset = start(PasswordLockResetActivity.class, resetIntent);
        typeAndConfirm(reset, "2468");
        typeAndConfirm(reset, "2468");
        assertTrue(reset.isFinishing());
        shadowOf(lockSettings).receiveResult(resetIntent, shadowOf(reset).getResultCode(), null);
        assertEquals(settings.getString(R.string.RS_PASSWORD_LOCK_TURN_OFF),
                ((ActionRowView) lockSettings.findViewById(11217111)).getText().getText().toString());
        shadowOf(settings).receiveResult(lockIntent, Activity.RESULT_CANCELED, null);
        assertEquals(settings.getString(R.string.RS_ON), lockRow.getRightText().getText().toString());
        String file = settingsFile();
        assertTrue(file.contains("<USE_PASSWORD_LOCK>1</USE_PASSWORD_LOCK>"));
        assertFalse("the password is stored encrypted", file.contains("2468"));

        // The site list asks for it at start: a wrong password is refused, the right one accepted.
        SiteListActivity siteList = start(SiteListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SiteListActivity.class));
        PasswordLockUnlockActivity unlock = start(PasswordLockUnlockActivity.class,
                nextStarted(siteList, PasswordLockUnlockActivity.class));
        typeAndConfirm(unlock, "1357");
        assertFalse(unlock.isFinishing());
        assertTrue(((TextView) unlock.findViewById(R.id.lock_comment)).getText().toString()
                .startsWith(settings.getString(R.string.RS_PASSWORD_LOCK_NOT_MATCHED)));
        typeAndConfirm(unlock, "2468");
        assertTrue(unlock.isFinishing());
        assertEquals(PasswordFlow.STATE_EXIT, shadowOf(unlock).getResultCode());

        // Turn off: the lock settings screen asks for the password before it can be used.
        lockRow.performClick();
        lockIntent = nextStarted(settings, PasswordLockSettingsActivity.class);
        lockSettings = start(PasswordLockSettingsActivity.class, lockIntent);
        Intent unlockIntent = nextStarted(lockSettings, PasswordLockUnlockActivity.class);
        shadowOf(lockSettings).receiveResult(unlockIntent, PasswordFlow.STATE_EXIT, null);
        lockSettings.findViewById(11217111).performClick();
        assertTrue(settingsFile().contains("<USE_PASSWORD_LOCK>0</USE_PASSWORD_LOCK>"));
        shadowOf(settings).receiveResult(lockIntent, Activity.RESULT_CANCELED, null);
        assertEquals(settings.getString(R.string.RS_OFF), lockRow.getRightText().getText().toString());
    }

    @Test
    public void showMeTheQueryRevealsFenQuerierWhileAnAddressIsStored() {
        SettingsActivity settings = openSettings();
        String before = ((SiteItemView) settings.findViewById(R.id.settings_server_address)).getText2().getText().toString();

        enterServerAddress(settings, "show me the query");
        assertTrue(settings.findViewById(R.id.settings_fen_query).isShown());
        assertEquals(before, ((SiteItemView) settings.findViewById(R.id.settings_server_address)).getText2().getText().toString());

        enterServerAddress(settings, "nvr-names.example.test");
        assertTrue(waitFor(() -> "nvr-names.example.test".equals(((SiteItemView) settings
                .findViewById(R.id.settings_server_address)).getText2().getText().toString())));

        settings.findViewById(R.id.settings_fen_query).performClick();
        nextStarted(settings, FenQuerierActivity.class);
    }

    @Test
    public void pingReportsSuccess() {
        SettingsActivity settings = openSettings();
        enterServerAddress(settings, "ping;127.0.0.1");
        assertTrue(waitFor(() -> "ping 127.0.0.1 : success".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void pimpMyRedSetsTheOem() {
        SettingsActivity settings = openSettings();
        enterServerAddress(settings, "pimp my red kt");
        assertEquals(OemId.OEM_ID_KT.getOemCode(), RecorderStandIn.oem());
        assertEquals(OemId.OEM_ID_KT.name(), ShadowToast.getTextOfLatestToast());
        assertNotEquals("not stored as the address", "pimp my red kt",
                ((SiteItemView) settings.findViewById(R.id.settings_server_address)).getText2().getText().toString());
    }
}
