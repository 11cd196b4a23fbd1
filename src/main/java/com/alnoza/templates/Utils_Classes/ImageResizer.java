/*
 * Loads an image file as a Bitmap whose longer side matches a requested pixel length, turned by
 * the angle in its EXIF orientation tag. loadResized runs the steps in order. readExifRotation and
 * computeTargetSize leave their results in fields that decodeScaled then uses, so one instance
 * should not serve two loads at once.
 */
package com.alnoza.templates.Utils_Classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;

public class ImageResizer {

    private Context context;
    private int targetWidth,targetHeight;

    public ImageResizer(Context context) {
        this.context = context;
        Log.i("ResizeImage", "constructor");
    }

    /**
     * Read by decodeScaled, so a direct call to it reuses the angle from the last loadResized, or
     * 0 before any call.
     */
    float rotation;


    /**
     * Only the three pure rotation tags give a nonzero angle; normal, mirrored or missing tags, or
     * a file that cannot be read, give 0.
     */
    private float readExifRotation(String file) {
        float rot = 0;
        try {
            ExifInterface ei = new ExifInterface(file);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rot = 90.0f;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rot = 180.0f;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rot = 270.0f;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.i("ResizeImage","rotation :"+rot);
        return rot;
    }

    private void computeTargetSize(String file, double px) {

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, opt);
        // E.g. 4000 by 3000 with px 1000 gives ratio 1.333, width 1000 and height 750; square and
        // portrait images fit their height instead.
        float ratio = (float) opt.outWidth / opt.outHeight;
        if (ratio > 1) {
            targetHeight = (int) (px / ratio);
            targetWidth = (int) px;
        } else {
            targetHeight = (int) px;
            targetWidth = (int) (px * ratio);
        }
    }

    public Bitmap loadResized(String file, double px) {
        rotation = readExifRotation(file);
        computeTargetSize(file, px);
        Bitmap b = decodeScaled(file, targetWidth, targetHeight);
        return b;
    }


    public Bitmap decodeScaled(String file, int targetWidth, int targetHeight) {
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            FileInputStream boundsStream = new FileInputStream(file);
            BitmapFactory.decodeStream(boundsStream, null, opt);
            boundsStream.close();
            int w = opt.outWidth;
            int h = opt.outHeight;

            int scale = 1;

            // Halves while the next halving would still exceed the target width; for width 4000
            // and target 1000 it stops at scale 2 with w 2000.
            while (w / 2 > targetWidth) {
                w /= 2;
                h /= 2;
                scale *= 2;
            }

            float xscale = (float) targetWidth / w;
            float yscale = (float) targetHeight / h;

            opt.inJustDecodeBounds = false;
            opt.inDither = false;
            opt.inSampleSize = scale;
            opt.inScaled = false;
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

            FileInputStream stream = new FileInputStream(file);
            Bitmap sourceBitmap = BitmapFactory.decodeStream(stream, null, opt);
            stream.close();
            if (sourceBitmap == null) {
                return null;
            }

            Matrix m = new Matrix();
            m.postScale(xscale, yscale);
            // Rotation follows scaling, so the target sizes are in the stored orientation, and a
            // 90 or 270 turn swaps the output's width and height.
            m.postRotate(rotation);
            Bitmap b = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), m, true);
            return b;
        } catch (IOException e) {
            // missing or unreadable file: fall through and return null
        }
        return null;
    }
}
