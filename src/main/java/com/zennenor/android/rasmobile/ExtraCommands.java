/*
 * Exposes one shared UiCommand whose Runnable turns on AppFeatureFlags.extraCommandEnabled;
 * running it again leaves the flag true, and nothing here turns it off.
 */
package com.zennenor.android.rasmobile;

import com.zennenor.android.rasmobile.activity.command.CommandSupport.UiCommand;

public final class ExtraCommands
{
    public static final String TAG = "com.zennenor.android.rasmobile.n";

    public static final UiCommand extraCommand = new UiCommand(new Runnable() {
        @Override
        public void run() {
            AppFeatureFlags.extraCommandEnabled = true;
        }
    });
}
