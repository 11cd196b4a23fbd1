package com.alnoza.templates.Utils_Classes;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * Makes the media index forget a deleted file: a scan of the path, or on SDKs before 19 the media-mounted
 * broadcast for the whole external storage.
 */
public class MediaRefresher {

    public void refresh(Context context, String path, int sdkInt) {
        if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        } else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory())));
        }
    }
}
