/*
 * Exposes one shared UiCommand, with the text "create uri scheme", whose Runnable sets
 * AppFeatureFlags.uriSchemeEnabled to true; nothing here turns it off again.
 */
package com.zennenor.android.rasmobile;

import com.zennenor.android.rasmobile.activity.command.CommandSupport.UiCommand;

public final class UriSchemeCommands {
    public static final String TAG = "com.zennenor.android.rasmobile.b";

    public static final UiCommand createUriSchemeCommand = new UiCommand("create uri scheme", new Runnable() {
        @Override
        public void run() {
            AppFeatureFlags.uriSchemeEnabled = true;
        }
    });
}
