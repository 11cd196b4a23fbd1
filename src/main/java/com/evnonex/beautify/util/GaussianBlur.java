package com.evnonex.beautify.util;

import android.graphics.Bitmap;

/**
 * Stack blur (an approximation of a Gaussian blur) on the pixels of a bitmap.
 */
public class GaussianBlur {

    /**
     * Returns a new blurred bitmap; src is not changed. A radius below 1 gives a plain copy.
     */
    public static Bitmap fastblur(Bitmap src, int radius) {
        Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        blur(pix, w, h, radius);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs the ARGB pixels in place: a horizontal then a vertical pass, each weighting the
     * neighbours at distance d by (radius + 1 - d). Edges repeat the border pixel.
     */
    static void blur(int[] pix, int w, int h, int radius) {
        int divsum = (radius + 1) * (radius + 1);
        int[] a = new int[w * h], r = new int[w * h], g = new int[w * h], b = new int[w * h];
        for (int i = 0; i < pix.length; i++) {
            a[i] = pix[i] >>> 24;
            r[i] = (pix[i] >> 16) & 0xff;
            g[i] = (pix[i] >> 8) & 0xff;
            b[i] = pix[i] & 0xff;
        }
        int[][] ch = {a, r, g, b};
        int[] line = new int[Math.max(w, h)];
        for (int[] c : ch) {
            for (int y = 0; y < h; y++) {
                pass(c, y * w, 1, w, radius, divsum, line);
            }
            for (int x = 0; x < w; x++) {
                pass(c, x, w, h, radius, divsum, line);
            }
        }
        for (int i = 0; i < pix.length; i++) {
            pix[i] = (a[i] << 24) | (r[i] << 16) | (g[i] << 8) | b[i];
        }
    }

    private static void pass(int[] c, int start, int step, int n, int radius, int divsum, int[] line) {
        for (int i = 0; i < n; i++) {
            line[i] = c[start + i * step];
        }
        for (int i = 0; i < n; i++) {
            long sum = 0;
            for (int d = -radius; d <= radius; d++) {
                int j = Math.min(n - 1, Math.max(0, i + d));
                sum += (long) line[j] * (radius + 1 - Math.abs(d));
            }
            c[start + i * step] = (int) (sum / divsum);
        }
    }
}
