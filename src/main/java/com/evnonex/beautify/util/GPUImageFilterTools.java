/*
 * createFilterForType gives each FilterType a filter with a starting value. FilterAdjuster later
 * checks the filter's class to pick an adjuster that maps a 0..100 seek bar value into that
 * filter's parameter range. The blend methods wrap a bitmap in a two-input filter, and
 * Applyeffects builds a three-point tone curve per channel from a table. Applyeffects hands its
 * filter to a listener instead of returning it.
 */
package com.evnonex.beautify.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.evnonex.beautify.fragments.HairColorFragment;
import com.evnonex.beautify.fragments.SkinColorFragment;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * Builds the GPUImage filters of the editor's tools, and maps a seek bar percentage onto a
 * filter's parameter (after the GPUImage sample's filter tools).
 */
public class GPUImageFilterTools {

    /**
     * Each of the nine constants has a case in createFilterForType and an adjuster in
     * FilterAdjuster. A constant without a case would reach the default and throw, and one without
     * an adjuster would ignore the seek bar.
     */
    public enum FilterType {
        BRIGHTNESS, CONTRAST, SATURATION, SHARPEN, WHITE_BALANCE, HUE, HIGHLIGHT_SHADOW, VIGNETTE,
        BULGE_DISTORTION
    }

    /**
     * Applyeffects calls this synchronously, before it returns, and only for an index it accepts.
     */
    public interface OnGpuImageFilterChosenListener {
        void onGpuImageFilterChosenListener(GPUImageFilter filter);
    }

    /**
     * These are only starting values. The first adjust call replaces them with a value from the
     * adjuster's range; for example, 50 percent turns brightness 1.5 into 0.
     */
    public static GPUImageFilter createFilterForType(final Context context, final FilterType type) {
        switch (type) {
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter(1.5f);
            case CONTRAST:
                return new GPUImageContrastFilter(2.0f);
            case SATURATION:
                return new GPUImageSaturationFilter(1.0f);
            case SHARPEN:
                GPUImageSharpenFilter sharpness = new GPUImageSharpenFilter();
                sharpness.setSharpness(2.0f);
                return sharpness;
            case WHITE_BALANCE:
                return new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
            case HUE:
                return new GPUImageHueFilter(90.0f);
            case HIGHLIGHT_SHADOW:
                return new GPUImageHighlightShadowFilter(0.0f, 1.0f);
            case VIGNETTE:
                // The arguments are: the centre of the image, a black vignette colour, a start
                // distance of 0.3 and an end distance of 0.75 from the centre.
                return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
            case BULGE_DISTORTION:
                // Keeps the library's default radius and scale until adjust is called.
                return new GPUImageBulgeDistortionFilter();
            default:
                // Reached only if a constant is added without a case; a null type throws
                // NullPointerException at the switch instead.
                throw new IllegalStateException("No filter of that type!");
        }
    }

    /**
     * Skin whitening: a soft light blend with white.
     */
    public GPUImageFilter ApplyColorBlending(Context context) {
        // A single white pixel is used as the blend filter's second image and is sampled over the
        // whole photo as a uniform white.
        Bitmap white = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        GPUImageSoftLightBlendFilter filter = new GPUImageSoftLightBlendFilter();
        filter.setBitmap(white);
        return filter;
    }

    /**
     * Hair colour: a colour blend (the hue and saturation of the colour, the lightness of the
     * photo) with HairColorFragment.colorBitmap, the chosen colour at the photo's size.
     */
    public GPUImageFilter ApplyHairColorBlending(Context context) {
        GPUImageColorBlendFilter filter = new GPUImageColorBlendFilter();
        // Reads the static field at call time, so the hair fragment must set colorBitmap before
        // this call. A later change to the field does not reach a filter that is already built.
        filter.setBitmap(HairColorFragment.colorBitmap);
        return filter;
    }

    /**
     * Skin colour: a soft light blend with SkinColorFragment.colorBitmap, the chosen tone at the
     * photo's size.
     */
    public GPUImageFilter ApplySkinColorBlending(Context context) {
        GPUImageSoftLightBlendFilter filter = new GPUImageSoftLightBlendFilter();
        // As with hair colour, SkinColorFragment must have set colorBitmap before this call.
        filter.setBitmap(SkinColorFragment.colorBitmap);
        return filter;
    }

    /**
     * Output levels at input 0.5 of the red, green and blue curves of the live filters, in the
     * order of their thumbnails: old, amaro, brannan, earlybird, hefe, hudson, inkwell, lomo,
     * lord kelvin, nashville, rise, sierra, sutro, toaster, valencia, xpro2.
     */
    private static final float[][] EFFECT_CURVES = {
            {0.58f, 0.52f, 0.40f}, {0.56f, 0.54f, 0.52f}, {0.56f, 0.50f, 0.44f}, {0.57f, 0.51f, 0.45f},
            {0.54f, 0.50f, 0.46f}, {0.48f, 0.52f, 0.58f}, {0.55f, 0.55f, 0.55f}, {0.52f, 0.50f, 0.42f},
            {0.62f, 0.52f, 0.40f}, {0.56f, 0.52f, 0.56f}, {0.58f, 0.54f, 0.48f}, {0.52f, 0.52f, 0.50f},
            {0.46f, 0.46f, 0.50f}, {0.60f, 0.48f, 0.44f}, {0.56f, 0.53f, 0.46f}, {0.56f, 0.54f, 0.44f}};

    /**
     * Hands filter number filterIndex of the live filters to the listener. Each live filter is a
     * class of its own, so a change of filter is seen as a change of class.
     */
    public void Applyeffects(int filterIndex, Context context, OnGpuImageFilterChosenListener listener) {
        // Every case assigns this and the default returns, so the filter is always set when it is
        // used below.
        GPUImageToneCurveFilter filter;
        switch (filterIndex) {
            // The empty braces make an anonymous subclass, so the sixteen bodies give sixteen
            // distinct classes.
            case 0: filter = new GPUImageToneCurveFilter() { }; break;
            case 1: filter = new GPUImageToneCurveFilter() { }; break;
            case 2: filter = new GPUImageToneCurveFilter() { }; break;
            case 3: filter = new GPUImageToneCurveFilter() { }; break;
            case 4: filter = new GPUImageToneCurveFilter() { }; break;
            case 5: filter = new GPUImageToneCurveFilter() { }; break;
            case 6: filter = new GPUImageToneCurveFilter() { }; break;
            case 7: filter = new GPUImageToneCurveFilter() { }; break;
            case 8: filter = new GPUImageToneCurveFilter() { }; break;
            case 9: filter = new GPUImageToneCurveFilter() { }; break;
            case 10: filter = new GPUImageToneCurveFilter() { }; break;
            case 11: filter = new GPUImageToneCurveFilter() { }; break;
            case 12: filter = new GPUImageToneCurveFilter() { }; break;
            case 13: filter = new GPUImageToneCurveFilter() { }; break;
            case 14: filter = new GPUImageToneCurveFilter() { }; break;
            case 15: filter = new GPUImageToneCurveFilter() { }; break;
            // An index outside 0..15 returns without calling the listener.
            default: return;
        }
        // The switch has already limited filterIndex to the table's 16 rows. Example: index 5
        // gives mid levels 0.48, 0.52 and 0.58, which lowers red and raises blue in the mid-tones.
        float[] mid = EFFECT_CURVES[filterIndex];
        filter.setRedControlPoints(curve(mid[0]));
        filter.setGreenControlPoints(curve(mid[1]));
        filter.setBlueControlPoints(curve(mid[2]));
        listener.onGpuImageFilterChosenListener(filter);
    }

    /**
     * Black and white stay fixed and only the mid-tone moves: mid 0.58 maps an input of 0.5 to
     * 0.58, while 0 and 1 stay unchanged.
     */
    private static PointF[] curve(float mid) {
        return new PointF[]{new PointF(0.0f, 0.0f), new PointF(0.5f, mid), new PointF(1.0f, 1.0f)};
    }

    /**
     * Tests the filter's class in the order written. Any other filter, including the tone curve
     * and blend filters built above, gets a null adjuster, and adjust then does nothing.
     */
    public static class FilterAdjuster {
        private final Adjuster<? extends GPUImageFilter> adjuster;

        public FilterAdjuster(final GPUImageFilter filter) {
            if (filter instanceof GPUImageSharpenFilter) {
                // filter stores the filter and returns the adjuster itself, so creating and
                // binding happen in one expression.
                adjuster = new SharpnessAdjuster().filter(filter);
            } else if (filter instanceof GPUImageContrastFilter) {
                adjuster = new ContrastAdjuster().filter(filter);
            } else if (filter instanceof GPUImageHueFilter) {
                adjuster = new HueAdjuster().filter(filter);
            } else if (filter instanceof GPUImageBrightnessFilter) {
                adjuster = new BrightnessAdjuster().filter(filter);
            } else if (filter instanceof GPUImageSaturationFilter) {
                adjuster = new SaturationAdjuster().filter(filter);
            } else if (filter instanceof GPUImageWhiteBalanceFilter) {
                adjuster = new WhiteBalanceAdjuster().filter(filter);
            } else if (filter instanceof GPUImageHighlightShadowFilter) {
                adjuster = new HighlightShadowAdjuster().filter(filter);
            } else if (filter instanceof GPUImageVignetteFilter) {
                adjuster = new VignetteAdjuster().filter(filter);
            } else if (filter instanceof GPUImageBulgeDistortionFilter) {
                adjuster = new BulgeDistortionAdjuster().filter(filter);
            } else {
                adjuster = null;
            }
        }

        /**
         * Sets the filter's parameter to the given percentage (0..100) of its range; does nothing
         * for a filter without a parameter.
         */
        public void adjust(final int percentage) {
            if (adjuster != null) {
                adjuster.adjust(percentage);
            }
        }

        /**
         * T is the concrete filter type, so each subclass can call its filter's own setter without
         * a cast.
         */
        private abstract class Adjuster<T extends GPUImageFilter> {
            private T filter;

            @SuppressWarnings("unchecked")
            public Adjuster<T> filter(final GPUImageFilter filter) {
                // The cast is unchecked, but it runs only after the instanceof test that chose
                // this adjuster, so the filter is a T.
                this.filter = (T) filter;
                return this;
            }

            public T getFilter() {
                return filter;
            }

            public abstract void adjust(int percentage);

            protected float range(final int percentage, final float start, final float end) {
                // Linear map from percentage to value: 0 gives start and 100 gives end. Example:
                // range(25, -4, 4) = 8 * 25 / 100 - 4 = -2. Percentages outside 0..100 extrapolate
                // past both ends.
                return (end - start) * percentage / 100.0f + start;
            }
        }

        private class SharpnessAdjuster extends Adjuster<GPUImageSharpenFilter> {
            @Override
            public void adjust(final int percentage) {
                // 50 percent gives sharpness 0; lower values soften the image and higher values
                // sharpen it.
                getFilter().setSharpness(range(percentage, -4.0f, 4.0f));
            }
        }

        private class HueAdjuster extends Adjuster<GPUImageHueFilter> {
            @Override
            public void adjust(final int percentage) {
                // 0 and 100 percent give 0 and 360 degrees, which are the same rotation.
                getFilter().setHue(range(percentage, 0.0f, 360.0f));
            }
        }

        private class ContrastAdjuster extends Adjuster<GPUImageContrastFilter> {
            @Override
            public void adjust(final int percentage) {
                // 50 percent gives 1.0.
                getFilter().setContrast(range(percentage, 0.0f, 2.0f));
            }
        }

        private class BrightnessAdjuster extends Adjuster<GPUImageBrightnessFilter> {
            @Override
            public void adjust(final int percentage) {
                // 50 percent gives 0.
                getFilter().setBrightness(range(percentage, -1.0f, 1.0f));
            }
        }

        private class SaturationAdjuster extends Adjuster<GPUImageSaturationFilter> {
            @Override
            public void adjust(final int percentage) {
                // 50 percent gives 1.0.
                getFilter().setSaturation(range(percentage, 0.0f, 2.0f));
            }
        }

        private class WhiteBalanceAdjuster extends Adjuster<GPUImageWhiteBalanceFilter> {
            @Override
            public void adjust(final int percentage) {
                // 50 percent gives 5000, the temperature createFilterForType starts with.
                getFilter().setTemperature(range(percentage, 2000.0f, 8000.0f));
            }
        }

        private class HighlightShadowAdjuster extends Adjuster<GPUImageHighlightShadowFilter> {
            @Override
            public void adjust(final int percentage) {
                // One seek bar drives both values: 30 percent sets shadows and highlights each to
                // 0.3.
                getFilter().setShadows(range(percentage, 0.0f, 1.0f));
                getFilter().setHighlights(range(percentage, 0.0f, 1.0f));
            }
        }

        private class VignetteAdjuster extends Adjuster<GPUImageVignetteFilter> {
            @Override
            public void adjust(final int percentage) {
                // Only the start distance moves; the end keeps its last value, which is 0.75 when
                // the filter comes from createFilterForType.
                getFilter().setVignetteStart(range(percentage, 0.0f, 1.0f));
            }
        }

        private class BulgeDistortionAdjuster extends Adjuster<GPUImageBulgeDistortionFilter> {
            @Override
            public void adjust(final int percentage) {
                // One value drives both: 50 percent gives radius 0.5 and scale 0, and 0 percent
                // gives radius 0 and scale -1.
                getFilter().setRadius(range(percentage, 0.0f, 1.0f));
                getFilter().setScale(range(percentage, -1.0f, 1.0f));
            }
        }
    }
}
