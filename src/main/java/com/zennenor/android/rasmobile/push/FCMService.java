/*
 * Receives FCM data messages and turns each one into at most one system notification.
 * onMessageReceived loads the site list and app settings if needed and builds a PushMessage from
 * the data map. handlePushMessage keeps the message only when its device address belongs to a site
 * with push enabled and PushDataStore accepts it. showNotification then picks a channel, sound and
 * priority from the OEM id and the event type, and posts under one fixed id, so a newer
 * notification replaces the one shown before.
 */
package com.zennenor.android.rasmobile.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.costar.android.starnet.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zennenor.android.redx.EventType;
import com.zennenor.android.rasmobile.AppInfo;
import com.zennenor.android.rasmobile.OemId;
import com.zennenor.android.rasmobile.activity.PushMessageActivity;
import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.rasmobile.data.PushDataStore;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteRepository;
import com.zennenor.android.rasmobile.text.EventTextMapper;

public class FCMService extends FirebaseMessagingService {

    /**
     * The site search stops at the first site whose address matches and whose push service is on.
     * That site's name prefixes the text: site "Lobby" with label "Door open" gives "Lobby - Door
     * open".
     */
    private void handlePushMessage(PushManager.PushMessage message) {
        // Messages without a data payload carry nothing to show
        if (message == null) {
            return;
        }

        String site = "";
        boolean isValidDeviceAddress = false;
        for (SiteInfo s : SiteRepository.getInstance().getSites()) {
            // A null deviceAddress, which fromMap produces when the key is absent, never equals an
            // address, so such messages are dropped.
            if (s.getAddress().equals(message.deviceAddress) && s.isUsePushService()) {
                isValidDeviceAddress = true;
                site = s.getName();
                break;
            }
        }

        if (!isValidDeviceAddress) {
            return;
        }

        // The store check and the notification run under one monitor, so two messages handled at
        // once on this service cannot interleave between them. A false result from addItem means
        // no notification is shown.
        synchronized (this) {
            if (PushDataStore.getInstance().addItem(message)) {
                // eventType must be a decimal integer string; otherwise parseInt throws
                // NumberFormatException, which is not caught here.
                int eventType = Integer.parseInt(message.eventType);

                String title = EventTextMapper.describeEvent(EventType.fromInteger(eventType));
                String msg = site + " - " + message.eventLabel;

                showNotification(title, msg, eventType);
            }
        }
    }


    private void showNotification(String title, String msg, int eventType) {
        // Reuses a PushMessageActivity already in the task, clearing any activities above it,
        // instead of starting another copy.
        Intent notificationIntent = new Intent(this, PushMessageActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_CANCEL_CURRENT means each call cancels the pending intent made
        // by the previous call and creates a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        boolean isVibration = AppSettings.getInstance().isUsePushVibrate();
        boolean isAlarmSound = AppSettings.getInstance().isUsePushSound();

        NotificationCompat.Builder notificationBuilder = null;
        Notification notification = null;
        // Only these two OEM ids get per-event channels and sounds; every other OEM takes the
        // plain branch below.
        if ((AppInfo.getOem() == OemId.OEM_ID_SCSKT) || (AppInfo.getOem() == OemId.OEM_ID_IRAS_KOREA )) {
            // Every case assigns the builder, so it is non-null when the shared settings are
            // applied after the switch. For example, eventType 1260000000 for the OEM id tested
            // first gets "GURADSTARTCHANNEL" with the "guardstart" raw sound, and for the other it
            // gets "NOTIHIGHCHANNEL" with the default notification sound.
            switch (eventType) {
                case 1260000000:  // GUARD START
                    if (AppInfo.getOem() == OemId.OEM_ID_SCSKT) {
                        // The sound URI points at a raw resource of this package, found by name
                        // through getIdentifier. On Android 8.0 and later, the channel's own
                        // settings decide the sound and importance.
                        notificationBuilder = new NotificationCompat.Builder(this, "GURADSTARTCHANNEL")
                                .setContentIntent(pendingIntent)
                                .setSmallIcon(R.drawable.push_72x72)
                                .setTicker(msg)
                                .setSound(Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + getResources().getIdentifier("guardstart", "raw", getPackageName())))
                                .setWhen(System.currentTimeMillis())
                                .setPriority(Notification.PRIORITY_MAX);
                    } else {
                        notificationBuilder = new NotificationCompat.Builder(this, "NOTIHIGHCHANNEL")
                                .setContentIntent(pendingIntent)
                                .setSmallIcon(R.drawable.push_72x72)
                                .setTicker(msg)
                                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                .setWhen(System.currentTimeMillis())
                                .setPriority(Notification.PRIORITY_MAX);
                    }
                    break;
                case 1260000001: // GUARD END
                    if (AppInfo.getOem() == OemId.OEM_ID_SCSKT) {
                        notificationBuilder = new NotificationCompat.Builder(this, "GURADCANCELCHANNEL")
                                .setContentIntent(pendingIntent)
                                .setSmallIcon(R.drawable.push_72x72)
                                .setTicker(msg)
                                .setSound(Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + getResources().getIdentifier("guardcancel", "raw", getPackageName())))
                                .setWhen(System.currentTimeMillis())
                                .setPriority(Notification.PRIORITY_MAX);
                    } else {
                        notificationBuilder = new NotificationCompat.Builder(this, "NOTIHIGHCHANNEL")
                                .setContentIntent(pendingIntent)
                                .setSmallIcon(R.drawable.push_72x72)
                                .setTicker(msg)
                                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                .setWhen(System.currentTimeMillis())
                                .setPriority(Notification.PRIORITY_MAX);
                    }
                    break;
                // Event types 34 and 35 share one branch. Here the OEM test is inverted, so the
                // non-matching OEM comes first and gets the default-sound channel.
                case 34:
                case 35:
                    if (AppInfo.getOem() != OemId.OEM_ID_SCSKT) {
                        notificationBuilder = new NotificationCompat.Builder(this, "NOTIHIGHCHANNEL")
                                .setContentIntent(pendingIntent)
                                .setSmallIcon(R.drawable.push_72x72)
                                .setTicker(msg)
                                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                .setWhen(System.currentTimeMillis())
                                .setPriority(Notification.PRIORITY_MAX);
                    } else {
                        notificationBuilder = new NotificationCompat.Builder(this, "GURADEVENTCHANNEL")
                                .setContentIntent(pendingIntent)
                                .setSmallIcon(R.drawable.push_72x72)
                                .setTicker(msg)
                                .setSound(Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + getResources().getIdentifier("eventup", "raw", getPackageName())))
                                .setWhen(System.currentTimeMillis())
                                .setPriority(Notification.PRIORITY_MAX);
                    }

                    break;
                // Any other event type gets default priority and all system defaults for sound,
                // vibration and lights.
                default:
                    notificationBuilder = new NotificationCompat.Builder(this, "NOTICHANNEL")
                            .setContentIntent(pendingIntent)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setSmallIcon(R.drawable.push_72x72)
                            .setTicker(msg)
                            .setWhen(System.currentTimeMillis())
                            .setPriority(Notification.PRIORITY_DEFAULT);
                    break;
            }

            // Auto-cancel removes the notification when the user taps it.
            notification = notificationBuilder.setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .build();
        } else {
            // Other OEMs always get this same notification, whatever the event type.
            notification = new NotificationCompat.Builder(this, "NOTICHANNEL")
                    .setContentIntent(pendingIntent)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.drawable.push_72x72)
                    .setTicker(msg)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .build();
        }

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);

        // A fixed id of 0 means each notify replaces the previous push notification instead of
        // adding another.
        int notificationID = 0;
        notificationManagerCompat.notify(notificationID, notification);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        // handlePushMessage reads the site list and showNotification reads the push settings, so
        // both are loaded here if the process has not loaded them yet.
        if (!SiteRepository.getInstance().isLoaded()) {
            SiteRepository.getInstance().load(this);
        }
        if (!AppSettings.getInstance().isInitialized()) {
            AppSettings.getInstance().load(this);
        }

        PushManager.PushMessage msg = PushManager.PushMessage.fromMap(message.getData());
        handlePushMessage(msg);
    }
}
