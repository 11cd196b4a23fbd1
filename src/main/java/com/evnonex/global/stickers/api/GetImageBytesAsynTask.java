/*
 * Reads the whole response of the first URL passed to execute into memory on a background thread
 * and hands the bytes to onPostExecute; any exception, including a malformed URL, a failed
 * connection or execute called with no arguments, is logged and becomes a null result.
 */
package com.evnonex.global.stickers.api;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the first URL given and returns its bytes, or null when the download fails.
 */
public class GetImageBytesAsynTask extends AsyncTask<String, Void, byte[]> {

    @Override
    protected byte[] doInBackground(String... params) {
        try {
            URL aURL = new URL(params[0]);
            URLConnection conn = aURL.openConnection();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int current = 0;
            // The buffered stream fills its buffer in chunks, so these single-byte reads don't
            // each go to the connection.
            while ((current = bis.read()) != -1) {
                baos.write(current);
            }
            bis.close();
            return baos.toByteArray();
        } catch (Exception e) {
            Log.d("ImageManager", "Error: " + e.toString());
        }
        return null;
    }
}
