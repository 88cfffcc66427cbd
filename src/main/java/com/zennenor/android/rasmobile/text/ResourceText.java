/*
 * Gives string resources and decodes recorder text without needing a Context from the caller. load
 * stores the application Context that getText, and through it DisconnectMessages, depend on.
 */
package com.zennenor.android.rasmobile.text;

import android.content.Context;

import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.redx.RString;

import java.util.Arrays;

/**
 * String resources for code that has no Context at hand. load must be called once at start-up.
 */
public class ResourceText {
    private static Context context;

    public static void load(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static String getText(int resId) {
        return context.getString(resId);
    }

    /**
     * Decodes text from a recorder: UTF-8, or else the code page chosen in the settings. Bytes
     * from the first zero on are dropped.
     */
    public static String toText(byte[] buffer, boolean utf8) {
        if (utf8) {
            return RString.getString(buffer, "UTF-8");
        }
        if (buffer == null) {
            return "";
        }
        // Finds the first zero byte: {0x41, 0x42, 0, 0x43} yields length 2, and a buffer with no
        // zero keeps its full length.
        int length = 0;
        while (length < buffer.length && buffer[length] != 0) {
            length++;
        }
        // The charset name is built from the settings code page, e.g. 1251 gives windows-1251.
        return RString.getString(Arrays.copyOf(buffer, length), "windows-" + AppSettings.getInstance().getCodePage());
    }
}
