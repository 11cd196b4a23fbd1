package com.evnonex.beautify.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.evnonex.beautify.R;
import com.evnonex.beautify.util.AppUtils;
import com.evnonex.beautify.util.BitmapScaler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base of the app's activities: the screen size, the category colours of the editor, and the
 * file, bitmap and network helpers they share. The bitmap and folder helpers are static, so the
 * editor's fragments can use them too.
 */
public class FileHandlerActivity extends AppCompatActivity {

    /**
     * Screen size in pixels, filled from the display in onCreate, before a subclass's onCreate
     * goes on after super.onCreate.
     */
    public static int width, height;

    protected int categoryActiveColor, categoryDeactiveColor, textDeactiveColor, drawableDeactiveColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        categoryActiveColor = ContextCompat.getColor(this, R.color.activeColor);
        categoryDeactiveColor = Color.WHITE;
        textDeactiveColor = ContextCompat.getColor(this, R.color.textColor);
        drawableDeactiveColor = ContextCompat.getColor(this, R.color.drawableDeactiveColor);
    }

    /**
     * Opens the uri (a market:// or web link) with ACTION_VIEW.
     */
    public void actionView(String uri) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /**
     * Deletes the folder with everything in it; a missing folder is left alone.
     */
    public static void deleteFolder(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteFolder(file);
            }
        }
        folder.delete();
    }

    public boolean isConnectedToInternet() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Decodes the image at path, subsampled while it stays at least reqWidth wide, then scaled down
     * to reqWidth when still wider. Null when the file can't be decoded.
     */
    public static Bitmap getScaledBitamp(String path, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (reqWidth > 0 && options.outWidth / (sampleSize * 2) >= reqWidth) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null && reqWidth > 0 && bitmap.getWidth() > reqWidth) {
            bitmap = BitmapScaler.scaleToFitWidth(bitmap, reqWidth);
        }
        return bitmap;
    }

    /**
     * Saves the bitmap as a PNG in dirPath (made when missing) and returns the file's path.
     */
    public static String saveBitmap(String dirPath, Bitmap bitmap) throws IOException {
        File dir = new File(dirPath);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Saves the bitmap as a JPEG of the given quality, named after name, in the app's pictures
     * folder (AppUtils.BICHOOSER_PATH) and returns the file's path.
     */
    public static String saveImageToSdcard(Context context, String name, int quality, Bitmap bitmap) throws IOException {
        File dir = new File(AppUtils.BICHOOSER_PATH);
        dir.mkdirs();
        File file = new File(dir, name + "_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return file.getAbsolutePath();
    }
}
