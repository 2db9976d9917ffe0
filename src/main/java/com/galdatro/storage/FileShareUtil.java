package com.galdatro.storage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares a file of drawboards_share through the app's FileProvider.
 */
public class FileShareUtil {

    public static final String AUTHORITY = "com.galdatro.fileprovider";

    /**
     * The content Uri under which the FileProvider serves a file of drawboards_share; the root
     * name matches res/xml/file_paths.
     */
    public static Uri toContentUri(String path) {
        String relative = path.substring(DrawboardStorage.getShareDir().getPath().length() + 1);
        return new Uri.Builder().scheme("content").authority(AUTHORITY)
            .appendPath("drawboards_share").appendEncodedPath(Uri.encode(relative, "/")).build();
    }

    /**
     * Hands the image on to the system chooser for sending, with read access to the Uri.
     */
    public static void scanFile(Context context, Uri uri) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(send, "分享"));
    }
}
