package com.evnonex.beautify.beautylib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import com.evnonex.beautify.util.GaussianBlur;

import java.util.List;

/**
 * Palettes and pixel blends of the makeup and eye tools. The blends work on ARGB int arrays in
 * place; a pixel of alpha 0 in the layer is left alone.
 */
public class BeautyHelper {

    public static int[] colorPaletteLip = {0xFFC2185B, 0xFFD32F2F, 0xFFB71C1C, 0xFFE91E63, 0xFFF06292,
            0xFFAD1457, 0xFF880E4F, 0xFFE57373, 0xFFBF360C, 0xFF8D6E63};
    public static int[] colorPaletteBlush = {0xFFF48FB1, 0xFFF8BBD0, 0xFFFF8A80, 0xFFFFAB91, 0xFFEF9A9A,
            0xFFE57373, 0xFFFFCCBC, 0xFFF06292};
    public static int[] colorPaletteBase = {0xFFFBE9E7, 0xFFF5D0B5, 0xFFEBC0A0, 0xFFDDA882, 0xFFC98E68,
            0xFFB07552, 0xFF8D5A3B, 0xFF6B4229};
    public static int[] colorPaletteEyeColor = {0xFF1E88E5, 0xFF43A047, 0xFF8D6E63, 0xFF78909C, 0xFF8E24AA,
            0xFF00897B, 0xFFFFB300, 0xFF5D4037, 0xFF3949AB, 0xFF26C6DA};

    /**
     * Multiply: each painted pixel of dst (the colour layer) becomes src times dst, keeping dst's
     * alpha; white leaves src as it is.
     */
    public static void colorBlendMultiply(int[] src, int[] dst) {
        for (int i = 0; i < dst.length && i < src.length; i++) {
            int a = Color.alpha(dst[i]);
            if (a == 0) {
                continue;
            }
            dst[i] = Color.argb(a, Color.red(src[i]) * Color.red(dst[i]) / 255,
                    Color.green(src[i]) * Color.green(dst[i]) / 255,
                    Color.blue(src[i]) * Color.blue(dst[i]) / 255);
        }
    }

    /**
     * Soft light of the blush layer over the skin: (1 - 2b) s^2 + 2 b s per channel, in 0..1.
     */
    public static void colorBlendSoftLight(int[] skin, int[] blush) {
        for (int i = 0; i < blush.length && i < skin.length; i++) {
            int a = Color.alpha(blush[i]);
            if (a == 0) {
                continue;
            }
            blush[i] = Color.argb(a, softLight(Color.red(skin[i]), Color.red(blush[i])),
                    softLight(Color.green(skin[i]), Color.green(blush[i])),
                    softLight(Color.blue(skin[i]), Color.blue(blush[i])));
        }
    }

    static int softLight(int skin, int blend) {
        float s = skin / 255f;
        float b = blend / 255f;
        return Math.round(((1 - 2 * b) * s * s + 2 * b * s) * 255f);
    }

    /**
     * Foundation: mode 1 multiplies the shade into the skin, mode 2 (the lightest shade) goes
     * half way from the skin to that product. White parts of the layer leave the skin as it is.
     */
    public static void colorBlendBase(int[] skin, int[] base, int width, int height, int mode) {
        for (int i = 0; i < width * height && i < base.length && i < skin.length; i++) {
            int a = Color.alpha(base[i]);
            if (a == 0) {
                continue;
            }
            int r = Color.red(skin[i]) * Color.red(base[i]) / 255;
            int g = Color.green(skin[i]) * Color.green(base[i]) / 255;
            int b = Color.blue(skin[i]) * Color.blue(base[i]) / 255;
            if (mode == 2) {
                r = (r + Color.red(skin[i])) / 2;
                g = (g + Color.green(skin[i])) / 2;
                b = (b + Color.blue(skin[i])) / 2;
            }
            base[i] = Color.argb(a, r, g, b);
        }
    }

    /**
     * Colours the iris texture: its alpha is kept, and its colour becomes color, darker where the
     * texture is thin, so a repeated call with another colour gives the same result as one call.
     */
    public static void eyeColorBlendMultiply(int[] pix, int color) {
        for (int i = 0; i < pix.length; i++) {
            int a = Color.alpha(pix[i]);
            float shade = 0.5f + 0.5f * a / 255f;
            pix[i] = Color.argb(a, Math.round(Color.red(color) * shade), Math.round(Color.green(color) * shade),
                    Math.round(Color.blue(color) * shade));
        }
    }

    /**
     * A closed outline through the points in their order.
     */
    public static Path drawPath(List<Landmark> landmarks) {
        Path path = new Path();
        for (int i = 0; i < landmarks.size(); i++) {
            PointF p = landmarks.get(i).getPosition();
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        path.close();
        return path;
    }

    /**
     * Lightens the saved picture inside the eye outline by amount percent towards white and draws
     * it over the session. pathPaint paints the outline mask, rectPaint puts the pixels into it.
     */
    public static void brightenEyes(Canvas session, Canvas tmp, Bitmap saved, Path eye, Rect rect,
                                    Paint pathPaint, Paint rectPaint, Paint paintBtm, int amount) {
        if (rect == null || rect.isEmpty()) {
            return;
        }
        int w = rect.width();
        int h = rect.height();
        int[] pix = new int[w * h];
        saved.getPixels(pix, 0, w, rect.left, rect.top, w, h);
        lighten(pix, amount);
        Bitmap patch = Bitmap.createBitmap(pix, w, h, Bitmap.Config.ARGB_8888);
        Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Path local = new Path(eye);
        local.offset(-rect.left, -rect.top);
        tmp.setBitmap(mask);
        tmp.drawPath(local, pathPaint);
        tmp.drawBitmap(patch, 0, 0, rectPaint);
        session.drawBitmap(mask, rect.left, rect.top, paintBtm);
        patch.recycle();
        mask.recycle();
    }

    /**
     * Lifts the skin under an eye: a softened copy of the eye bag, lightened by progress percent,
     * cut to bagPath. Returns a new bitmap the size of eyeBag.
     */
    public static Bitmap removeDarkCircles(Canvas tmp, Bitmap eyeBag, Path bagPath, Paint pathPaint,
                                           Paint rectPaint, int progress) {
        if (eyeBag == null || eyeBag.isRecycled()) {
            return null;
        }
        Bitmap lifted = GaussianBlur.fastblur(eyeBag, 2);
        int w = lifted.getWidth();
        int h = lifted.getHeight();
        int[] pix = new int[w * h];
        lifted.getPixels(pix, 0, w, 0, 0, w, h);
        lighten(pix, progress);
        lifted.setPixels(pix, 0, w, 0, 0, w, h);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        tmp.setBitmap(result);
        tmp.drawPath(bagPath, pathPaint);
        tmp.drawBitmap(lifted, 0, 0, rectPaint);
        lifted.recycle();
        return result;
    }

    /**
     * Magnifies the picture around the eye's centre inside rect: a point at distance r of the
     * radius R is taken from r * (1 - s (1 - r/R)^2), s = progress / 50.
     */
    public static void enlargeEyes(Canvas session, Bitmap sessionBitmap, List<Landmark> eye, Rect rect,
                                   int progress, Paint paintBtm) {
        if (eye.isEmpty() || rect.isEmpty()) {
            return;
        }
        float cx = 0;
        float cy = 0;
        for (Landmark landmark : eye) {
            cx += landmark.getPosition().x;
            cy += landmark.getPosition().y;
        }
        cx = cx / eye.size() - rect.left;
        cy = cy / eye.size() - rect.top;
        int w = rect.width();
        int h = rect.height();
        float radius = Math.min(w, h) / 2f;
        float strength = progress / 50f;
        int[] src = new int[w * h];
        sessionBitmap.getPixels(src, 0, w, rect.left, rect.top, w, h);
        int[] dst = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dx = x - cx;
                float dy = y - cy;
                float r = (float) Math.sqrt(dx * dx + dy * dy);
                if (r < radius) {
                    float k = 1 - strength * (1 - r / radius) * (1 - r / radius);
                    dst[y * w + x] = sample(src, w, h, cx + dx * k, cy + dy * k);
                } else {
                    dst[y * w + x] = src[y * w + x];
                }
            }
        }
        Bitmap patch = Bitmap.createBitmap(dst, w, h, Bitmap.Config.ARGB_8888);
        session.drawBitmap(patch, rect.left, rect.top, paintBtm);
        patch.recycle();
    }

    /**
     * The pixel at (x, y), interpolated between its four neighbours.
     */
    private static int sample(int[] pix, int w, int h, float x, float y) {
        x = Math.max(0, Math.min(w - 1, x));
        y = Math.max(0, Math.min(h - 1, y));
        int x0 = (int) x, y0 = (int) y;
        int x1 = Math.min(w - 1, x0 + 1), y1 = Math.min(h - 1, y0 + 1);
        float fx = x - x0, fy = y - y0;
        int c00 = pix[y0 * w + x0], c10 = pix[y0 * w + x1], c01 = pix[y1 * w + x0], c11 = pix[y1 * w + x1];
        int out = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            float top = ((c00 >>> shift) & 0xff) * (1 - fx) + ((c10 >>> shift) & 0xff) * fx;
            float bottom = ((c01 >>> shift) & 0xff) * (1 - fx) + ((c11 >>> shift) & 0xff) * fx;
            out |= Math.round(top * (1 - fy) + bottom * fy) << shift;
        }
        return out;
    }

    private static void lighten(int[] pix, int percent) {
        for (int i = 0; i < pix.length; i++) {
            int c = pix[i];
            pix[i] = Color.argb(Color.alpha(c), lift(Color.red(c), percent), lift(Color.green(c), percent),
                    lift(Color.blue(c), percent));
        }
    }

    private static int lift(int channel, int percent) {
        return Math.min(255, channel + (255 - channel) * percent / 100);
    }
}
