/*
 * Builds a new UiCommand on each call, pairing the text "fen connection type please" with the
 * caller's Runnable.
 */
package com.zennenor.android.rasmobile;

import com.zennenor.android.rasmobile.activity.command.CommandSupport.UiCommand;

public final class FenConnectionCommands {
    public static final String TAG = "com.zennenor.android.rasmobile.e";
    public static final UiCommand fenConnectionType(Runnable runnable) {
        return new UiCommand("fen connection type please", runnable);
    }
}
