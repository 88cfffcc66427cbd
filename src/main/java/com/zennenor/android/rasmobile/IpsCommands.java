/*
 * Builds a new UiCommand on each call, pairing the text "ips please" with the caller's Runnable.
 */
package com.zennenor.android.rasmobile;

import com.zennenor.android.rasmobile.activity.command.CommandSupport.UiCommand;

public final class IpsCommands {
    public static final String TAG = "com.zennenor.android.rasmobile.f";

    public static final UiCommand ipsPlease(Runnable runnable) {
        return new UiCommand("ips please", runnable);
    }
}
