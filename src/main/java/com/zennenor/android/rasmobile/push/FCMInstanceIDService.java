/*
 * Sends the device's FCM token, together with the key stored before it, to the push server named
 * by PushManager's target. onTokenRefresh stores the new token and calls registerTokenWhenReady,
 * which PushManager.registerTarget also uses. The send runs at once on the calling thread when
 * MainApp is initialized, and otherwise on a new thread that waits for it.
 */
package com.zennenor.android.rasmobile.push;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.zennenor.android.rasmobile.MainApp;
import com.zennenor.android.rasmobile.playback.PushServerClient;

public class FCMInstanceIDService extends FirebaseInstanceIdService {
    public static void registerTokenWhenReady(final String token, final String previousKey) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                PushServerClient.getInstance().setPushManageServer(
                        PushManager.getInstance().getTarget().getServer(),
                        PushManager.getInstance().getTarget().getPort());
                PushServerClient.getInstance().registerDeviceToken(
                        PushManager.getInstance().getDeviceId(), token,
                        previousKey,
                        PushManager.getInstance().getTarget().getPackageName());
            }
        };


        // Polls every 100 ms on its own thread instead of blocking the caller; an interrupt is
        // only logged, and the wait continues.
        if ( !MainApp.isInitialized() ) {
            new Thread() {
                @Override
                public void run() {

                    while ( !MainApp.isInitialized() ) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    runnable.run();
                }
            }.start();
        }
        else {
            runnable.run();
        }
    }


    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        final String token = FirebaseInstanceId.getInstance().getToken();
        // The swap returns the key saved before this one, and that key is sent along as
        // previousKey.
        final String previousKey = PushManager.getInstance().replaceRegistrationKey(this, token);

        registerTokenWhenReady(token, previousKey);
    }
}
