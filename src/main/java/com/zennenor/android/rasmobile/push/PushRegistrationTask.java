/*
 * Batches devices for push registration and sends them to the push server on a background thread.
 * Callers enqueue devices, then start launches a thread that executes run. In REGISTRATION mode
 * only the first entry of the key-sorted map is processed, and DeviceRegistry decides whether a
 * server call is needed. In SYNC mode every entry is sent in one list. The listener, if set, is
 * called on that worker thread with the outcome.
 */
package com.zennenor.android.rasmobile.push;

import android.content.Context;
import android.util.Log;

import com.zennenor.android.rasmobile.BrandingUtils;
import com.zennenor.android.rasmobile.data.DeviceRegistry;
import com.zennenor.android.rasmobile.playback.PushServerClient;
import com.zennenor.android.redx.RPushDevice;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class PushRegistrationTask implements Runnable {

    private static final String TAG = PushRegistrationTask.class.getSimpleName();

    private RegistrationType registrationType = RegistrationType.REGISTRATION;
    private RegistrationListener listener = null;
    private Context context;
    /**
     * Keyed by DeviceRegistry.buildKey, so a device is queued at most once, and sorted, so
     * firstEntry returns the lowest key.
     */
    private TreeMap<String, PendingDevice> pendingDevices = new TreeMap<>();


    public PushRegistrationTask(RegistrationType regType, RegistrationListener listener) {
        this.registrationType = regType;
        this.listener = listener;
    }


    /**
     * Returns false and keeps the earlier entry when the key is already queued. mac must hold at
     * least 6 bytes, because PendingDevice copies exactly 6.
     */
    public boolean enqueueDevice(String siteName, String deviceAddress, byte[] mac, boolean isRegistration) {
        String key = DeviceRegistry.buildKey(mac, deviceAddress);
        if ( pendingDevices.containsKey(key) ) {
            return false;
        }

        PendingDevice target = new PendingDevice(siteName, deviceAddress, mac, isRegistration);
        this.pendingDevices.put(key, target);

        return true;
    }


    /**
     * Does nothing, not even a listener call, when the OEM branding lacks push support. Otherwise
     * it keeps context for the registration key lookup and runs on a new thread.
     */
    public void start(Context context) {
        if ( BrandingUtils.OemBranding.isPushSupported() ) {
            this.context = context;

            Thread t = new Thread(this);
            t.start();
        }
    }


    @Override
    public void run() {
        PushServerClient.getInstance().setPushManageServer(
                PushManager.getInstance().getTarget().getServer(),
                PushManager.getInstance().getTarget().getPort());

        // REGISTRATION uses only this lowest-key entry; anything else enqueued is ignored in that
        // mode.
        Map.Entry<String, PendingDevice> entry = this.pendingDevices.firstEntry();

        String packageName = PushManager.getInstance().getTarget().getPackageName();
        String deviceId = PushManager.getInstance().getDeviceId();
        String registrationKey = PushManager.getInstance().getRegistrationKey(context);
        boolean isEnabled = false;
        String siteName = "";
        boolean isSuccess = false;

        if ( this.registrationType == RegistrationType.REGISTRATION ) {
            PendingDevice target = entry.getValue();
            siteName = target.getSiteName();
            isEnabled = target.isEnabled();

            // The server is called when enabling and isNew is true, or when disabling and isUnique
            // is true. Any other case counts as success without a network call, and the registry
            // is still updated below.
            if (( target.isEnabled() && DeviceRegistry.getInstance().isNew(target.getAddress(), target.getMac()) ) ||
                    ( !target.isEnabled() && DeviceRegistry.getInstance().isUnique(target.getAddress(), target.getMac()) )) {
                isSuccess = PushServerClient.getInstance().registerPushService(
                        deviceId, registrationKey,
                        target.getAddress(), target.getMac(), target.isEnabled(),
                        packageName);
            } else {
                isSuccess = true;
            }

            // Only a success changes the registry: enabling adds the site name for the device, and
            // disabling removes it.
            if ( isSuccess ) {
                if ( target.isEnabled() ) {
                    DeviceRegistry.getInstance().addName(target.getAddress(), target.getMac(), target.getSiteName());
                } else {
                    DeviceRegistry.getInstance().removeName(target.getAddress(), target.getMac(), target.getSiteName());
                }
            }
        } else {
            // In SYNC, siteName stays "" and isEnabled stays false, so the listener receives ""
            // and, on failure, true.
            ArrayList<RPushDevice> devices = new ArrayList<>();

            ArrayList<PendingDevice> pending = new ArrayList<>(this.pendingDevices.values());
            for (PendingDevice target: pending) {
                RPushDevice pushDevice = new RPushDevice();
                pushDevice.set(packageName, deviceId, registrationKey, target.getAddress(), target.getMac());
                devices.add(pushDevice);

                // In SYNC the registry gets each name before the server answers, whatever the
                // outcome.
                DeviceRegistry.getInstance().addName(target.getAddress(), target.getMac(), target.getSiteName());
            }

            RPushDevice[] deviceArray = new RPushDevice[devices.size()];
            deviceArray = devices.toArray(deviceArray);

            isSuccess = PushServerClient.getInstance().registerPushOnDeviceList(deviceId, registrationKey, packageName, deviceArray);
            Log.i(TAG, "sync result = " + isSuccess);
        }

        // In REGISTRATION a failure reports the inverse of the requested state, so a failed enable
        // calls onRegistrationFailed(site, false).
        if ( this.listener != null ) {
            if ( isSuccess ) {
                this.listener.onRegistrationSucceeded(siteName, isEnabled);
            } else {
                this.listener.onRegistrationFailed(siteName, !isEnabled);
            }
        }
    }


    public enum RegistrationType {
        REGISTRATION,
        SYNC
    }

    public interface RegistrationListener {
        void onRegistrationSucceeded(String siteName, boolean isEnabled);
        void onRegistrationFailed(String siteName, boolean isEnabled);
    }


    /**
     * Copies the first 6 bytes of mac, so later changes to the caller's array do not reach the
     * queued entry. getMac returns the internal copy itself.
     */
    private class PendingDevice {
        private String siteName = "";
        private String address = "";
        private byte[] mac = new byte[6];
        private boolean enabled = false;

        public PendingDevice(String siteName, String address, byte[] mac, boolean enabled) {
            this.siteName = siteName;
            this.address = address;
            System.arraycopy(mac, 0, this.mac, 0, 6);
            this.enabled = enabled;
        }

        public String getAddress() {
            return address;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public final byte[] getMac() {
            return mac;
        }

        public String getSiteName() {
            return siteName;
        }
    }

}
