/*
 * Exposes one shared UiCommand, with the text "multi camera watch please", that turns on
 * AppFeatureFlags.multiWatchEnabled and leaves singleDeviceWatch as it is.
 */
package com.zennenor.android.rasmobile;

import com.zennenor.android.rasmobile.activity.command.CommandSupport.UiCommand;

public final class MultiCameraCommands {
    public static final String TAG = "com.zennenor.android.rasmobile.h";

    public static final UiCommand multiCameraWatch = new UiCommand("multi camera watch please", new Runnable() {
        @Override
        public void run() {
            AppFeatureFlags.multiWatchEnabled = true;
        }
    });
}
