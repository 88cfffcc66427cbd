/*
 * Process-wide holder of the push identity: the device's ANDROID_ID, the OEM push target, and the
 * FCM registration key kept in SharedPreferences under "PUSH_REGISTRATION_KEY". registerTarget
 * sets the target once and starts token registration through FCMInstanceIDService, which reads the
 * target and device id back from this singleton. Every accessor synchronizes on one monitor.
 */
package com.zennenor.android.rasmobile.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zennenor.android.rasmobile.OemId;
import com.zennenor.android.rasmobile.push.OemPushConfig.CustomPushTarget;
import com.zennenor.android.rasmobile.push.OemPushConfig.PushTarget;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * - 푸시 메시지
 * - 메시지 페이로드(event type, device address, time)
 * - 단말 고유식별자
 * - 푸시 키
 * - 푸시 타겟(서버주소, 포트번호, 앱 패키지명)
 */

public final class PushManager {
    private final PushManager lock = this;
    private String deviceId = "";
    private PushTarget target = null;

    private PushManager() {}

    /**
     * The nested holder class is initialized on first use, so the JVM's class initialization
     * creates the single instance once and lazily.
     */
    public static final PushManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public final String getDeviceId() {
        synchronized (lock) {
            return deviceId;
        }
    }


    public PushTarget getTarget() {
        synchronized (lock) {
            return target;
        }
    }


    /**
     * Only the first call with a non-null oemId has any effect; after that, target is set and
     * later calls do nothing. The CustomPushTarget is created without a custom server, so it
     * reports the OEM's own host until setCustomServer is called.
     */
    public void registerTarget(Context context, final OemId oemId) {
        final PushTarget newTarget = new CustomPushTarget(oemId);

        synchronized (lock) {
            if ( target == null ) {
                if ( oemId != null ) {
                    target = newTarget;
                    loadDeviceId(context);

                    final String token = FirebaseInstanceId.getInstance().getToken();
                    // Calling back through getInstance re-enters the same monitor, which Java
                    // allows on the owning thread. The same holds when registerTokenWhenReady runs
                    // its send at once and reads the target.
                    final String oldToken = getInstance().replaceRegistrationKey(context, token);

                    FCMInstanceIDService.registerTokenWhenReady(token, oldToken);
                }
            }
        }
    }


    /**
     * Returns "" when no key has been stored yet.
     */
    public final String getRegistrationKey(Context context) {
        synchronized (lock) {
            SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            return preferences.getString("PUSH_REGISTRATION_KEY", "");
        }
    }


    public void loadDeviceId(Context context) {
        synchronized (lock) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }


    /**
     * Swaps the stored key and returns the previous one: with "A" stored, passing "B" stores "B"
     * and returns "A", and the very first call returns "". commit writes synchronously before
     * returning.
     */
    public String replaceRegistrationKey(Context context, String regId) {
        synchronized (lock) {
            SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            String oldId = preferences.getString("PUSH_REGISTRATION_KEY", "");

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("PUSH_REGISTRATION_KEY", regId);
            editor.commit();

            return oldId;
        }
    }

    private static final class SingletonHolder {
        private static final PushManager INSTANCE = new PushManager();
    }


    /**
     * Event payload with six string fields; outside PushManager, instances come only from
     * parseJson or fromMap.
     */
    public static class PushMessage implements Comparable<PushMessage> {
        public String eventType = "";
        public String deviceAddress = "";
        public String eventCh = "";
        public String eventLabel = "";
        public String time = "";
        public String associatedChannels = "";


        private PushMessage() {}


        /**
         * Each getString throws on a missing key, so fields read before the failure keep their
         * values and the rest stay "". JSON lacking "time" keeps eventType, deviceAddress and
         * eventLabel but leaves time, eventCh and associatedChannels empty. Invalid JSON or a
         * missing eventType yields null.
         */
        public static PushMessage parseJson(String json) {
            PushMessage message = new PushMessage();
            JSONObject jsonObj;

            try {
                jsonObj = new JSONObject(json);

                message.eventType = jsonObj.getString("eventType");
                message.deviceAddress = jsonObj.getString("deviceAddress");
                message.eventLabel = jsonObj.getString("eventLabel");
                message.time = jsonObj.getString("time");
                message.eventCh = jsonObj.getString("eventCh");
                message.associatedChannels = jsonObj.getString("associatedChannels");

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(PushMessage.class.getSimpleName(), json);
                Log.e(PushMessage.class.getSimpleName(), e.toString());
            }

            if ( message.eventType == null || message.eventType.isEmpty() ) {
                return null;
            }

            return message;
        }


        /**
         * Unlike parseJson, a missing key becomes null here rather than "", and a message is
         * returned even without eventType. Only a null or empty map gives null.
         */
        public static PushMessage fromMap(Map<String, String> data) {
            if ( data == null || data.isEmpty() ) {
                return null;
            }

            PushMessage message = new PushMessage();
            message.eventType = data.get("eventType");
            message.deviceAddress = data.get("deviceAddress");
            message.eventLabel = data.get("eventLabel");
            message.time = data.get("time");
            message.eventCh = data.get("eventCh");
            message.associatedChannels = data.get("associatedChannels");

            return message;
        }

        /**
         * Compares time as text, character by character, so "9" sorts after "10".
         */
        @Override
        public int compareTo(PushMessage o) {
            return this.time.compareTo(o.time);
        }


        public String toJson() {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("eventType", eventType);
                jsonObj.put("deviceAddress", deviceAddress);
                jsonObj.put("eventLabel", eventLabel);
                jsonObj.put("time", time);
                jsonObj.put("eventCh", eventCh);
                jsonObj.put("associatedChannels", associatedChannels);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(PushMessage.class.getSimpleName(), e.toString());
            }

            return jsonObj.toString();
        }

        /**
         * All six fields must match exactly. A null argument falls through to Object.equals, which
         * returns false, and a non-PushMessage argument fails the cast.
         */
        @Override
        public boolean equals(Object obj) {
            PushMessage other = (PushMessage) obj;

            if (other != null) {
                return eventType.compareTo(other.eventType) == 0 &&
                        deviceAddress.compareTo(other.deviceAddress) == 0 &&
                        eventCh.compareTo(other.eventCh) == 0 &&
                        eventLabel.compareTo(other.eventLabel) == 0 &&
                        time.compareTo(other.time) == 0 &&
                        associatedChannels.compareTo(other.associatedChannels) == 0;
            }

            return super.equals(obj);
        }
    }

}
