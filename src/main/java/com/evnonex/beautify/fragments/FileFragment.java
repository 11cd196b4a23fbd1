package com.evnonex.beautify.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.evnonex.beautify.R;
import com.evnonex.beautify.activities.FileHandlerActivity;
import com.evnonex.beautify.util.GaussianBlur;

import java.io.IOException;

/**
 * Base of the editor's tool fragments: the screen width the tools decode to, the tab colours,
 * and the bitmap helpers (decode scaled, recycle, save, blur).
 */
public class FileFragment extends Fragment {

    /**
     * Screen width in px, set when the fragment is attached, before onCreateView.
     */
    public int width;
    public int activeColor;
    public int textDeactiveColor;
    public int drawableDeactiveColor;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        width = context.getResources().getDisplayMetrics().widthPixels;
        activeColor = ContextCompat.getColor(context, R.color.activeColor);
        textDeactiveColor = ContextCompat.getColor(context, R.color.textColor);
        drawableDeactiveColor = ContextCompat.getColor(context, R.color.drawableDeactiveColor);
    }

    /**
     * Decodes the file no wider than reqWidth, keeping its aspect ratio (FileHandlerActivity's
     * helper). Returns null when the file cannot be decoded.
     */
    public Bitmap getScaledBitamp(String path, int reqWidth) {
        return FileHandlerActivity.getScaledBitamp(path, reqWidth);
    }

    /**
     * Accepts null and already recycled bitmaps.
     */
    public void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public void clearBitmap(Bitmap bitmap) {
        recycleBitmap(bitmap);
    }

    /**
     * Saves the bitmap as a JPEG named after the effect (FileHandlerActivity's helper) and returns
     * its path, or null when it cannot be written.
     */
    public String saveImageToSdcard(Context context, String name, int quality, Bitmap bitmap) {
        try {
            return FileHandlerActivity.saveImageToSdcard(context, name, quality, bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stack blur of a copy of src; src is left as it is.
     */
    public Bitmap fastblur(Bitmap src, int radius) {
        return GaussianBlur.fastblur(src, radius);
    }
}
