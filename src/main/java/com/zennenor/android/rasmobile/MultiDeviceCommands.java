/*
 * Exposes one shared UiCommand, with the text "multi device watch please", that turns on
 * multiWatchEnabled and also clears singleDeviceWatch, the only flag that starts true.
 */
package com.zennenor.android.rasmobile;

import com.zennenor.android.rasmobile.activity.command.CommandSupport.UiCommand;

public final class MultiDeviceCommands
{
    public static final String TAG = "com.zennenor.android.rasmobile.j";

    public static final UiCommand multiDeviceWatch = new UiCommand("multi device watch please", new Runnable() {
        @Override
        public void run() {
            AppFeatureFlags.multiWatchEnabled = true;
            AppFeatureFlags.singleDeviceWatch = false;
        }
    });
}
