/*
 * Exposes one shared UiCommand, with the text "multi channel search please", whose Runnable sets
 * AppFeatureFlags.multiChannelSearchEnabled to true; nothing here sets it back.
 */
package com.zennenor.android.rasmobile;

import com.zennenor.android.rasmobile.activity.command.CommandSupport.UiCommand;

public final class MultiChannelCommands
{
    public static final String TAG = "com.zennenor.android.rasmobile.i";

    public static final UiCommand multiChannelSearch = new UiCommand("multi channel search please", new Runnable() {
        @Override
        public void run() {
            AppFeatureFlags.multiChannelSearchEnabled = true;
        }
    });
}
