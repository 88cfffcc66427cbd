/*
 * Wraps the caller's Runnable in a new UiCommand built with the Runnable-only constructor, so no
 * text is attached.
 */
package com.zennenor.android.rasmobile;

import com.zennenor.android.rasmobile.activity.command.CommandSupport.UiCommand;

public final class GenericCommands
{
    public static final String TAG = "com.zennenor.android.rasmobile.m";

    public static final UiCommand create(Runnable runnable) {
        return new UiCommand(runnable);
    }
}
