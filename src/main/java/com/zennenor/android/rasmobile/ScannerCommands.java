/*
 * Builds a new UiCommand on each call, pairing the text "show me the scanner" with the caller's
 * Runnable.
 */
package com.zennenor.android.rasmobile;

import com.zennenor.android.rasmobile.activity.command.CommandSupport.UiCommand;

public final class ScannerCommands {
    public static final String TAG = "com.zennenor.android.rasmobile.g";
    public static final UiCommand showScanner(Runnable runnable) {
        return new UiCommand("show me the scanner", runnable);
    }
}
