/*
 * Locates drawing and share files on external storage. The get*File methods check that storage is
 * mounted and writable, create the target folder if it is absent, and return a File named by
 * createFileName, or null when storage is not ready. They return File objects only; nothing is
 * written to disk besides the folder.
 */
package com.galdatro.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DrawboardStorage {

    /**
     * True only for a mounted, writable volume; read-only or absent storage gives false.
     */
    public static boolean isExternalStorageReady() {
        boolean mExternalStorageAvailable;
        boolean mExternalStorageWriteable;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
        return mExternalStorageAvailable && mExternalStorageWriteable;
    }

    public static File getDrawboardsDir() {
        File drawboardsDir = new File(Environment.getExternalStorageDirectory() + "/drawboards/");
        return drawboardsDir;
    }

    public static String getDrawboardsPath() {
        return "/sdcard/drawboards/";
    }

    public static File getBoardFile(Context context, String title) {
        if (isExternalStorageReady()) {
            File drawboardsDir = getDrawboardsDir();
            if (!drawboardsDir.exists()) {
                // mkdir makes only this one folder level, under the external storage root.
                drawboardsDir.mkdir();
            }
            File destFile = new File(drawboardsDir, createFileName(title));
            return destFile;
        }
        return null;
    }

    /**
     * Prefixes the title with a 19-character timestamp down to milliseconds: a title of .png gives
     * that stamp followed by .png, and null gives the stamp alone. Names repeat if the same title
     * is requested twice within one millisecond.
     */
    public synchronized static String createFileName(String title) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
        String strCal = format.format(cal.getTime());
        return strCal + (title == null ? "" : title);
    }

    public static File getShareDir() {
        File shareDir = new File(Environment.getExternalStorageDirectory()
            + "/drawboards_share/");
        return shareDir;
    }

    public static File getShareFile(Context context, String title) {
        if (isExternalStorageReady()) {
            File shareDir = getShareDir();
            if (!shareDir.exists()) {
                shareDir.mkdir();
            }

            File destFile = new File(shareDir, createFileName(title));
            return destFile;
        }
        return null;
    }

}
