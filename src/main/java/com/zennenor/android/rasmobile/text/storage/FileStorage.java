/*
 * Writes and reads UTF-8 text files by bare name in the app's private files directory, the same
 * place getExportSetupPath copies into. Both methods report failure through their return value
 * instead of throwing.
 */
package com.zennenor.android.rasmobile.text.storage;

import android.content.Context;

import app.util.io.IoUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Text files in the app's private files directory, in UTF-8.
 */
public class FileStorage {
    /**
     * overwrite false appends to the file. Returns false when the file cannot be written.
     */
    public static boolean writeFile(Context context, String name, String text, boolean overwrite) {
        try {
            // MODE_PRIVATE truncates the file and MODE_APPEND adds to its end, so two appending
            // writes of "a" and "b" leave "ab".
            FileOutputStream out = context.openFileOutput(name, overwrite ? Context.MODE_PRIVATE : Context.MODE_APPEND);
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * An empty string when the file is missing or cannot be read.
     */
    public static String readFile(Context context, String name) {
        // A missing file raises FileNotFoundException, which is an IOException, so it also yields
        // an empty string; try-with-resources closes the reader either way.
        try (InputStreamReader in = new InputStreamReader(context.openFileInput(name), StandardCharsets.UTF_8)) {
            return IoUtil.readToString(in);
        } catch (IOException e) {
            return "";
        }
    }
}
