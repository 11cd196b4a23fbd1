/*
 * Downloads every URL passed to execute on a background thread and hands back the raw bytes of
 * each response as a list. The list keeps the order of the arguments, and one failed URL makes the
 * whole result null.
 */
package com.evnonex.stickerlib.api;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class GetImageBytesAsynTask extends AsyncTask<String, Void, ArrayList<byte[]>> {


    @Override
    protected ArrayList<byte[]> doInBackground(String... params) {

        try {

            int max = params.length;
            ArrayList<byte[]> bytes = new ArrayList<>();
            // The URLs are fetched one after another on the same thread, so entry i of the list
            // always belongs to argument i.
            for (int i = 0; i < max; i++) {
                URL aURL = new URL(params[i]);
                URLConnection conn = aURL.openConnection();
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int current = 0;
                // Reads one byte at a time; the BufferedInputStream keeps this from hitting the
                // connection for every byte. The stream is closed even when a read fails.
                try {
                    while ((current = bis.read()) != -1) {
                        baos.write(current);
                    }
                } finally {
                    bis.close();
                }
                // toByteArray returns a copy of the buffer, so each list entry is a separate array
                // sized to that response.
                bytes.add(baos.toByteArray());
            }

            return bytes;

        } catch (Exception e) {
            // An exception on any URL, even the last one, drops the bytes already fetched. The
            // task then returns null rather than a partial list, so callers must check for null.
            Log.d("ImageManager", "Error: " + e.toString());
        }

        return null;
    }

}
