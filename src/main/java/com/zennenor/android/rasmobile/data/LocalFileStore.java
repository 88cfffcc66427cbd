/*
 * Keeps app data in private files with a single backup copy. saveFile copies the current file to
 * its name prefixed with "_" before overwriting it, and loadXmlFile streams a file through a SAX
 * parser into the given Serializer, retrying with that "_" copy when the first attempt fails.
 * copyFile, closeQuietly and the two stream openers are the helpers these paths share.
 */
package com.zennenor.android.rasmobile.data;

import android.content.Context;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class LocalFileStore {
    /**
     * Looks the name up in the app's private files directory, the same place openFileInput and
     * openFileOutput use.
     */
    protected static boolean fileExists(Context context, String filepath) {
        File f = context.getFileStreamPath(filepath);
        if (f != null && f.exists()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Returns true when the main file or its backup parsed without an exception, but returns false
     * at once when the main file is absent, so the backup is not tried in that case. The parsed
     * data ends up in the serializer, not in the return value.
     */
    public static boolean loadXmlFile(Context context, Serializer<?> serializer,
            String filename) {
        boolean success = false;

        if (!fileExists(context, filename)) {
            return false;
        }

        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp;
        XMLReader xr;
        DataInputStream fin = null;

        try {
            fin = openStream(context, filename);
            sp = spf.newSAXParser();
            xr = sp.getXMLReader();
            xr.setContentHandler(serializer);
            xr.parse(new InputSource(fin));
            success = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fail to load the file, try to open the backup file.
        if (!success) {
            try {
                // Closes the main stream before fin is pointed at the backup stream.
                if (fin != null) {
                    fin.close();
                }

                sp = spf.newSAXParser();
                xr = sp.getXMLReader();
                xr.setContentHandler(serializer);
                fin = openBackupStream(context, filename);
                xr.parse(new InputSource(fin));
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        }

        // After a success fin holds the main stream; otherwise it holds the backup stream, or null
        // if the backup could not be opened.
        if (fin != null) {
            try {
                fin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return success;
    }


    /**
     * Copies in 1024-byte chunks until read returns -1, and MODE_PRIVATE overwrites any earlier
     * destination file. Returns true only when the copy and both closes succeed.
     */
    private static boolean copyFile(Context context, String sourceFile, String destFile) {
        FileInputStream fin = null;
        FileOutputStream fout = null;
        try {

            fin = context.openFileInput(sourceFile);
            fout = context.openFileOutput(destFile, Context.MODE_PRIVATE);

            int buffLen = 1024;
            int readLen = 0;
            byte[] buff = new byte[buffLen];

            while ((readLen = fin.read(buff, 0, buffLen)) != -1) {
                fout.write(buff, 0, readLen);
            }

            fout.close();
            fin.close();

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            // A failed read or write leaves the streams open; both are closed here.
            closeQuietly(fin);
            closeQuietly(fout);
        }

        return false;
    }

    private static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The backup name is the original with "_" in front, so "sites.xml" becomes "_sites.xml";
     * returns null instead of throwing when that file is missing.
     */
    private static DataInputStream openBackupStream(Context context, String filename) {
        DataInputStream dataInputStream = null;
        try {
            FileInputStream fin = context.openFileInput("_" + filename);
            dataInputStream = new DataInputStream(fin);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return dataInputStream;
    }


    private static DataInputStream openStream(Context context, String filename) {
        DataInputStream dataInputStream = null;
        try {
            FileInputStream fin = context.openFileInput(filename);
            dataInputStream = new DataInputStream(fin);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return dataInputStream;
    }


    /**
     * The existing file is copied to "_" + filename before it is overwritten, so a write cut short
     * leaves the previous contents for loadXmlFile to fall back on. Returns false when the file
     * cannot be opened or written.
     */
    public static boolean saveFile(Context context, String data, String filename) {
        // The result of copyFile is not checked, so the save goes ahead even when no backup was
        // made.
        if (fileExists(context, filename)) {
            copyFile(context, filename, "_" + filename);
        }

        FileOutputStream fout = null;
        try {
            fout = context.openFileOutput(filename, Context.MODE_PRIVATE);
            // getBytes uses the platform default charset, and the write replaces the old contents
            // rather than appending.
            fout.write(data.getBytes());
            fout.close();

        } catch (FileNotFoundException e) {
            // Opening threw, so fout is still null and there is nothing to close.
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(fout);
            return false;
        }

        return true;
    }
}
