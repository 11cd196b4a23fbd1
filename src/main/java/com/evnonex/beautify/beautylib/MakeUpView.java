/*
 * The constructor makes three mutable ARGB_8888 copies of the source picture, and every effect
 * keeps its masks, paths, rects and pixel buffers in public fields that the tasks read and write
 * directly. The caller fills face, faceRect and the landmark lists first; each *Init then derives
 * its state from them and sets its isInit flag. Every rect an Init builds passes through clamp or
 * nonEmpty, so it lies inside savedSessionBitmap and is at least 1 x 1, which keeps the
 * createBitmap and getPixels calls built on it from getting a zero size or an area outside the
 * picture.
 */
package com.evnonex.beautify.beautylib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.evnonex.beautify.activities.FileHandlerActivity;
import com.evnonex.beautify.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture of the makeup and eye tools and the working state their tasks draw with. A task
 * draws the saved picture (savedSessionBitmap) plus its effect into sessionBitmap; applyFilter
 * copies that into filterBitmap, which is what the view shows and what is saved. Each *Init
 * prepares the masks, rects and paints of one effect from the face landmarks, in bitmap pixels.
 */
public class MakeUpView extends View {

    public enum BEAUTY_MODE {
        NONE, APPLY
    }

    public Bitmap sessionBitmap;
    public Bitmap savedSessionBitmap;
    public Bitmap filterBitmap;
    public Canvas sessionCanvas;
    public Canvas filterCanvas;
    public Canvas tmpCanvas;
    public Paint paintBtm;
    public int progress;
    public Face face;
    /**
     * Set by the caller; baseInit sizes and offsets the foundation layer by it as it stands, while
     * BlushInit reads its box from face instead.
     */
    public Rect faceRect;

    /**
     * Filled by the caller from face's groups before the *Init calls. An empty list gives a small
     * rect at the picture's corner in bounds and the point 0, 0 in centre.
     */
    public List<Landmark> mouthOutLandmarks = new ArrayList<>();
    public List<Landmark> mouthInLandmarks = new ArrayList<>();
    public List<Landmark> slimLeftLandmarks = new ArrayList<>();
    public List<Landmark> slimRightLandmarks = new ArrayList<>();
    public List<Landmark> eyeLeftLandmarks = new ArrayList<>();
    public List<Landmark> eyeRightLandmarks = new ArrayList<>();

    // foundation
    public boolean isInitBase;
    public Paint basePaint, baseDrawPaint;
    public Canvas baseCanvas;
    public Bitmap baseBitmap;
    public int[] basePix;
    public Path baseEyePathLeft, baseEyePathRight, baseMouthPath;
    public Path border, border1, border2, border3;

    // lips
    public boolean isInitLip;
    public Paint lipOuterPaint, lipInnerPaint, lipDrawPaint;
    public Path lipOutPath, lipInPath;
    public Canvas lipCanvas;
    public Rect lipRect;
    public Bitmap lipMaskBitmap;
    public int[] lipPixels;

    // blush
    public boolean isInitBlush;
    public Paint blushPaint, blushDrawPaint;
    public Rect blushLeftRect, blushRightRect;
    public Canvas blushLeftCanvas, blushRightCanvas;
    public Path blushLeftPath, blushRightPath;
    public Bitmap blushLeftBitmap, blushRightBitmap;
    public int[] blushLeftPix, blushRightPix;

    // eyes
    public Paint BpaintPath, BrectPaint;
    public boolean isInitEyeColor, isInitEnlarge, isInitBrighten, isInitDarkCircle;
    public Path eyeLeftPath, eyeRightPath;
    public Rect leftMaskRect, rightMaskRect;
    public Bitmap eyeColorLeftBp, eyeColorRightBp;
    public PointF pupilLeft, pupilRight;
    public int eyeRadius;
    public Bitmap eyeLens, eyeLensMask;
    public Canvas eyeLensCanvas;
    public int[] eyeLensMaskPix;
    /**
     * These start empty, so BeautyHelper.enlargeEyes returns at once on them until EnlargeEyesInit
     * has run.
     */
    public Rect enlargeLeftRect = new Rect(), enlargeRightRect = new Rect();
    public Rect brightLeftRect, brightRightRect;
    public Rect leftRectBag, rightRectBag;
    public Bitmap leftEyeBag, rightEyeBag;
    public Path leftEyeBagPath, rightEyeBagPath;

    public MakeUpView(Context context, Bitmap src) {
        super(context);
        // Separate copies: tasks overwrite sessionBitmap, while savedSessionBitmap keeps the
        // picture each effect starts from and that the Init methods crop.
        sessionBitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        sessionCanvas = new Canvas(sessionBitmap);
        savedSessionBitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        filterBitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        filterCanvas = new Canvas(filterBitmap);
        // Has no bitmap of its own; BeautyHelper points it at each patch or mask with setBitmap
        // before drawing.
        tmpCanvas = new Canvas();
        paintBtm = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        BpaintPath = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Gives any path drawn with it a 3 px blurred edge instead of a hard one.
        BpaintPath.setMaskFilter(new BlurMaskFilter(3, BlurMaskFilter.Blur.NORMAL));
        BrectPaint = new Paint();
        // SRC_IN keeps what is drawn only where the target already has alpha, so a patch drawn
        // after a mask path is cut to that path, the order BeautyHelper's brighten and dark-circle
        // steps use.
        BrectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    /**
     * As large as fits, with the picture's aspect ratio.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            w = filterBitmap.getWidth();
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            h = filterBitmap.getHeight();
        }
        // Example: a 1000 x 500 picture in a 1080 x 1500 space gives scale min(1.08, 3.0) = 1.08
        // and a 1080 x 540 view. An UNSPECIFIED side counts as the picture's own size.
        float scale = Math.min((float) w / filterBitmap.getWidth(), (float) h / filterBitmap.getHeight());
        setMeasuredDimension(Math.round(filterBitmap.getWidth() * scale), Math.round(filterBitmap.getHeight() * scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (filterBitmap != null && !filterBitmap.isRecycled()) {
            // Stretched to the view's measured size, which onMeasure keeps at the picture's aspect
            // ratio.
            canvas.drawBitmap(filterBitmap, null, new Rect(0, 0, getWidth(), getHeight()), paintBtm);
        }
    }

    /**
     * Shows the session: copies it into filterBitmap.
     */
    public void applyFilter() {
        // Drawn at 0, 0 with no paint; both bitmaps come from the same source and share a size, so
        // it lines up pixel for pixel.
        filterCanvas.drawBitmap(sessionBitmap, 0, 0, null);
    }

    /**
     * Writes the session as a PNG in AppUtils.TEMP_PATH and returns its path, or null.
     */
    public String saveBitmap() {
        try {
            // The session is saved, not filterBitmap, so an effect drawn but not yet applied is
            // included. Any exception is printed and turned into null.
            return FileHandlerActivity.saveBitmap(AppUtils.TEMP_PATH, sessionBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void LipInit() {
        lipOutPath = BeautyHelper.drawPath(mouthOutLandmarks);
        lipInPath = BeautyHelper.drawPath(mouthInLandmarks);
        // Padding of 2 px around the outer lip points, clamped to the picture.
        lipRect = bounds(mouthOutLandmarks, 2);
        // Both paths move into the rect's own coordinates, where lipMaskBitmap and lipPixels start
        // at 0, 0.
        lipOutPath.offset(-lipRect.left, -lipRect.top);
        lipInPath.offset(-lipRect.left, -lipRect.top);
        lipMaskBitmap = Bitmap.createBitmap(lipRect.width(), lipRect.height(), Bitmap.Config.ARGB_8888);
        lipCanvas = new Canvas(lipMaskBitmap);
        lipPixels = new int[lipRect.width() * lipRect.height()];
        // Snapshot of the saved picture under the rect, with row stride lipRect.width(), the same
        // layout as the mask bitmap.
        savedSessionBitmap.getPixels(lipPixels, 0, lipRect.width(), lipRect.left, lipRect.top, lipRect.width(), lipRect.height());
        lipOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Blurs the edge of whatever is drawn with it by 2 px.
        lipOuterPaint.setMaskFilter(new BlurMaskFilter(2, BlurMaskFilter.Blur.NORMAL));
        lipInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR erases whatever it is drawn over, so the inner mouth path drawn with it cuts the
        // mouth opening out of a mask.
        lipInnerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        lipDrawPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        isInitLip = true;
    }

    /**
     * One soft oval per cheek, inward of the cheek landmarks; a patch is size / 4 of the face
     * width.
     */
    public void BlushInit(int size) {
        Rect box = face.getFaceRect();
        // Example: a face box 400 px wide with size 1 gives side 100, a blur radius of 16 and an
        // oval inset of 16. The floor of 4 keeps side positive when size is 0 or the face is tiny.
        int side = Math.max(4, box.width() * size / 4);
        blushLeftRect = cheek(slimLeftLandmarks, box, side);
        blushRightRect = cheek(slimRightLandmarks, box, side);
        blushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blushPaint.setMaskFilter(new BlurMaskFilter(Math.max(1, side / 6), BlurMaskFilter.Blur.NORMAL));
        blushDrawPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        blushLeftBitmap = Bitmap.createBitmap(blushLeftRect.width(), blushLeftRect.height(), Bitmap.Config.ARGB_8888);
        blushRightBitmap = Bitmap.createBitmap(blushRightRect.width(), blushRightRect.height(), Bitmap.Config.ARGB_8888);
        blushLeftCanvas = new Canvas(blushLeftBitmap);
        blushRightCanvas = new Canvas(blushRightBitmap);
        blushLeftPix = new int[blushLeftRect.width() * blushLeftRect.height()];
        blushRightPix = new int[blushRightRect.width() * blushRightRect.height()];
        blushLeftPath = oval(blushLeftRect, side / 6);
        blushRightPath = oval(blushRightRect, side / 6);
        isInitBlush = true;
    }

    /**
     * The foundation layer covers faceRect; eyes, mouth and the edges of the rect are painted
     * white over it, which leaves the skin there as it is.
     */
    public void baseInit() {
        int w = faceRect.width();
        int h = faceRect.height();
        baseBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        baseCanvas = new Canvas(baseBitmap);
        basePix = new int[w * h];
        basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        baseDrawPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        baseEyePathLeft = BeautyHelper.drawPath(eyeLeftLandmarks);
        baseEyePathRight = BeautyHelper.drawPath(eyeRightLandmarks);
        baseMouthPath = BeautyHelper.drawPath(mouthOutLandmarks);
        baseEyePathLeft.offset(-faceRect.left, -faceRect.top);
        baseEyePathRight.offset(-faceRect.left, -faceRect.top);
        baseMouthPath.offset(-faceRect.left, -faceRect.top);
        // Bands a twelfth of the width thick, at least 1 px: a face 360 px wide gets 30 px bands
        // on all four edges.
        int t = Math.max(1, w / 12);
        border = rectPath(0, 0, w, t);
        border1 = rectPath(0, h - t, w, h);
        border2 = rectPath(0, 0, t, h);
        border3 = rectPath(w - t, 0, w, h);
        isInitBase = true;
    }

    /**
     * The eye crops, the pupils and a lens (iris texture in the alpha of eyeLensMask, with a
     * clear pupil) as wide as the iris.
     */
    public void EyeColorInit() {
        leftMaskRect = bounds(eyeLeftLandmarks, 1);
        rightMaskRect = bounds(eyeRightLandmarks, 1);
        eyeColorLeftBp = Bitmap.createBitmap(leftMaskRect.width(), leftMaskRect.height(), Bitmap.Config.ARGB_8888);
        eyeColorRightBp = Bitmap.createBitmap(rightMaskRect.width(), rightMaskRect.height(), Bitmap.Config.ARGB_8888);
        pupilLeft = centre(eyeLeftLandmarks);
        pupilRight = centre(eyeRightLandmarks);
        // The lens size comes from the left eye's box only. An eye 40 x 12 gives max(12, 20) = 20,
        // so the lens is 20 x 20 with r = 10.
        Rect eye = bounds(eyeLeftLandmarks, 0);
        eyeRadius = Math.max(4, Math.max(eye.height(), eye.width() / 2));
        eyeLens = Bitmap.createBitmap(eyeRadius, eyeRadius, Bitmap.Config.ARGB_8888);
        eyeLensCanvas = new Canvas(eyeLens);
        eyeLensMaskPix = new int[eyeRadius * eyeRadius];
        float r = eyeRadius / 2f;
        for (int y = 0; y < eyeRadius; y++) {
            for (int x = 0; x < eyeRadius; x++) {
                float d = (float) Math.hypot(x + 0.5f - r, y + 0.5f - r) / r;
                // d is the distance from the centre in radii. Outside the circle, or inside 0.3
                // (the pupil), alpha is 0; in between it rises from 175 at d = 0.3 to 255 at the
                // rim.
                int alpha = d > 1f || d < 0.3f ? 0 : Math.round(255 * (0.55f + 0.45f * d));
                eyeLensMaskPix[y * eyeRadius + x] = Color.argb(alpha, 0, 0, 0);
            }
        }
        // createBitmap from an int array gives an immutable bitmap; the copy is mutable, so it can
        // be drawn on or have its pixels set.
        eyeLensMask = Bitmap.createBitmap(eyeLensMaskPix, eyeRadius, eyeRadius, Bitmap.Config.ARGB_8888)
                .copy(Bitmap.Config.ARGB_8888, true);
        isInitEyeColor = true;
    }

    public void EnlargeEyesInit() {
        Rect left = bounds(eyeLeftLandmarks, 0);
        Rect right = bounds(eyeRightLandmarks, 0);
        // Padding of half the eye's width: a 40 x 12 eye box grows to 80 x 52 before clamping,
        // which gives the magnifier room around the eye.
        enlargeLeftRect = bounds(eyeLeftLandmarks, left.width() / 2);
        enlargeRightRect = bounds(eyeRightLandmarks, right.width() / 2);
        isInitEnlarge = true;
    }

    public void BrightenEyesInit() {
        eyeLeftPath = BeautyHelper.drawPath(eyeLeftLandmarks);
        eyeRightPath = BeautyHelper.drawPath(eyeRightLandmarks);
        brightLeftRect = bounds(eyeLeftLandmarks, 2);
        brightRightRect = bounds(eyeRightLandmarks, 2);
        isInitBrighten = true;
    }

    /**
     * Under each eye, a band as wide as the eye and one and a half eyes high, and an oval in it.
     */
    public void DarkCirclesInit() {
        leftRectBag = bag(eyeLeftLandmarks);
        rightRectBag = bag(eyeRightLandmarks);
        // Crops of the saved picture taken before any effect; bag keeps their rects inside it.
        leftEyeBag = Bitmap.createBitmap(savedSessionBitmap, leftRectBag.left, leftRectBag.top, leftRectBag.width(), leftRectBag.height());
        rightEyeBag = Bitmap.createBitmap(savedSessionBitmap, rightRectBag.left, rightRectBag.top, rightRectBag.width(), rightRectBag.height());
        // The inset-1 oval is built on the crop's own width and height, which match leftEyeBag's,
        // so it fits the cropped bitmap.
        leftEyeBagPath = oval(leftRectBag, 1);
        rightEyeBagPath = oval(rightRectBag, 1);
        isInitDarkCircle = true;
    }

    private Rect bag(List<Landmark> eye) {
        Rect e = bounds(eye, 0);
        int w = savedSessionBitmap.getWidth();
        int h = savedSessionBitmap.getHeight();
        int eyeHeight = Math.max(2, e.height());
        // Example: an eye box 100..160 x 200..220 gives eyeHeight 20, top 226 and a band 94..166 x
        // 226..256; each edge is then held inside the picture.
        int top = Math.min(h - 1, e.bottom + eyeHeight / 3);
        Rect r = new Rect(Math.max(0, e.left - e.width() / 10), top, Math.min(w, e.right + e.width() / 10),
                Math.min(h, top + eyeHeight * 3 / 2));
        return nonEmpty(r);
    }

    private Rect cheek(List<Landmark> landmarks, Rect box, int side) {
        PointF c = centre(landmarks);
        // Moves 35% of the way from the centre of the cheek points toward the face box's centre: a
        // cheek centre at x 100 with the box centre at 300 gives 170.
        float cx = c.x + (box.exactCenterX() - c.x) * 0.35f;
        float cy = c.y + (box.exactCenterY() - c.y) * 0.35f;
        Rect r = new Rect(Math.round(cx - side / 2f), Math.round(cy - side / 2f), Math.round(cx + side / 2f),
                Math.round(cy + side / 2f));
        return clamp(r);
    }

    /**
     * Bounding rect of the points, grown by pad, inside the bitmap and at least 1 x 1.
     */
    private Rect bounds(List<Landmark> landmarks, int pad) {
        RectF b = new RectF();
        // With no points b stays at 0, so the rect becomes 0, 0, pad, pad after clamping, or 1 x 1
        // when pad is 0.
        if (!landmarks.isEmpty()) {
            BeautyHelper.drawPath(landmarks).computeBounds(b, true);
        }
        Rect r = new Rect((int) Math.floor(b.left) - pad, (int) Math.floor(b.top) - pad,
                (int) Math.ceil(b.right) + pad, (int) Math.ceil(b.bottom) + pad);
        return clamp(r);
    }

    /**
     * Cuts r to the picture's edges, then nonEmpty repairs a rect that clamping left empty or
     * inverted.
     */
    private Rect clamp(Rect r) {
        r.left = Math.max(0, r.left);
        r.top = Math.max(0, r.top);
        r.right = Math.min(savedSessionBitmap.getWidth(), r.right);
        r.bottom = Math.min(savedSessionBitmap.getHeight(), r.bottom);
        return nonEmpty(r);
    }

    /**
     * Pulls left and top back onto the last column and row, then grows right and bottom to at
     * least one pixel past them: 500, 10, 500, 10 in a picture 500 wide becomes 499, 10, 500, 11.
     */
    private Rect nonEmpty(Rect r) {
        r.left = Math.min(r.left, savedSessionBitmap.getWidth() - 1);
        r.top = Math.min(r.top, savedSessionBitmap.getHeight() - 1);
        r.right = Math.max(r.right, r.left + 1);
        r.bottom = Math.max(r.bottom, r.top + 1);
        return r;
    }

    private static PointF centre(List<Landmark> landmarks) {
        PointF c = new PointF();
        for (Landmark landmark : landmarks) {
            // Each coordinate is divided before it is summed, which gives the mean; an empty list
            // leaves 0, 0.
            c.x += landmark.getPosition().x / landmarks.size();
            c.y += landmark.getPosition().y / landmarks.size();
        }
        return c;
    }

    /**
     * An oval filling rect's own size (origin 0, 0), inset by inset.
     */
    private static Path oval(Rect rect, int inset) {
        Path path = new Path();
        path.addOval(new RectF(inset, inset, rect.width() - inset, rect.height() - inset), Path.Direction.CW);
        return path;
    }

    private static Path rectPath(int left, int top, int right, int bottom) {
        Path path = new Path();
        path.addRect(left, top, right, bottom, Path.Direction.CW);
        return path;
    }
}
