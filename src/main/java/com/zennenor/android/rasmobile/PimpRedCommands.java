/*
 * Builds a new UiCommand on each call, pairing the text "pimp my red" with a CommandAction, unlike
 * the Runnable-taking factories in this package.
 */
package com.zennenor.android.rasmobile;

import com.zennenor.android.rasmobile.activity.command.CommandSupport.CommandAction;
import com.zennenor.android.rasmobile.activity.command.CommandSupport.UiCommand;

public final class PimpRedCommands
{
    public static final String TAG = "com.zennenor.android.rasmobile.l";

    public static final UiCommand pimpMyRed(CommandAction commandAction) {
        return new UiCommand("pimp my red", commandAction);
    }
}
