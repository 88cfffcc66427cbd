/*
 * Exercises SettingsActivity and the password lock screens as they are reached from the site list.
 * It checks both what the screens show and what is written to settings.xml. openSettings starts
 * the site list, taps its settings button and builds the settings screen from the intent that tap
 * started. enterInRow drives a row's edit dialog, and typeAndConfirm drives the lock input. Child
 * screens are built from nextStarted intents, and their results are handed back with
 * receiveResult. Some address texts act as hidden commands that reveal a query screen, run a ping
 * or switch the OEM.
 */
package com.zennenor.android.rasmobile.activity;

import static com.zennenor.android.rasmobile.activity.SiteListActivityTest.close;
import static com.zennenor.android.rasmobile.activity.SiteListActivityTest.closeAll;
import static com.zennenor.android.rasmobile.activity.SiteListActivityTest.findAll;
import static com.zennenor.android.rasmobile.activity.SiteListActivityTest.nextStarted;
import static com.zennenor.android.rasmobile.activity.SiteListActivityTest.start;
import static com.zennenor.android.rasmobile.activity.SiteListActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.OemId;
import com.zennenor.android.rasmobile.activity.command.CommandSupport;
import com.zennenor.android.rasmobile.activity.password.PasswordFlow;
import com.zennenor.android.rasmobile.activity.password.PasswordLockResetActivity;
import com.zennenor.android.rasmobile.activity.password.PasswordLockSettingsActivity;
import com.zennenor.android.rasmobile.activity.password.PasswordLockUnlockActivity;
import com.zennenor.android.rasmobile.activity.widget.check.CheckBoxView;
import com.zennenor.android.rasmobile.activity.widget.list.ActionRowView;
import com.zennenor.android.rasmobile.activity.widget.list.SiteItemView;
import com.zennenor.android.rasmobile.activity.widget.list.SplitRowView;
import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.rasmobile.text.storage.FileStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubs.redx.RecorderStandIn;

/**
 * Settings as a user reaches it: the settings button of the site list.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @After
    public void tearDown() {
        closeAll();
        // AppSettings outlives a test: later tests start with the defaults these tests change.
        AppSettings settings = AppSettings.getInstance();
        // Only Wi-Fi only, the lock flag and the password are set back. A test that changes any
        // other setting must restore it itself, as the port test does.
        settings.setWifiOnly(true);
        settings.setUsePasswordLock(false);
        settings.setPassword("");
    }

    /** Opens the site list and taps its settings button. */
    static SettingsActivity openSettings() {
        SiteListActivity siteList = start(SiteListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SiteListActivity.class));
        // The click starts the settings screen, and nextStarted hands back the intent it was
        // started with.
        siteList.findViewById(11211113).performClick();
        // Package-private so that other tests can reach settings the same way.
        return start(SettingsActivity.class, nextStarted(siteList, SettingsActivity.class));
    }

    /** Taps the FEN/DVRNS address row, types the text and presses OK. */
    static void enterServerAddress(SettingsActivity settings, String text) {
        enterInRow(settings, R.id.settings_server_address, text);
    }

    /** Taps the row, types the text in its dialog and presses OK. */
    private static void enterInRow(SettingsActivity settings, int rowId, String text) {
        settings.findViewById(rowId).performClick();
        // Running the main looper shows the row's dialog before it is looked up as the latest
        // alert dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The first EditText in the dialog's views is taken as the input field.
        EditText input = findAll(dialog.getWindow().getDecorView(), EditText.class, new ArrayList<>()).get(0);
        input.setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the looper again lets the positive button's work finish before the caller checks
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String settingsFile() {
        // Reads the stored file as plain text, so tests can look for raw XML tags and values.
        return FileStorage.readFile(RuntimeEnvironment.getApplication(), "settings.xml");
    }

    private static void typeAndConfirm(Activity lock, String password) {
        ((EditText) lock.findViewById(R.id.lock_input)).setText(password);
        // Each confirm is one step of the lock screen's flow: enter, confirm or unlock.
        lock.findViewById(R.id.lock_confirm).performClick();
    }

    @Test
    public void switchAndDvrnsAddressAreSavedAndShownAfterRestart() throws Exception {
        SettingsActivity settings = openSettings();
        CheckBoxView cellular = settings.findViewById(R.id.settings_network_cellular);
        // The current state is read first, so the test holds whatever the default is. The click
        // flips it.
        boolean checked = cellular.getChecked();
        cellular.performClick();
        enterServerAddress(settings, "names.example.test");
        // The file is only read after the screen has been closed.
        close(settings);

        assertTrue(settingsFile().contains("names.example.test"));
        settings = openSettings();
        assertEquals(!checked, ((CheckBoxView) settings.findViewById(R.id.settings_network_cellular)).getChecked());
        // After reopening, the second text line of the address row must show the stored address.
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
        // The reset screen is started by the lock settings screen's action row.
        Intent resetIntent = nextStarted(lockSettings, PasswordLockResetActivity.class);
        PasswordLockResetActivity reset = start(PasswordLockResetActivity.class, resetIntent);
        typeAndConfirm(reset, "2468");
        // The same password is typed twice, first to enter it and then to confirm it. After the
        // second time the screen finishes.
        typeAndConfirm(reset, "2468");
        assertTrue(reset.isFinishing());
        // The result is handed back with no data. The action row's label then changes to the
        // turn-off text.
        shadowOf(lockSettings).receiveResult(resetIntent, shadowOf(reset).getResultCode(), null);
        assertEquals(settings.getString(R.string.RS_PASSWORD_LOCK_TURN_OFF),
                ((ActionRowView) lockSettings.findViewById(11217111)).getText().getText().toString());
        // The lock settings screen is closed with a cancel result, and the settings row must then
        // show On.
        shadowOf(settings).receiveResult(lockIntent, Activity.RESULT_CANCELED, null);
        assertEquals(settings.getString(R.string.RS_ON), lockRow.getRightText().getText().toString());
        String file = settingsFile();
        assertTrue(file.contains("<USE_PASSWORD_LOCK>1</USE_PASSWORD_LOCK>"));
        // The tag with 1 proves the lock is on, and the absence of the plain digits proves the
        // password is not written as typed.
        assertFalse("the password is stored encrypted", file.contains("2468"));

        // The site list asks for it at start: a wrong password is refused, the right one accepted.
        SiteListActivity siteList = start(SiteListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SiteListActivity.class));
        // With the lock on, starting the site list must start the unlock prompt.
        Intent unlockAtStart = nextStarted(siteList, PasswordLockUnlockActivity.class);
        // Resuming again while the prompt is open does not ask a second time.
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper runs, no further activity has been started.
        assertNull(shadowOf(siteList).getNextStartedActivity());
        PasswordLockUnlockActivity unlock = start(PasswordLockUnlockActivity.class, unlockAtStart);
        typeAndConfirm(unlock, "1357");
        // 1357 does not match 2468, so the prompt stays open and its comment starts with the
        // not-matched text.
        assertFalse(unlock.isFinishing());
        assertTrue(((TextView) unlock.findViewById(R.id.lock_comment)).getText().toString()
                .startsWith(settings.getString(R.string.RS_PASSWORD_LOCK_NOT_MATCHED)));
        typeAndConfirm(unlock, "2468");
        assertTrue(unlock.isFinishing());
        // The right password finishes the prompt with STATE_EXIT as its result code.
        assertEquals(PasswordFlow.STATE_EXIT, shadowOf(unlock).getResultCode());

        // Turn off: the lock settings screen asks for the password before it can be used.
        lockRow.performClick();
        lockIntent = nextStarted(settings, PasswordLockSettingsActivity.class);
        lockSettings = start(PasswordLockSettingsActivity.class, lockIntent);
        // With the lock on, opening lock settings starts an unlock prompt first.
        Intent unlockIntent = nextStarted(lockSettings, PasswordLockUnlockActivity.class);
        // Handing back STATE_EXIT stands for a correct unlock, the same code the start prompt
        // returned above.
        shadowOf(lockSettings).receiveResult(unlockIntent, PasswordFlow.STATE_EXIT, null);
        lockSettings.findViewById(11217111).performClick();
        // A tap on the action row alone writes the lock as off to the file.
        assertTrue(settingsFile().contains("<USE_PASSWORD_LOCK>0</USE_PASSWORD_LOCK>"));
        shadowOf(settings).receiveResult(lockIntent, Activity.RESULT_CANCELED, null);
        assertEquals(settings.getString(R.string.RS_OFF), lockRow.getRightText().getText().toString());
    }

    @Test
    public void aPortTooLongOrOutOfRangeKeepsTheStoredOne() {
        SettingsActivity settings = openSettings();
        // The stored port is kept so that it can be compared against and restored at the end,
        // since tearDown does not reset it.
        int stored = AppSettings.getInstance().getDvrnsPort();
        // Eleven digits is too long, and 70000 is above 65535, the largest TCP port. Both must
        // leave the stored port unchanged.
        enterInRow(settings, R.id.settings_server_port, "99999999999");
        enterInRow(settings, R.id.settings_server_port, "70000");
        assertEquals(stored, AppSettings.getInstance().getDvrnsPort());
        enterInRow(settings, R.id.settings_server_port, "9000");
        assertEquals(9000, AppSettings.getInstance().getDvrnsPort());
        // Restores the port that was stored when the test began.
        enterInRow(settings, R.id.settings_server_port, String.valueOf(stored));
    }

    @Test
    public void aSecondUnlockPromptLeavesTheOpenOneAsItWas() {
        AppSettings.getInstance().setUsePasswordLock(true);
        // These are set directly on AppSettings so that the unlock screens have a lock to ask for.
        // tearDown clears both.
        AppSettings.getInstance().setPassword("2468");
        // The lock settings screen's prompt, whose cancel returns to it, and then the site list's.
        PasswordLockUnlockActivity open = start(PasswordLockUnlockActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PasswordLockUnlockActivity.class)
                        .putExtra("LOCK_MODE", PasswordFlow.MODE_UNLOCK)
                        .putExtra("LOCK_OPTION_ENABLE_GO_BACK_TO_THE_LAST_ACTIVITY_IF_CANCELED", true));
        // A second prompt started without extras while the first is open must finish at once.
        PasswordLockUnlockActivity second = start(PasswordLockUnlockActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PasswordLockUnlockActivity.class));
        assertTrue(second.isFinishing());
        close(second);

        // The first prompt keeps its go-back-on-cancel option, so cancel finishes it.
        open.findViewById(R.id.lock_cancel).performClick();
        assertTrue(open.isFinishing());
    }

    @Test
    public void showMeTheQueryRevealsFenQuerierWhileAnAddressIsStored() {
        SettingsActivity settings = openSettings();
        // The address shown before the command is kept, to prove the command text is not stored.
        String before = ((SiteItemView) settings.findViewById(R.id.settings_server_address)).getText2().getText().toString();

        enterServerAddress(settings, "show me the query");
        // The phrase is not saved as the address. Instead it makes the FEN query row shown.
        assertTrue(settings.findViewById(R.id.settings_fen_query).isShown());
        assertEquals(before, ((SiteItemView) settings.findViewById(R.id.settings_server_address)).getText2().getText().toString());

        enterServerAddress(settings, "nvr-names.example.test");
        // The row's text can update after the dialog closes, so it is polled.
        assertTrue(waitFor(() -> "nvr-names.example.test".equals(((SiteItemView) settings
                .findViewById(R.id.settings_server_address)).getText2().getText().toString())));

        // The revealed FEN Querier looks a DVRNS name up on the server just stored.
        settings.findViewById(R.id.settings_fen_query).performClick();
        FenQuerierActivity querier = start(FenQuerierActivity.class, nextStarted(settings, FenQuerierActivity.class));
        View root = querier.getWindow().getDecorView();
        findAll(root, EditText.class, new ArrayList<>()).get(0).setText("office-nvr");
        // The button is found by its "Query" label, and every button with that label is clicked.
        for (Button b : findAll(root, Button.class, new ArrayList<>())) {
            if ("Query".equals(b.getText().toString())) {
                b.performClick();
            }
        }
        assertTrue(waitFor(() -> {
            String shown = "";
            for (TextView t : findAll(root, TextView.class, new ArrayList<>())) {
                shown += t.getText() + "\n";
            }
            return shown.contains("Result: SUCCESS") && shown.contains("Watch port: " + RecorderStandIn.recorder("Office").watchPort);
        }));
    }

    @Test
    public void pingReportsSuccess() {
        SettingsActivity settings = openSettings();
        enterServerAddress(settings, "ping;127.0.0.1");
        // The text after the semicolon is the address to ping, and the outcome is reported in a
        // toast.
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
    @Test
    public void tappingThePushHeaderRevealsThePushServerAtTheTapCount() {
        SettingsActivity settings = openSettings();
        View header = null;
        for (TextView text : findAll(settings.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (settings.getString(R.string.RS_PUSH_MESSAGES).equals(text.getText().toString())) {
                // The header is the parent of the TextView showing RS_PUSH_MESSAGES. If several
                // TextViews match, the last one wins; if none does, header stays null and the
                // clicks below fail.
                header = (View) text.getParent();
            }
        }
        View pushAddress = settings.findViewById(R.id.settings_push_address);
        // TAP_COUNT - 1 taps must leave the push address hidden, and the tap that makes TAP_COUNT
        // must reveal it.
        for (int i = 1; i < CommandSupport.TAP_COUNT; i++) {
            header.performClick();
        }
        assertFalse(pushAddress.isShown());
        header.performClick();
        assertTrue(pushAddress.isShown());
    }

    @Test
    public void aMismatchedConfirmationStartsOverAndACancelSavesNothing() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.settings_password_lock).performClick();
        PasswordLockSettingsActivity lockSettings = start(PasswordLockSettingsActivity.class,
                nextStarted(settings, PasswordLockSettingsActivity.class));
        lockSettings.findViewById(11217111).performClick();
        Intent resetIntent = nextStarted(lockSettings, PasswordLockResetActivity.class);
        PasswordLockResetActivity reset = start(PasswordLockResetActivity.class, resetIntent);
        TextView title = reset.findViewById(R.id.lock_title);
        // The title at the start is kept so that each step of the flow can be compared against it.
        String enterTitle = title.getText().toString();

        typeAndConfirm(reset, "2468");
        // After the first entry, the title changes away from the enter prompt.
        assertNotEquals(enterTitle, title.getText().toString());
        typeAndConfirm(reset, "8642");
        // A confirmation that does not match, 8642 against 2468, starts over at the enter prompt.
        assertEquals(enterTitle, title.getText().toString());
        typeAndConfirm(reset, "1111");
        reset.findViewById(R.id.lock_cancel).performClick();
        // After a third entry, cancel returns to the enter prompt instead of leaving the screen.
        assertEquals(enterTitle, title.getText().toString());
        reset.findViewById(R.id.lock_cancel).performClick();
        // A cancel from the enter prompt finishes the screen.
        assertTrue(reset.isFinishing());

        shadowOf(lockSettings).receiveResult(resetIntent, shadowOf(reset).getResultCode(), null);
        assertEquals(settings.getString(R.string.RS_PASSWORD_LOCK_TURN_ON),
                ((ActionRowView) lockSettings.findViewById(11217111)).getText().getText().toString());
        // The lock is still offered as turn-on, and the file never records it as on.
        assertFalse(settingsFile().contains("<USE_PASSWORD_LOCK>1</USE_PASSWORD_LOCK>"));
    }
}
