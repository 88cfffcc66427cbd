/*
 * Serves app identity through static getters that read string resources and the package manager.
 * init must run first, because the getters read the stored Context and a null Context makes getOem
 * and the resource getters throw NullPointerException. The OEM id is resolved from the OEM_ID
 * resource when first needed, and PackageInfo is fetched once and then reused. Version getters
 * fall back to "Unknown" or null while PackageInfo is missing.
 */
package com.zennenor.android.rasmobile;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.costar.android.starnet.R;

public class AppInfo {
    /**
     * Set by init and never cleared in this class.
     */
    private static Context context = null;
    /**
     * UNKNOWN doubles as the not-yet-resolved marker, so if OemId.fromName yields UNKNOWN, the
     * resource is read again on every getOem call.
     */
    private static OemId oem = OemId.UNKNOWN;
    private static PackageInfo packageInfo = null;

    private static void ensureOem() {
        if (oem == OemId.UNKNOWN) {
            oem = OemId.fromName(context.getString(R.string.OEM_ID));
        }
    }

    public static String getAppName() {
        if (getOem() == OemId.OEM_ID_JSS) {
            // For OEM_ID_JSS, a hyphen and a fixed suffix are appended to the resource name; every
            // other OEM gets the resource text unchanged.
            return context.getString(R.string.APP_NAME) + "-\u30e2\u30d0\u30a4\u30eb";
        }

        return context.getString(R.string.APP_NAME);
    }

    public static String getAppPackageName() {
        return context.getString(R.string.APP_PACKAGE_NAME);
    }

    public static String getBuildDate() {
        return context.getString(R.string.APP_BUILD_DATE);
    }

    public static String getBuildNumPrefix() {
        return context.getString(R.string.APP_BUILD_NUM_PREFIX);
    }

    public static String getBuildNumPostfix() {
        return context.getString(R.string.APP_BUILD_NUM_POSTFIX);
    }

    public static String getCopyrightInfo() {
        return context.getString(R.string.APP_COPYRIGHT_INFO);
    }

    private static void loadPackageInfo() {
        // Without a Context there is nothing to query, so packageInfo stays null and the version
        // getters take their fallbacks.
        if (context == null) {
            return;
        }

        // After a successful lookup the result is reused; a failed lookup leaves packageInfo null,
        // so the next call tries again.
        if (packageInfo == null) {
            String appPackageName = context.getString(R.string.APP_PACKAGE_NAME);
            try {
                // The package name comes from the APP_PACKAGE_NAME resource, not from the running
                // context's own package.
                packageInfo = context.getPackageManager().getPackageInfo(appPackageName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                //  DO NOTHING
            }
        }
    }

    public static String getVersionText(boolean wantMoreDetails) {
        loadPackageInfo();

        // The literal "Unknown" covers both a failed lookup and any call made before init.
        if (packageInfo == null) {
            return "Unknown";
        }

        // Example: with versionName 2.1 and prefix b7, the short form is the RS_VERSION text
        // followed by " 2.1 (b7)"; the detailed form adds a newline, the postfix and then the
        // build date, with nothing between the last two.
        if (wantMoreDetails) {
            return context.getString(R.string.RS_VERSION)
                    + " " + getVersionName() + " (" + getBuildNumPrefix() + ")"
                    + "\n" + getBuildNumPostfix()
                    + getBuildDate();
        } else {
            return context.getString(R.string.RS_VERSION)
                    + " " + getVersionName() + " (" + getBuildNumPrefix() + ")";
        }
    }

    public static String getVersionName() {
        loadPackageInfo();
        // Null when the package lookup has not succeeded.
        return packageInfo == null ? null : packageInfo.versionName;
    }

    public static void init(Context ctx) {
        // The Context must be stored before ensureOem and loadPackageInfo, because both read it.
        context = ctx;

        ensureOem();

        loadPackageInfo();
    }

    public static OemId getOem() {
        ensureOem();
        return oem;
    }
}
