package com.zennenor.android.rasmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.widget.list.SiteItemView2;
import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.rasmobile.data.DeviceIdStore;
import com.zennenor.android.rasmobile.data.QueryResultCache;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteRepository;
import com.zennenor.android.rasmobile.playback.RegistrationMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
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
    private ActivityController<SiteListActivity> siteList;
    private ActivityController<TwoFactorAuthenticationActivity> controller;

    @Before
    public void setUp() {
        // What SplashActivity sets up at start; the tests open the site list directly.
        QueryResultCache.setContext(RuntimeEnvironment.getApplication());
        SiteRepository.getInstance().clear();
        // The host has no ANDROID_ID when MainApp first asks for the device id; give the phone one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "2fa-test-phone");
        ReflectionHelpers.setStaticField(DeviceIdStore.class, "cachedId", "");
    }

    @After
    public void tearDown() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        if (siteList != null) {
            siteList.pause().stop().destroy();
        }
    }

    /** A saved site that the site list showed to support 2FA, then the two-factor button. */
    private TwoFactorAuthenticationActivity open(String recorderName) {
        Recorder r = RecorderStandIn.recorder(recorderName);
        SiteInfo site = SiteInfo.createWithPorts(r.name, r.user, r.password, r.address, "", false,
                r.watchPort, r.searchPort, r.audioPort, r.adminPort, false, "");
        site.setSupportTfa(true);
        SiteRepository.getInstance().put(r.name, site);
        SiteRepository.getInstance().save(RuntimeEnvironment.getApplication());
        AppSettings.getInstance().setEnable2fa(true);
        AppSettings.getInstance().save(RuntimeEnvironment.getApplication());

        siteList = Robolectric.buildActivity(SiteListActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View tfaButton = siteList.get().findViewById(11211116);
        assertTrue(tfaButton.isShown());
        tfaButton.performClick();
        Intent intent = shadowOf(siteList.get()).getNextStartedActivity();
        assertEquals(TwoFactorAuthenticationActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(TwoFactorAuthenticationActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static SiteItemView2 row(View root, String siteName) {
        if (root instanceof SiteItemView2
                && siteName.equals(((SiteItemView2) root).getText1().getText().toString())) {
            return (SiteItemView2) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                SiteItemView2 found = row(((ViewGroup) root).getChildAt(i), siteName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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

    /** The two-factor status written to sites.xml (the only site). */
    private static int savedStatus() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sites.xml");
        Matcher m = Pattern.compile("STATUS_TFA>(\\d+)<").matcher(
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    @Test
    public void siteIsRegisteredVerifiedAndReset() throws Exception {
        TwoFactorAuthenticationActivity tfa = open("Office");
        final SiteItemView2 office = row(tfa.getWindow().getDecorView(), "Office");
        assertNotNull(office);
        assertEquals(tfa.getString(R.string.RS_TFA_REGISTER), office.getButtonRight().getText().toString());

        office.getButtonRight().performClick();
        final String registered = tfa.getString(R.string.RS_TFA_SUCCEEDED) + "\n" + tfa.getString(R.string.RS_TFA_REGISTERED);
        assertTrue(waitFor(() -> registered.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(tfa.getString(R.string.RS_TFA_VERIFY), office.getButtonRight().getText().toString());
        controller.pause();
        assertEquals(RegistrationMode.RegisterType.Verify.getValue(), savedStatus());
        controller.resume();

        final SiteItemView2 verifyRow = row(tfa.getWindow().getDecorView(), "Office");
        ShadowToast.reset();
        verifyRow.getButtonRight().performClick();
        assertTrue(waitFor(() -> tfa.getString(R.string.RS_TFA_SUCCEEDED).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(tfa.getString(R.string.RS_TFA_VERIFY), verifyRow.getButtonRight().getText().toString());

        assertEquals(View.VISIBLE, verifyRow.getButtonLeft().getVisibility());
        verifyRow.getButtonLeft().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RegistrationMode.RegisterType.Register.getValue(), savedStatus());
    }
}
