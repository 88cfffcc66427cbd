/*
 * Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceIdService, which no registry here
 * serves. Firebase starts it with the INSTANCE_ID_EVENT action when the token changes; it then
 * calls onTokenRefresh() on a worker thread.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(() -> {
            onTokenRefresh();
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
