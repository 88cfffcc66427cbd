/*
 * Builds a new UiCommand on each call, pairing the text "show me the query" with the caller's
 * Runnable.
 */
package com.zennenor.android.rasmobile;

import com.zennenor.android.rasmobile.activity.command.CommandSupport.UiCommand;

public final class ShowQueryCommands {
    public static final String TAG = "com.zennenor.android.rasmobile.c";
    public static final UiCommand showQuery(Runnable runnable) {
        return new UiCommand("show me the query", runnable);
    }
}
