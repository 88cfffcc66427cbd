/*
 * Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService, which no registry
 * here serves. Firebase delivers a data message by starting the service with the MESSAGING_EVENT
 * action and the message's data as string extras; the service hands it to onMessageReceived() on
 * a worker thread.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any intent with extras counts as a message here; Firebase's service checks the intent's
        // action first.
        final RemoteMessage message = intent != null && intent.getExtras() != null
                ? new RemoteMessage(intent.getExtras()) : null;
        new Thread(() -> {
            if (message != null) {
                onMessageReceived(message);
            }
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
