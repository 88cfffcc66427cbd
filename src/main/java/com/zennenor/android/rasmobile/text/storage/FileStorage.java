package com.zennenor.android.rasmobile.text.storage;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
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
        try {
            FileInputStream in = context.openFileInput(name);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            in.close();
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
