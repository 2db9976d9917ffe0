/*
 * Wraps a named private SharedPreferences file with typed getters and setters for counters,
 * privacy consent, deny time and display flags. It also has static helpers that map a content Uri
 * to a playable Uri by its MIME type. Every setter writes through one shared editor and commits at
 * once. When a key is absent, getters fall back to -1 for counts, false for flags and 0 for the
 * deny time.
 */
package com.galdatro.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.galdatro.R;

@SuppressLint("NewApi")
public class AppPreferences {
    private SharedPreferences mSharedPrefs;

    /**
     * One editor, made in the constructor and reused by every setter; each commit writes
     * synchronously on the calling thread.
     */
    private SharedPreferences.Editor mPrefsEditor;

    public AppPreferences(Context context, String prefsName) {
        mSharedPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        mPrefsEditor = mSharedPrefs.edit();
    }

    public void setCount(int count) {
        mPrefsEditor.putInt("count", count);
        mPrefsEditor.commit();
    }

    public void setGalleryCount(int count) {
        mPrefsEditor.putInt("gallerycount", count);
        mPrefsEditor.commit();
    }

    public int getGalleryCount() {
        // -1 means the count was never stored, which callers can tell apart from a stored 0.
        return mSharedPrefs.getInt("gallerycount", -1);
    }

    public void setListCount(int count) {
        mPrefsEditor.putInt("listcount", count);
        mPrefsEditor.commit();
    }

    public int getListCount() {
        return mSharedPrefs.getInt("listcount", -1);
    }

    public void setDetailCount(int count) {
        mPrefsEditor.putInt("detailcount", count);
        mPrefsEditor.commit();
    }

    public int getDetailCount() {
        return mSharedPrefs.getInt("detailcount", -1);
    }

    public void setRsplashCount(int count) {
        mPrefsEditor.putInt("rsplashcount", count);
        mPrefsEditor.commit();
    }

    public int getRsplashCount() {
        return mSharedPrefs.getInt("rsplashcount", -1);
    }

    public int getCount() {
        return mSharedPrefs.getInt("count", -1);
    }

    public void setAgreePrivacy(boolean privacy) {
        mPrefsEditor.putBoolean("isAgreePrivacy", privacy);
        mPrefsEditor.commit();
    }

    public boolean isAgreePrivacy() {
        return mSharedPrefs.getBoolean("isAgreePrivacy", false);
    }

    public void setDenyTime(long time) {
        mPrefsEditor.putLong("denytime", time);
        mPrefsEditor.commit();
    }

    public long getDenyTime() {
        // 0 when no deny time was stored.
        return mSharedPrefs.getLong("denytime", 0);
    }

    public void setPermission(boolean isPermission) {
        mPrefsEditor.putBoolean("permission", isPermission);
        mPrefsEditor.commit();
    }

    public void setShakeSupported(boolean isShakeSupported) {
        mPrefsEditor.putBoolean("issurpportshake", isShakeSupported);
        mPrefsEditor.commit();
    }

    public boolean isShakeSupported() {
        return mSharedPrefs.getBoolean("issurpportshake", false);
    }

    public void setColor(int color) {
        mPrefsEditor.putInt("color", color);
        mPrefsEditor.commit();

    }

    public void setFullScreen(boolean isFullScreen) {
        mPrefsEditor.putBoolean("isfullscreen", isFullScreen);
        mPrefsEditor.commit();

    }

    public boolean isFullScreen() {
        return mSharedPrefs.getBoolean("isfullscreen", false);
    }

    /**
     * Image and video Uris come back unchanged, and audio maps to the raw audio resource. Any
     * other known type maps to the raw files resource, or to raw vcard when the subtype is
     * x-vcard. No type maps to raw unknown. For example, text/x-vcard gives the vcard resource and
     * application/pdf gives the files resource.
     */
    public static Uri resolveUri(Context context, Uri toUri) {
        int res = R.raw.files;
        Uri myUri;
        String mime = getMimeType(toUri.toString());
        // TextUtils.isEmpty covers both a null and an empty type.
        if (!TextUtils.isEmpty(mime)) {
            String category = mime.split("/")[0];
            String format = mime.split("/")[1];
            if (category.endsWith("image") || category.endsWith("video")) {
                myUri = toUri;
            } else if (category.endsWith("audio")) {
                myUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.audio);
            } else {
                if ("x-vcard".equals(format)) {
                    res = R.raw.vcard;
                }
                myUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + res);
            }
        } else {
            myUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.unknown);
        }
        return myUri;
    }

    public static String getMimeType(String url) {
        String type = null;
        // The type comes only from the Uri's file extension, not from its content; a missing or
        // unrecognized extension yields null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

}
