/*
 * Lets the user lengthen a horizontal band of a loaded image. Two draggable line views inside an
 * overlay mark the band, and the seek bar value sets how many extra pixel rows that band is drawn
 * into. onCreateView loads the scaled bitmap and sizes the overlay to it, and after the first
 * layout showOverlayWindow adds the lines and sets the initial band. Line drags update
 * upperAreaHeight and stretchAreaHeight, which onProgressChanged reads to redraw a taller bitmap;
 * pressing a line first adopts the last stretched result as the new source. Done saves
 * stretchImage on a background task and reports the path, while cancel, back and a failed load or
 * save remove the fragment.
 */
package com.evnonex.beautify.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.evnonex.beautify.R;
import com.evnonex.beautify.util.AppUtils;

public class HeightFragment extends FileFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Layout resource inflated by onCreateView.
     */
    public static final int LAYOUT_ID = R.layout.height_fragment;
    /**
     * stretchvalue is the seek bar progress, the number of rows added; upperAreaHeight is the
     * count of source rows above the band, copied unchanged; stretchAreaHeight is the band's
     * height in source rows.
     */
    private int stretchvalue = 1, upperAreaHeight, stretchAreaHeight;

    private AppCompatSeekBar mSeekbar;
    private ImageView imageView;
    private ImageView compareImg;
    /**
     * Size of the current source bitmap topImage; mImgHeight takes updatedImgeHeight when a line
     * is pressed, so it grows with each adopted stretch.
     */
    private int mImgWidth, mImgHeight;
    private RelativeLayout mOverLayWindow;
    /**
     * Snapshot of a line's overlay y, and a screen y used for the highlight's bottomMargin, taken
     * when the other line is first pressed or when this line is released.
     */
    private float lastUpY, lastUpRawY, lastLowY, lastLowRawY;
    /**
     * Overlay size read after the first layout; it bounds where a dragged line may go.
     */
    private int mWindowWidth, mWindowHeight;
    /**
     * Set when the other line's position is snapshotted on press, so repeated presses keep the
     * first snapshot; onStopTrackingTouch clears both flags.
     */
    private boolean isUpperLineMove = false;
    private boolean isLowerLineMove = false;
    private FrameLayout mStrechView;
    private View upperLine, lowerLine;
    /**
     * True when upperLine sits lower on screen than lowerLine, since the lines can be dragged past
     * each other.
     */
    private boolean isUpperLineInBottom = false;
    /**
     * topImage is the stretch source; originalBmp is the first loaded image shown by the compare
     * view; stretchImage is the latest output; previousStretch briefly holds the old output so it
     * can be recycled.
     */
    private Bitmap topImage, originalBmp, stretchImage, previousStretch;
    /**
     * updatedImgeHeight is the height the latest stretch produced, adopted into mImgHeight on the
     * next line press; bottomLineY is the y of whichever line is lower.
     */
    private int updatedImgeHeight, bottomLineY;
    private KProgressHUD progressHUD;
    private HairFragment.EffectsClickListner listner;
    /**
     * Pixel offset added to the highlight's topMargin; 25 is half the 50-pixel height given to
     * each line view.
     */
    private int SLIDER_MARGIN_FACTOR = 25;

    /**
     * stretchImage is left out here, and every caller recycles it separately; originalBmp can be
     * the same object as topImage.
     */
    private void clearBitmaps() {
        recycleBitmap(topImage);
        recycleBitmap(originalBmp);
        recycleBitmap(previousStretch);
    }

    /**
     * On equal y the lowerLine counts as the bottom one. onProgressChanged moves the line chosen
     * here down by stretchvalue.
     */
    private void getPositionOfLines() {
        if (upperLine.getY() > lowerLine.getY()) {
            isUpperLineInBottom = true;
            bottomLineY = (int) upperLine.getY();
        } else {
            isUpperLineInBottom = false;
            bottomLineY = (int) lowerLine.getY();
        }
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_height_increment_clear:
                removeFragment();
                break;
            case R.id.img_height_increment_done:
                // The bitmaps stay alive while the views show them; onDestroyView recycles them.
                new SaveTask(stretchImage).execute();
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Built once per view; SaveTask shows it while writing and hides it when done.
        progressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        View view = inflater.inflate(LAYOUT_ID, container, false);

        imageView = (ImageView) view.findViewById(R.id.height_increment_stretch_img);
        mSeekbar = (AppCompatSeekBar) view.findViewById(R.id.height_adjust_seekbar);
        mStrechView = (FrameLayout) view.findViewById(R.id.height_increment_stretch_area);
        compareImg = (ImageView) view.findViewById(R.id.height_increment_compare_img);
        view.findViewById(R.id.img_height_increment_clear).setOnClickListener(this);
        view.findViewById(R.id.img_height_increment_done).setOnClickListener(this);

        TextView textView = (TextView) view.findViewById(R.id.img_height_increment_text);

        // Path of the image to edit, passed in the fragment arguments together with the bodyType
        // label.
        String srcPath = getArguments().getString("srcPath");

        if (srcPath == null) {
            removeFragment();
        }
        textView.setText(getArguments().getString("bodyType"));

        // Any exception while loading is caught and leaves topImage null, so the else branch below
        // removes the fragment and returns the bare view before the overlay or the listeners are
        // set up.
        try {
            topImage = getScaledBitamp(srcPath, width);
        } catch (Exception e) {
            e.printStackTrace();
            topImage = null;
        }
        if (topImage == null) {
            removeFragment();
        }
        if (topImage != null) {
            // originalBmp starts as the same bitmap as topImage; later line presses replace
            // topImage with copies, so originalBmp keeps showing the first image in the compare
            // view.
            originalBmp = topImage;
            imageView.setImageBitmap(topImage);
            compareImg.setImageBitmap(originalBmp);
        } else {
            removeFragment();
            return view;
        }
        mImgWidth = topImage.getWidth();
        mImgHeight = topImage.getHeight();

        // initial stretch area is a third of the image height
        stretchAreaHeight = mImgHeight / 3;

        mOverLayWindow = (RelativeLayout) view.findViewById(R.id.height_increment_window_overlay);

        // The overlay is sized to the bitmap's pixel size, so a line's y inside the overlay is
        // read as an image row.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mOverLayWindow
                .getLayoutParams();
        params.height = mImgHeight;
        params.width = mImgWidth;
        updatedImgeHeight = mImgHeight;

        mOverLayWindow.setLayoutParams(params);

        // showOverlayWindow needs the overlay's measured size; the listener removes itself first
        // so the lines are added only once.
        mOverLayWindow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                mOverLayWindow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                showOverlayWindow();
            }
        });

        mSeekbar.setOnSeekBarChangeListener(this);

        // Press and hold shows only the unstretched original; releasing restores the edited view
        // and the lines. Returning true keeps the touch stream on this view.
        view.findViewById(R.id.compare_height).setOnTouchListener((v, actionEvent) -> {
            switch (actionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    compareImg.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.INVISIBLE);
                    mStrechView.setVisibility(View.INVISIBLE);
                    upperLine.setVisibility(View.INVISIBLE);
                    lowerLine.setVisibility(View.INVISIBLE);

                    break;
                case MotionEvent.ACTION_UP:
                    compareImg.setVisibility(View.INVISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    mStrechView.setVisibility(View.VISIBLE);
                    upperLine.setVisibility(View.VISIBLE);
                    lowerLine.setVisibility(View.VISIBLE);

                    break;
            }
            return true;
        });

        return view;

    }

    /**
     * Draws topImage into a new bitmap that is stretchvalue rows taller: rows above the band are
     * copied, the band is scaled vertically, and the rest is shifted down. Example: mImgHeight
     * 900, upperAreaHeight 300, stretchAreaHeight 150, progress 60 gives a 960-row bitmap; rows
     * 0-300 copy to 0-300, rows 300-450 scale into 300-510, rows 450-900 move to 510-960.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        stretchvalue = progress;

        // The previous output is recycled before the next is allocated, so moving the seek bar
        // doesn't pile up full-size bitmaps.
        previousStretch = stretchImage;
        if (previousStretch != null && !previousStretch.isRecycled()) {
            previousStretch.recycle();
            previousStretch = null;
        }

        // Progress 0 gives the source height, so the result is a plain copy.
        stretchImage = Bitmap.createBitmap(mImgWidth, mImgHeight + stretchvalue, Bitmap.Config.ARGB_8888);

        if (stretchImage != null && !stretchImage.isRecycled() && topImage != null && !topImage.isRecycled()) {

            Canvas canvas = new Canvas(stretchImage);
            canvas.drawBitmap(topImage, new Rect(0, 0, mImgWidth, upperAreaHeight),
                    new Rect(0, 0, mImgWidth, upperAreaHeight), null);
            canvas.drawBitmap(topImage, new Rect(0, upperAreaHeight, mImgWidth, upperAreaHeight + stretchAreaHeight),
                    new Rect(0, upperAreaHeight, mImgWidth, upperAreaHeight + stretchAreaHeight + stretchvalue),
                    null);
            canvas.drawBitmap(topImage, new Rect(0, stretchAreaHeight + upperAreaHeight, mImgWidth, mImgHeight),
                    new Rect(0, stretchAreaHeight + upperAreaHeight + stretchvalue, mImgWidth,
                            mImgHeight + stretchvalue), null);

            imageView.setImageBitmap(stretchImage);
            // The overlay grows with the image so line positions stay matched to image rows.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mOverLayWindow
                    .getLayoutParams();
            params.height = mImgHeight + stretchvalue;
            params.width = mImgWidth;
            mOverLayWindow.setLayoutParams(params);
            // bottomLineY is the y of the lower line, measured before stretching. Adding
            // stretchvalue to it is an absolute offset, not a cumulative one, and keeps that line
            // on the band's new bottom edge.
            if (isUpperLineInBottom) {
                upperLine.setY(bottomLineY + stretchvalue);
            } else {
                lowerLine.setY(bottomLineY + stretchvalue);
            }
            // The band highlight is hidden while the stretch is being shown.
            mStrechView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view != null) {
            // The root view takes focus so key events, including back, reach the key listener
            // below.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the release of the back key is handled; its press and all other keys
                    // return false and go on to other handlers.
                    if (event.getAction() == KeyEvent.ACTION_UP) {

                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (listner != null) {
                                listner.onEffectCancel();
                            }
                            try {
                                // commit throws IllegalStateException once the activity state is
                                // saved; the fallback removes the fragment with
                                // commitAllowingStateLoss.
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .remove(HeightFragment.this).commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .remove(HeightFragment.this).commitAllowingStateLoss();
                            }
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // topImage stays the source, so a further drag stretches the same rows again. The stretched
        // result becomes the new source, with updatedImgeHeight, when a line is next touched.
        updatedImgeHeight = mImgHeight + stretchvalue;

        // Clearing the flags lets the next line press snapshot the other line's current position
        // again.
        isUpperLineMove = false;
        isLowerLineMove = false;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Recycled only now: until the removal runs, the window can still draw these bitmaps.
        clearBitmaps();
        recycleBitmap(stretchImage);
    }

    public void setOnEfectClickListner(HairFragment.EffectsClickListner listner) {
        this.listner = listner;
    }

    /**
     * Used for cancel, failed load and failed save: recycles the bitmaps, tells the listener the
     * effect was cancelled, then removes the fragment with the same commit fallback as the back
     * key.
     */
    private void removeFragment() {
        clearBitmaps();
        recycleBitmap(stretchImage);
        if (listner != null) {
            listner.onEffectCancel();
        }
        try {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .remove(HeightFragment.this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction()
                    .remove(HeightFragment.this).commitAllowingStateLoss();
        }
    }

    /**
     * Hands the saved file path to the listener, then removes the fragment with the same commit
     * fallback.
     */
    private void setResult(String path) {
        if (listner != null) {
            listner.onEffectApplied(path);
        }
        try {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .remove(HeightFragment.this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction()
                    .remove(HeightFragment.this).commitAllowingStateLoss();
        }
    }

    public interface EffectsClickListner {
        void onEffectApplied(Uri filePath);

        void onEffectCancel();
    }

    /**
     * Called from onPreExecute on the UI thread; the dialog can't be cancelled, so it stays until
     * onPostExecute hides it.
     */
    private void showLoading() {
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    /**
     * Places the lines at a third and a half of the overlay height and the band between them.
     * Example: 900 rows gives lines at y 300 and 450, a highlight 150 tall with topMargin 325,
     * upperAreaHeight 300 and stretchAreaHeight 150. Line positions use mWindowHeight and the band
     * uses mImgHeight; these agree when the overlay is laid out at the size set in onCreateView.
     */
    private void showOverlayWindow() {

        mWindowHeight = mOverLayWindow.getHeight();
        mWindowWidth = mOverLayWindow.getWidth();

        upperLine = new View(getActivity());
        upperLine.setBackgroundResource(R.drawable.scale_new);
        RelativeLayout.LayoutParams upperLineParams = new RelativeLayout.LayoutParams(mWindowWidth, 50);
        upperLine.setLayoutParams(upperLineParams);
        mOverLayWindow.addView(upperLine);
        upperLine.setY(mWindowHeight / 3);

        upperLine.setOnTouchListener(new UpperViewTouch());

        lowerLine = new View(getActivity());
        lowerLine.setBackgroundResource(R.drawable.scale_new);
        RelativeLayout.LayoutParams lowerLineParams = new RelativeLayout.LayoutParams(mWindowWidth, 50);
        lowerLine.setLayoutParams(lowerLineParams);
        mOverLayWindow.addView(lowerLine);

        lowerLine.setY(mWindowHeight / 2);
        lowerLine.setOnTouchListener(new LowerViewTouch());

        // fill the stretch area (region highlighted between two lines)
        RelativeLayout.LayoutParams stretchParams = (RelativeLayout.LayoutParams) mStrechView.getLayoutParams();
        stretchParams.height = (mImgHeight / 2) - (mImgHeight / 3);
        stretchParams.topMargin = (mImgHeight / 3) + SLIDER_MARGIN_FACTOR;
        stretchParams.bottomMargin = (mImgHeight / 2) - SLIDER_MARGIN_FACTOR;

        mStrechView.setLayoutParams(stretchParams);
        upperAreaHeight = mImgHeight / 3;
        stretchAreaHeight = (mImgHeight / 2) - (mImgHeight / 3);

        getPositionOfLines();
    }

    /**
     * Drags lowerLine vertically; the band runs from the last recorded upperLine y to the finger,
     * in whichever direction the two lines are ordered.
     */
    private class LowerViewTouch implements View.OnTouchListener {
        float dx;
        float dy;
        float newX;
        float newY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // Offset between the view and the finger in screen coordinates, so the line
                    // keeps its place relative to the finger while moving.
                    dx = view.getX() - event.getRawX();
                    dy = view.getY() - event.getRawY();

                    mStrechView.setVisibility(View.VISIBLE);

                    // The height and the stretched result are adopted before setProgress.
                    // setProgress fires onProgressChanged only when the progress value actually
                    // changes, and that redraw reads mImgHeight and topImage.
                    mImgHeight = updatedImgeHeight;
                    // topImage gets its own copy because the next onProgressChanged recycles
                    // stretchImage.
                    if (stretchImage != null) {
                        topImage = stretchImage.copy(stretchImage.getConfig(), true);
                    }
                    // Resets the stretch to one row so the next drag starts from the adopted
                    // image.
                    mSeekbar.setProgress(1);

                    if (!isUpperLineMove) {
                        lastUpY = upperLine.getY();
                        // Estimates upperLine's screen y from the finger and the gap between the
                        // lines. Example: lower at 450, upper at 300, finger at raw 700 gives 550.
                        lastUpRawY = event.getRawY() - (lowerLine.getY() - upperLine.getY());
                        isUpperLineMove = true;
                    }

                    break;

                case MotionEvent.ACTION_MOVE:

                    newX = event.getRawX() + dx;
                    newY = event.getRawY() + dy;

                    // The band is updated only for a full-width line whose new y keeps the whole
                    // line inside the overlay.
                    if (mWindowWidth == view.getWidth()) {
                        if (newY > 0 && newY < mWindowHeight - (view.getHeight())) {
                            view.setY(newY);

                            // move the stretch ara accordingly
                            RelativeLayout.LayoutParams stretchParams = (RelativeLayout.LayoutParams) mStrechView
                                    .getLayoutParams();

                            // Example: lastUpY 300, newY 200 gives a band of rows 200-300, so
                            // stretchAreaHeight is 100 and upperAreaHeight 200.
                            if (lastUpY >= newY) {
                                // lastUpY >= newY means the lower line is above the upper one

                                stretchParams.height = (int) (lastUpY - newY);
                                stretchParams.topMargin = (int) newY + SLIDER_MARGIN_FACTOR;
                                stretchParams.bottomMargin = mOverLayWindow.getBottom() - (int) lastUpRawY;
                                mStrechView.setLayoutParams(stretchParams);
                                stretchAreaHeight = (int) (lastUpY - newY);
                                upperAreaHeight = (int) newY;
                            } else {
                                // Here the stretch ara should increase I.e, Lower line moving down direction
                                stretchParams.height = (int) (newY - lastUpY);
                                stretchParams.topMargin = (int) lastUpY + SLIDER_MARGIN_FACTOR;
                                stretchParams.bottomMargin = mOverLayWindow.getBottom() - (int) event.getRawY();
                                mStrechView.setLayoutParams(stretchParams);
                                stretchAreaHeight = (int) (newY - lastUpY);
                                upperAreaHeight = (int) lastUpY;
                            }
                        }
                    }
                    if (newX > 0 && newX < (mWindowWidth - view.getWidth()) && newY > 0
                            && newY < (mWindowHeight - (view.getHeight()))) {
                        view.setX(newX);
                        view.setY(newY);
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    // Records this line's position for the next upperLine drag and recomputes
                    // which line is lower for onProgressChanged.
                    lastLowRawY = event.getRawY();
                    lastLowY = view.getY();

                    mStrechView.setVisibility(View.INVISIBLE);

                    getPositionOfLines();

                    break;
                default:
                    break;
            }
            // Redraws the overlay after every event, since the line and the highlight may have
            // moved.
            mOverLayWindow.invalidate();
            return true;
        }
    }

    /**
     * Mirror of LowerViewTouch with the roles swapped: the band runs from the recorded lowerLine y
     * to the dragged upperLine.
     */
    private class UpperViewTouch implements View.OnTouchListener {
        float dx;
        float dy;
        float newX;
        float newY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    dx = view.getX() - event.getRawX();
                    dy = view.getY() - event.getRawY();
                    mImgHeight = updatedImgeHeight;
                    if (stretchImage != null) {
                        topImage = stretchImage.copy(stretchImage.getConfig(), true);
                    }
                    mSeekbar.setProgress(1);

                    mStrechView.setVisibility(View.VISIBLE);

                    if (!isLowerLineMove) {
                        lastLowY = lowerLine.getY();
                        // Estimates lowerLine's screen y as the finger plus the gap between the
                        // lines. Example: upper at 300, lower at 450, finger at raw 500 gives 650.
                        lastLowRawY = event.getRawY() + (lowerLine.getY() - upperLine.getY());
                        isLowerLineMove = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    newX = event.getRawX() + dx;
                    newY = event.getRawY() + dy;

                    if (mWindowWidth == view.getWidth()) {
                        if (newY > 0 && newY < mWindowHeight - (view.getHeight())) {

                            view.setY(newY);

                            // move the stretch ara accordingly
                            RelativeLayout.LayoutParams stretchParams = (RelativeLayout.LayoutParams) mStrechView
                                    .getLayoutParams();

                            // Example: lastLowY 450, newY 500 gives a band of rows 450-500, so
                            // stretchAreaHeight is 50 and upperAreaHeight 450; newY 350 takes the
                            // else branch with 100 and 350.
                            if (newY >= lastLowY) {
                                stretchParams.height = (int) (newY - lastLowY);
                                stretchParams.topMargin = (int) lastLowY + SLIDER_MARGIN_FACTOR;
                                stretchParams.bottomMargin = mOverLayWindow.getBottom() - (int) event.getRawY();
                                mStrechView.setLayoutParams(stretchParams);
                                stretchAreaHeight = (int) (newY - lastLowY);
                                upperAreaHeight = (int) lastLowY;
                            } else {
                                stretchParams.height = (int) (lastLowY - newY);
                                stretchParams.topMargin = (int) newY + SLIDER_MARGIN_FACTOR;
                                stretchParams.bottomMargin = mOverLayWindow.getBottom() - (int) lastLowRawY;
                                mStrechView.setLayoutParams(stretchParams);
                                stretchAreaHeight = (int) (lastLowY - newY);
                                upperAreaHeight = (int) newY;
                            }
                        }
                    }
                    if (newX > 0 && newX < (mWindowWidth - view.getWidth()) && newY > 0
                            && newY < (mWindowHeight - view.getHeight())) {
                        view.setX(newX);
                        view.setY(newY);
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    // Records this line's position for the next lowerLine drag.
                    lastUpY = view.getY();
                    lastUpRawY = event.getRawY();

                    mStrechView.setVisibility(View.INVISIBLE);

                    getPositionOfLines();

                    break;
                default:
                    break;
            }
            mOverLayWindow.invalidate();
            return true;
        }
    }

    /**
     * Holds the stretchImage given at click time; with no stretch drawn yet it is null, nothing is
     * written, and onPostExecute removes the fragment.
     */
    private class SaveTask extends AsyncTask<Void, Void, String> {
        private Bitmap resultBitmap;

        SaveTask(Bitmap resultBitmap) {
            this.resultBitmap = resultBitmap;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                if (resultBitmap != null) {
                    // AppUtils.HEIGHT and 100 are passed unchanged to saveImageToSdcard; a thrown
                    // exception is printed and leads to the null result.
                    return saveImageToSdcard(getActivity(), AppUtils.HEIGHT, 100, resultBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideLoading();
            if (result != null) {
                setResult(result);
            } else {
                removeFragment();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }
    }

}
