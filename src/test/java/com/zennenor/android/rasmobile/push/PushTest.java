package com.zennenor.android.rasmobile.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.PushMessageActivity;
import com.zennenor.android.rasmobile.activity.SiteInfoActivity;
import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.rasmobile.data.PushDataStore;
import com.zennenor.android.rasmobile.data.PushEventMonitor;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteRepository;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stubs.push.PushServerStandIn;
import stubs.redx.RecorderStandIn;

/**
 * Push as Firebase and the system drive it: the token registered with the push server, data
 * messages delivered to FCMService, and the history screen the notification opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    private PushServerStandIn pushServer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        pushServer = PushServerStandIn.start();
        // The store singleton is replaced before every test, so no in-memory items carry over from
        // an earlier test.
        restartPushStore();
        // Earlier events count as seen, so the badge counts asserted later come only from this
        // test's messages.
        PushEventMonitor.getInstance().markChecked();
        SiteRepository.getInstance().clear();
        SiteRepository.getInstance().add(SiteInfo.createWithPorts("Office", "admin", "office123", "127.0.0.1",
                "00:11:22:33:44:55", false, 18016, 18017, 0, 18200, true, ""));
        SiteRepository.getInstance().add(SiteInfo.createWithPorts("Quiet", "admin", "pw", "10.0.0.9",
                "00:11:22:33:44:56", false, 18026, 18027, 0, 18210, false, ""));
        SiteRepository.getInstance().save(app);
    }

    @Test
    public void tokenIsRegisteredWithThePushServer() throws Exception {
        String token = FirebaseInstanceId.getInstance().getToken();

        // The push server address setting points the app at this machine; a token refresh
        // registers again there.
        AppSettings.getInstance().setPushAddress(PushServerStandIn.ADDRESS);
        // Starting the token-refresh service once is enough to send a registration to the address
        // set above.
        Robolectric.buildService(FCMInstanceIDService.class).create().startCommand(0, 1);

        // await gives the body of that call as the server received it, or null when none comes
        // within 5000 ms.
        JSONObject registration = pushServer.await("registerDeviceToken", 5000);
        assertNotNull(registration);
        assertEquals(token, registration.getString("token"));
        // The same token is also kept by PushManager as the registration key.
        assertEquals(token, PushManager.getInstance().getRegistrationKey(app));
    }

    @Test
    public void pushSwitchOfASiteReachesThePushServer() throws Exception {
        AppSettings.getInstance().setPushAddress(PushServerStandIn.ADDRESS);
        // The edit screen opens for the site named Quiet. The same intent is reused below to build
        // a second screen.
        Intent edit = new Intent(app, SiteInfoActivity.class)
                .putExtra("SITE_INFO_TYPE", 1)
                .putExtra("SITE_INFO_SITEKEY", "Quiet");
        SiteInfoActivity activity = Robolectric.buildActivity(SiteInfoActivity.class, edit).setup().get();
        CheckBox push = activity.findViewById(R.id.site_info_push);
        assertFalse(push.isChecked());
        push.setChecked(true);
        activity.findViewById(R.id.site_info_save).performClick();

        JSONObject registration = pushServer.await("registerPushService", 5000);
        assertNotNull(registration);
        // The device name sent to the server is the site's address, not its name.
        assertEquals("10.0.0.9", registration.getString("deviceName"));
        assertTrue(registration.getBoolean("enable"));
        assertTrue(SiteRepository.getInstance().findSite("Quiet").isUsePushService());

        // Refused by the server: the switch goes back on.
        pushServer.setRefusing(true);
        activity = Robolectric.buildActivity(SiteInfoActivity.class, edit).setup().get();
        ((CheckBox) activity.findViewById(R.id.site_info_push)).setChecked(false);
        activity.findViewById(R.id.site_info_save).performClick();
        assertTrue(RecorderStandIn.await(() -> SiteRepository.getInstance().findSite("Quiet").isUsePushService(), 10000));
    }

    @Test
    public void messageForPushSiteIsNotifiedAndStoredOnce() throws Exception {
        deliver("34", "127.0.0.1", "Door", "20240307140030");
        List<Notification> notifications = awaitNotifications(1);
        // The notification text is the site name, then " - ", then the event label.
        assertEquals("Office - Door", notifications.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1, PushDataStore.getInstance().getItems().size());

        // Redelivered: stored once.
        deliver("34", "127.0.0.1", "Door", "20240307140030");
        // A site without push, and an address no site has: dropped.
        deliver("34", "10.0.0.9", "Hall", "20240307140031");
        deliver("34", "192.0.2.1", "Gate", "20240307140032");
        deliver("3", "127.0.0.1", "Motion", "20240307140033");
        awaitItems(2);
        assertEquals("Motion", PushDataStore.getInstance().getItems().get(1).eventLabel);
        // awaitItems(2) returns as soon as two items exist. This check, made after its pause,
        // catches a third item stored late.
        assertEquals(2, PushDataStore.getInstance().getItems().size());
    }

    @Test
    public void historyShowsMessagesAfterRestartAndClearsBadge() throws Exception {
        deliver("34", "127.0.0.1", "Door", "20240307140030");
        // Each message has its own worker thread: the second goes out once the first is stored,
        // so the history keeps this order.
        awaitItems(1);
        // The ampersand must survive writing pushData.xml and reading it back after the restart
        // below.
        deliver("3", "127.0.0.1", "Motion & Sound", "20240307150000");
        awaitItems(2);
        // The history is written by the store's writer thread.
        assertTrue(RecorderStandIn.await(() -> savedHistory().contains("Motion"), 5000));

        // A fresh store that knows only what init reads from the saved file.
        restartPushStore();
        assertEquals(2, PushDataStore.getInstance().getItems().size());
        assertEquals("Motion & Sound", PushDataStore.getInstance().getItems().get(1).eventLabel);
        assertEquals(1, PushEventMonitor.getInstance().getEventCount());

        // The same flags a notification's intent would carry, so an existing history screen is
        // reused rather than stacked.
        Intent open = new Intent(app, PushMessageActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PushMessageActivity activity = Robolectric.buildActivity(PushMessageActivity.class, open).setup().get();
        ListView list = activity.findViewById(791);
        assertEquals(2, list.getAdapter().getCount());
        // The screen shows the newest message first, while the store keeps it last (item 1 above).
        assertTrue(list.getAdapter().getItem(0).toString().contains("Motion"));
        // Opening the history clears the badge count.
        assertEquals(0, PushEventMonitor.getInstance().getEventCount());
    }

    /**
     * Returns an empty string while the file is missing or unreadable, so the await above keeps
     * polling instead of throwing.
     */
    private String savedHistory() {
        try {
            return new String(Files.readAllBytes(app.getFileStreamPath("pushData.xml").toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Builds the data message the way Firebase hands it to the service: each data field is an
     * intent extra. A service is created and started for every message.
     */
    private void deliver(String eventType, String address, String label, String time) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("eventType", eventType)
                .putExtra("deviceAddress", address)
                .putExtra("eventLabel", label)
                .putExtra("time", time)
                .putExtra("eventCh", "1")
                .putExtra("associatedChannels", "");
        Robolectric.buildService(FCMService.class, intent).create().startCommand(0, 1);
    }

    private List<Notification> awaitNotifications(int count) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow keeps every notification posted. The wait ends as soon as at least count are
        // there.
        assertTrue(RecorderStandIn.await(() -> shadowOf(manager).getAllNotifications().size() >= count, 5000));
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * The result of await is not checked here. The caller's size assert reports a shortfall
     * instead.
     */
    private void awaitItems(int count) throws InterruptedException {
        // Each message is handled on its own worker thread; wait until all have been handled.
        RecorderStandIn.await(() -> PushDataStore.getInstance().getItems().size() >= count, 5000);
        // The pause gives messages still being handled time to be stored, so a later size check
        // can see one stored too many.
        Thread.sleep(300);
    }

    /** A new process: the push history starts again from the saved file. */
    private void restartPushStore() throws Exception {
        // The constructor and the static field instance are private, so reflection replaces the
        // singleton. init(app) must run on the new instance, after the field is set, or
        // getInstance would still return the old store.
        Constructor<PushDataStore> store = PushDataStore.class.getDeclaredConstructor();
        store.setAccessible(true);
        Field instance = PushDataStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, store.newInstance());
        PushDataStore.getInstance().init(app);
    }
}
