package com.zennenor.android.rasmobile.activity;

import static com.zennenor.android.rasmobile.activity.SiteListActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.widget.list.TfaSiteItemView;
import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.rasmobile.data.QueryResultCache;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteRepository;
import com.zennenor.android.rasmobile.playback.RegistrationMode;
import com.zennenor.android.redx.RDeviceInfo;
import com.zennenor.android.redx.scanner.RScannerListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.redx.Recorder;
import stubs.redx.RecorderStandIn;

/**
 * Two-factor registration reached from the site list's two-factor button, against the stand-in
 * Office recorder (which has 2FA).
 */
@RunWith(RobolectricTestRunner.class)
public class TwoFactorAuthenticationActivityTest {
    /**
     * Kept in a field so that tearDown can destroy the site list after the test.
     */
    private ActivityController<SiteListActivity> siteList;
    private ActivityController<TwoFactorAuthenticationActivity> controller;

    @Before
    public void setUp() {
        // What SplashActivity sets up at start; the tests open the site list directly.
        QueryResultCache.setContext(RuntimeEnvironment.getApplication());
        // The repository is a process-wide singleton, so each test begins with no sites.
        SiteRepository.getInstance().clear();
    }

    @After
    public void tearDown() {
        // The scan test destroys the screen itself, so it is destroyed here only if it is still
        // alive.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        if (siteList != null) {
            siteList.pause().stop().destroy();
        }
        // AppSettings outlives a test: later tests start with two-factor off, as a first start does.
        AppSettings.getInstance().setEnable2fa(false);
    }

    /** A saved site that the site list found to support 2FA. */
    private static void addSite(String recorderName, String password, int tfaStatus) {
        Recorder r = RecorderStandIn.recorder(recorderName);
        SiteInfo site = SiteInfo.createWithPorts(r.name, r.user, password, r.address, "", false,
                r.watchPort, r.searchPort, r.audioPort, r.adminPort, false, "");
        // The status is stored as given; the tests pass RegisterType values.
        site.setSupportTfa(true);
        site.setTfaStatus(tfaStatus);
        SiteRepository.getInstance().put(r.name, site);
        // Saved to sites.xml so the site list loads the site when it starts.
        SiteRepository.getInstance().save(RuntimeEnvironment.getApplication());
    }

    /** The site list, after a 2FA recorder was met, and its two-factor button. */
    private TwoFactorAuthenticationActivity open() {
        // The setting is saved as well as set before the site list is built.
        AppSettings.getInstance().setEnable2fa(true);
        AppSettings.getInstance().save(RuntimeEnvironment.getApplication());

        siteList = Robolectric.buildActivity(SiteListActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The button with this id must be shown once 2FA is on and a 2FA site exists.
        View tfaButton = siteList.get().findViewById(11211116);
        assertTrue(tfaButton.isShown());
        tfaButton.performClick();
        Intent intent = shadowOf(siteList.get()).getNextStartedActivity();
        assertEquals(TwoFactorAuthenticationActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(TwoFactorAuthenticationActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Finds the row whose text1 equals the site name, searching depth-first; returns null when no
     * row matches.
     */
    private static TfaSiteItemView row(View root, String siteName) {
        if (root instanceof TfaSiteItemView
                && siteName.equals(((TfaSiteItemView) root).getText1().getText().toString())) {
            return (TfaSiteItemView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TfaSiteItemView found = row(((ViewGroup) root).getChildAt(i), siteName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The value of a tag of the site as written to sites.xml. */
    private static String saved(String siteName, String tag) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sites.xml");
        String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Sites are keyed in the file by their Base64 name, for example "Office" as T2ZmaWNl.
        String name = Base64.getEncoder().encodeToString(siteName.getBytes(StandardCharsets.UTF_8));
        // Splitting on SITEINFO confines the tag search to one site's block, so Warehouse's tags
        // cannot answer a question about Office.
        for (String site : xml.split("<SITEINFO>")) {
            if (site.contains("NAME_WITH_BASE64>" + name + "<")) {
                // Captures the text up to the next '<', taken from the first match in that block.
                Matcher m = Pattern.compile(tag + ">([^<]*)<").matcher(site);
                assertTrue(m.find());
                return m.group(1);
            }
        }
        throw new AssertionError(siteName + " not saved");
    }

    @Test
    public void siteIsRegisteredVerifiedAndReset() throws Exception {
        addSite("Office", RecorderStandIn.recorder("Office").password, RegistrationMode.RegisterType.Register.getValue());
        TwoFactorAuthenticationActivity tfa = open();
        final TfaSiteItemView office = row(tfa.getWindow().getDecorView(), "Office");
        assertNotNull(office);
        // A site saved in Register status offers Register on its right button.
        assertEquals(tfa.getString(R.string.RS_TFA_REGISTER), office.getButtonRight().getText().toString());

        office.getButtonRight().performClick();
        // The expected toast has two lines joined by a newline.
        final String registered = tfa.getString(R.string.RS_TFA_SUCCEEDED) + "\n" + tfa.getString(R.string.RS_TFA_REGISTERED);
        assertTrue(waitFor(() -> registered.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(tfa.getString(R.string.RS_TFA_VERIFY), office.getButtonRight().getText().toString());
        // The file is read while the screen is paused, after the screen has saved, and resume
        // brings it back for the next step.
        controller.pause();
        assertEquals(RegistrationMode.RegisterType.Verify.getValue(), Integer.parseInt(saved("Office", "STATUS_TFA")));
        controller.resume();

        // The row is looked up again after the resume.
        final TfaSiteItemView verifyRow = row(tfa.getWindow().getDecorView(), "Office");
        // The reset keeps the earlier toast from satisfying the next wait.
        ShadowToast.reset();
        verifyRow.getButtonRight().performClick();
        assertTrue(waitFor(() -> tfa.getString(R.string.RS_TFA_SUCCEEDED).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(tfa.getString(R.string.RS_TFA_VERIFY), verifyRow.getButtonRight().getText().toString());

        // In Verify status the left button shows; confirming its dialog sets the status back to
        // Register.
        assertEquals(View.VISIBLE, verifyRow.getButtonLeft().getVisibility());
        verifyRow.getButtonLeft().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RegistrationMode.RegisterType.Register.getValue(), Integer.parseInt(saved("Office", "STATUS_TFA")));
    }

    @Test
    public void refusalsKeepTheStatusAndARecorderWithout2faIsMarkedSo() throws Exception {
        // The wrong password makes Office's request fail at the connection.
        addSite("Office", "wrong-password", RegistrationMode.RegisterType.Register.getValue());
        addSite("Warehouse", RecorderStandIn.recorder("Warehouse").password, RegistrationMode.RegisterType.Verify.getValue());
        TwoFactorAuthenticationActivity tfa = open();

        row(tfa.getWindow().getDecorView(), "Office").getButtonRight().performClick();
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith(tfa.getString(R.string.RS_CONNECTION_FAILED))));
        row(tfa.getWindow().getDecorView(), "Warehouse").getButtonRight().performClick();
        String notSupported = tfa.getString(R.string.RS_TFA_FAILED) + "\n" + tfa.getString(R.string.RS_TFA_NOT_SUPPORTED);
        assertTrue(waitFor(() -> notSupported.equals(ShadowToast.getTextOfLatestToast())));
        controller.pause();

        // The failed connection leaves Office's saved status unchanged.
        assertEquals(String.valueOf(RegistrationMode.RegisterType.Register.getValue()), saved("Office", "STATUS_TFA"));
        // Warehouse is marked as not supporting 2FA.
        assertEquals("0", saved("Warehouse", "SUPPORT_TFA"));
    }

    @Test
    public void refreshScanTakesLateReportsAndEndsWithTheScreen() throws Exception {
        addSite("Office", RecorderStandIn.recorder("Office").password, RegistrationMode.RegisterType.Register.getValue());
        TwoFactorAuthenticationActivity tfa = open();

        // Reports of the scanner's thread: an error without device info, and a device that comes
        // after Back ended the scan.
        tfa.onOptionsItemSelected(new RoboMenuItem(1000));
        // The latest dialog is the scan dialog, which also receives the scanner's reports.
        Dialog scan = ShadowDialog.getLatestDialog();
        assertTrue(scan.isShowing());
        ((RScannerListener) scan).onDeviceScanned(1, null);
        scan.onBackPressed();
        ((RScannerListener) scan).onDeviceScanned(0, new RDeviceInfo());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(scan.isShowing());

        // The screen goes (a tablet turned) while a scan runs: the scan dialog goes with it.
        tfa.onOptionsItemSelected(new RoboMenuItem(1000));
        Dialog rescan = ShadowDialog.getLatestDialog();
        assertTrue(rescan != scan && rescan.isShowing());
        // Destroying the screen with the scan still running must also close the scan dialog.
        controller.pause().stop().destroy();
        assertFalse(rescan.isShowing());
    }
}
