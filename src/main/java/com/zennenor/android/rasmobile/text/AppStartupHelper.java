/*
 * Holds one static entry point for start-up work, whose only step loads the stored login
 * preferences using the application as context.
 */
package com.zennenor.android.rasmobile.text;

import android.app.Application;

import com.zennenor.android.rasmobile.data.LoginPrefs;

/**
 * Start-up work that runs once the application has set itself up.
 */
public class AppStartupHelper {
    /**
     * Reads the stored web login, so the login screen and the account connection find it.
     */
    public static void init(Application application) {
        LoginPrefs.getInstance().load(application);
    }
}
