/*
 * Tests LocalScannerActivity through the screens a user takes. Settings reveals the scanner, Scan
 * fills a list of recorders, and a tapped row opens a connect dialog that leads to WatchActivity.
 * The helpers start, nextStarted, findAll, waitFor and closeAll come from SiteListActivityTest.
 * The recorders flagged lan are the ones a scan is expected to find, and thread names tell which
 * scanners are still alive.
 */
package com.zennenor.android.rasmobile.activity;

import static com.zennenor.android.rasmobile.activity.SiteListActivityTest.closeAll;
import static com.zennenor.android.rasmobile.activity.SiteListActivityTest.findAll;
import static com.zennenor.android.rasmobile.activity.SiteListActivityTest.nextStarted;
import static com.zennenor.android.rasmobile.activity.SiteListActivityTest.start;
import static com.zennenor.android.rasmobile.activity.SiteListActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.widget.list.SiteItemView;
import com.zennenor.android.rasmobile.data.QueryResultCache;
import com.zennenor.android.rasmobile.playback.PlaybackController;
import com.zennenor.android.redx.RDeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import stubs.redx.Recorder;
import stubs.redx.RecorderStandIn;

/**
 * The LAN scanner of Settings' hidden Etc section, against the stand-in recorders.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalScannerActivityTest {
    @Before
    public void setUp() {
        // What SplashActivity sets up at start; the tests open the site list directly.
        QueryResultCache.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /** Settings, "show me the scanner" in the address box, then Local Scanner. */
    private static LocalScannerActivity openScanner() {
        SettingsActivity settings = SettingsActivityTest.openSettings();
        SettingsActivityTest.enterServerAddress(settings, "show me the scanner");
        View local = settings.findViewById(R.id.settings_etc_local);
        // The phrase must have made the Etc entry visible before it is tapped.
        assertTrue(local.isShown());
        local.performClick();
        return start(LocalScannerActivity.class, nextStarted(settings, LocalScannerActivity.class));
    }

    private static Button scanButton(LocalScannerActivity scanner) {
        // Looks the button up by its label among all buttons of the window; returns null when none
        // reads Scan.
        for (Button b : findAll(scanner.getWindow().getDecorView(), Button.class, new ArrayList<>())) {
            if ("Scan".equals(b.getText().toString())) {
                return b;
            }
        }
        return null;
    }

    private static ListView scan(LocalScannerActivity scanner, int expected) {
        scanButton(scanner).performClick();
        ListView list = findAll(scanner.getWindow().getDecorView(), ListView.class, new ArrayList<>()).get(0);
        // Only the row count is awaited; the callers check which rows appear.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == expected));
        return list;
    }

    private static List<Recorder> lanRecorders() {
        List<Recorder> lan = new ArrayList<>();
        for (Recorder r : RecorderStandIn.recorders()) {
            // Only recorders flagged lan are expected from a LAN scan.
            if (r.lan) {
                lan.add(r);
            }
        }
        return lan;
    }

    @Test
    public void scanListsTheLanRecorders() {
        LocalScannerActivity scanner = openScanner();
        List<Recorder> lan = lanRecorders();
        ListView list = scan(scanner, lan.size());

        // Rows are compared as sorted sets of address and product name, so discovery order does
        // not matter; scan has already checked the count.
        TreeSet<String> expected = new TreeSet<>();
        for (Recorder r : lan) {
            expected.add(r.address + " " + r.productName);
        }
        TreeSet<String> shown = new TreeSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SiteItemView row = (SiteItemView) list.getAdapter().getView(i, null, list);
            shown.add(row.getText1().getText() + " " + row.getText2().getText());
        }
        assertEquals(expected, shown);
    }

    /** The live threads of the stand-in scanners (a scanner keeps one until it is destroyed). */
    private static Set<Thread> scannerThreads() {
        Set<Thread> threads = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Matches threads by name prefix and skips any that have already ended.
            if (t.getName().startsWith("redx-scanner-") && t.isAlive()) {
                threads.add(t);
            }
        }
        return threads;
    }

    @Test
    public void rescanReleasesTheEarlierScannerAndDropsItsLateDevice() {
        LocalScannerActivity scanner = openScanner();
        // Scanner threads alive before the test are set aside, so leftovers from earlier tests do
        // not count.
        Set<Thread> before = scannerThreads();
        int lan = lanRecorders().size();
        scan(scanner, lan);

        // A device the earlier scan reported just before Scan is pressed again: its event is
        // handled after the rescan cleared the list.
        scanner.onDeviceScanned(0, new RDeviceInfo());
        ListView list = scan(scanner, lan);
        Button scanButton = scanButton(scanner);
        // The count is checked again after Scan is enabled once more, so a device arriving late in
        // the scan would show up.
        assertTrue(waitFor(scanButton::isEnabled));
        assertEquals(lan, list.getAdapter().getCount());
        // Building each row's view checks that every row can be rendered.
        for (int i = 0; i < lan; i++) {
            list.getAdapter().getView(i, null, list);
        }

        scan(scanner, lan);
        // After a third scan, exactly one new scanner thread may remain, so each rescan must have
        // destroyed the scanner before it.
        assertTrue(waitFor(() -> {
            Set<Thread> left = scannerThreads();
            left.removeAll(before);
            return left.size() == 1;
        }));
    }

    /** Taps the scanned recorder, enters user and password in the connect dialog and opens Watch. */
    private static WatchActivity connect(LocalScannerActivity scanner, ListView list, Recorder r, String password) {
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SiteItemView row = (SiteItemView) list.getAdapter().getView(i, null, list);
            // Rows are matched on the product name in their second text; if several match, the
            // last one is used.
            if (r.productName.equals(row.getText2().getText().toString())) {
                position = i;
            }
        }
        assertTrue(position >= 0);
        list.performItemClick(null, position, position);
        // Idling the main looper lets the dialog show before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<EditText> fields = findAll(dialog.getWindow().getDecorView(), EditText.class, new ArrayList<>());
        // The dialog's third and fourth edit fields take the user and password, so it must hold at
        // least four.
        fields.get(2).setText(r.user);
        fields.get(3).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling again records the start of WatchActivity for nextStarted.
        shadowOf(Looper.getMainLooper()).idle();
        return start(WatchActivity.class, nextStarted(scanner, WatchActivity.class));
    }

    @Test
    public void scannedRecorderIsWatchedWithItsPassword() {
        LocalScannerActivity scanner = openScanner();
        ListView list = scan(scanner, lanRecorders().size());
        Recorder office = RecorderStandIn.recorder("Office");

        // A wrong password's refusal is WatchActivityTest's.
        connect(scanner, list, office, office.password);
        // The test succeeds when the playback controller reports a connection, which is polled
        // because it connects asynchronously.
        assertTrue(waitFor(() -> PlaybackController.getInstance().isConnected()));
    }
}
