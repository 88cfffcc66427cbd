/*
 * Caches a few device traits in static fields that init fills from the context's resources,
 * activity manager and view configuration; the getters only read those fields. Before init runs,
 * the getters return the defaults: no tablet, the default density, no GL ES version and a
 * navigation bar. The API-level checks read Build.VERSION.SDK_INT through OsInfo and do not need
 * init.
 */
package com.zennenor.android.rasmobile.text;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

/**
 * Facts about the device, read once by init at start-up.
 */
public class DeviceUtil {
    /**
     * The platform's API level.
     */
    public static final class OsInfo {
        public static final int sdkInt = Build.VERSION.SDK_INT;
    }

    /**
     * The name a device is registered under when the user gave none.
     */
    public static final class DeviceNameDefaults {
        public static String getDefaultName() {
            return Build.MODEL;
        }
    }

    private static boolean tablet = false;
    /**
     * Defaults to 160 dpi (mdpi) until init runs.
     */
    private static int densityDpi = DisplayMetrics.DENSITY_DEFAULT;
    private static int glEsVersion = 0;
    private static boolean navigationBar = true;

    public static void init(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // A smallest width of 600 dp or more, in either orientation, counts as a tablet.
        tablet = config.smallestScreenWidthDp >= 600;
        densityDpi = context.getResources().getDisplayMetrics().densityDpi;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am != null ? am.getDeviceConfigurationInfo() : null;
        // reqGlEsVersion holds the major version in the upper 16 bits and the minor version in the
        // lower 16, so 2.0 is 0x20000. With no activity manager or no configuration info the value
        // stays 0.
        glEsVersion = info != null ? info.reqGlEsVersion : 0;

        // A navigation bar is assumed only when there is neither a permanent menu key nor a
        // hardware back key.
        navigationBar = !ViewConfiguration.get(context).hasPermanentMenuKey()
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    public static boolean isTablet() {
        return tablet;
    }

    /**
     * The density bucket the resources are chosen from, e.g. "xhdpi (320)".
     */
    public static String getResourceDipDescription() {
        String bucket;
        // Each bucket takes densities up to its own value. For example, 280 dpi is above hdpi's
        // 240 and at most xhdpi's 320, so it gives "xhdpi (280)".
        if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
            bucket = "ldpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            bucket = "mdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            bucket = "hdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            bucket = "xhdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
            bucket = "xxhdpi";
        } else {
            bucket = "xxxhdpi";
        }
        return bucket + " (" + densityDpi + ")";
    }

    /**
     * True for OpenGL ES later than 2.0.
     */
    public static boolean supportsOpenGlEsAbove2() {
        // The test is strictly greater, so 2.0 itself gives false, while 3.0 (0x30000) gives true.
        return glEsVersion > 0x20000;
    }

    /**
     * AlertDialog.Builder takes a dismiss listener from API 17 on.
     */
    public static boolean shouldNotifyOnDismiss() {
        return OsInfo.sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isJellyBeanOrAbove() {
        return OsInfo.sdkInt >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Display.getRealSize exists from API 17 on.
     */
    public static boolean isRealSizeSupported() {
        return OsInfo.sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * Without hardware menu and back keys the screen shows a navigation bar.
     */
    public static boolean hasBottomNavigationBar() {
        return navigationBar;
    }
}
