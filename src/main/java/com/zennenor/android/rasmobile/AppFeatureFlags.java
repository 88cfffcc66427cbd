/*
 * Holds process-wide boolean switches as mutable static fields, and writes a fixed list of named
 * feature settings to the log. Command objects in this package set extraCommandEnabled,
 * multiChannelSearchEnabled, multiWatchEnabled, singleDeviceWatch and uriSchemeEnabled when their
 * Runnables run. Every field starts false except singleDeviceWatch. applyFeatureFlags only writes
 * to the log and changes no field here.
 */
package com.zennenor.android.rasmobile;

import android.content.Context;
import android.util.Log;

public class AppFeatureFlags {
    /**
     * The log tag used by every logFeature line.
     */
    public static final String TAG = "o";

    public static boolean reservedFlag;
    public static boolean spareFlag;
    public static boolean auxFlag;
    public static boolean extraCommandEnabled;
    public static boolean multiChannelSearchEnabled;
    public static boolean multiWatchEnabled;
    /**
     * This is the only flag that starts true; MultiDeviceCommands clears it when it turns on
     * multi-watch.
     */
    public static boolean singleDeviceWatch = true;
    public static boolean uriSchemeEnabled;
    public static boolean ipsCheckerEnabled;
    public static boolean ipsCheckerActive;
    public static boolean fenConnectionTypeEnabled;
    /**
     * Shows the frame rate on the watch and search screens.
     */
    public static boolean fpsEnabled;
    /**
     * Treats any OEM as push-capable for the heartbeat override.
     */
    public static boolean forcePushSupport;
    /**
     * Gives any OEM the KT behaviour that isKtOrForcedFlag gates.
     */
    public static boolean forceKtBehavior;

    /**
     * The names and values are constants passed straight to the log and are not stored in the
     * fields above, so editing a value here changes only the logged text.
     */
    public static void applyFeatureFlags(Context context) {
        logFeature("TEST_PREREGISTERED_SITE_FOR_EVENT_PUSH", false);
        logFeature("TEST_ADD_PREDEFINED_SITE", false);
        logFeature("TEST_PUSH_SERVER", false);
        logFeature("TEST_EXPORT_SITE_PASSWORD_ENCRYPTION", false);
        logFeature("TEST_EXPORT_SITE_PASSWORD_DECRYPTION", false);
        logFeature("LOAD_NATIVE_AV_LIBRARY", false);
        logFeature("ENABLE_DEVICE_SCANNING", true);
        logFeature("ENABLE_DEVICE_AUTHENTIFICATION", true);
        logFeature("ENABLE_IMAGE_FRAME_CAPTURE", true);
        logFeature("ENABLE_SEARCH_SPEED", false);
        logFeature("ENABLE_EXPORT_SITE_PASWORD_ENCRYPTED", true);
        logFeature("ENABLE_EDIT_PUSH_SERVER", true);
        logFeature("ENABLE_TOP_MOST_LIST_ITEM", true);
        logFeature("ENABLE_EXCLUDING_DEMO_SITE_IN_DELETE_SITE_LIST", false);
        logFeature("ENABLE_WATCH_CONNECTION_TO_PUSH_NOTIFICATION_SITE", true);
        logFeature("ENABLE_SEARCH_REQUEST_MOVE_TO_HOUR_UNTIL_FRAME_LOADED", true);
        logFeature("DEPRECATION_3G_NETWORK_WARNING", true);
        logFeature("ENABLE_PUSH_DEVICE_SYNC", true);
        logFeature("ANIMATION_ON_WATCH_SUB_TOOLBAR_FOR_LANDSCAPE", true);
        logFeature("ANIMATION_ON_WATCH_SUB_TOOLBAR_FOR_PORTRAIT", true);
        logFeature("ANIMATION_ON_WATCH_PTZ_BUTTONS", true);
    }

    private static void logFeature(String name, boolean flag) {
        // Enabled features log at info level and disabled ones at verbose, so a filter at info
        // level shows only the enabled ones; for example, "* ENABLE_DEVICE_SCANNING = true".
        if (flag) {
            Log.i(TAG, "* " + name + " = " + flag);
        } else {
            Log.v(TAG, "* " + name + " = " + flag);
        }
    }
}
