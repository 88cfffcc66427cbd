/*
 * Builds a new UiCommand on each call, pairing the text "how am i" with the caller's Runnable.
 */
package com.zennenor.android.rasmobile;

import com.zennenor.android.rasmobile.activity.command.CommandSupport.UiCommand;

public final class HowAmICommands
{
    public static final String TAG = "com.zennenor.android.rasmobile.k";

    public static final UiCommand howAmI(Runnable runnable) {
        return new UiCommand("how am i", runnable);
    }

}
