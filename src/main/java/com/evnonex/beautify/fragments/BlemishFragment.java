/*
 * Lets the user remove blemishes from a photo by tapping spots on a zoomable image, then saves the
 * result. onCreateView loads a scaled bitmap from the arguments' path and hands it to the spot
 * view. Each tap arrives in onTap, which cuts a round, brush-sized patch from the source bitmap at
 * the tap and appends it, together with its origin, path and size, to four parallel lists that
 * undo trims together. Every change passes all four lists to the view's removeBlemish. Saving
 * snapshots the container's drawing cache, writes it off the main thread in SaveTask, and reports
 * the returned string or a cancel to the listener before removing the fragment.
 */
package com.evnonex.beautify.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.evnonex.beautify.R;
import com.evnonex.beautify.util.AppUtils;
import com.evnonex.beautify.view.ImageViewSpotSingleTap;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;

public class BlemishFragment extends FileFragment implements View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener,ImageViewSpotSingleTap.OnTapListener {

    private KProgressHUD progressHUD;
    @BindView(R.id.blemish_container)
    RelativeLayout blemishContainer;
    @BindView(R.id.img_blemish_clear)
    ImageView closeblemish;
    @BindView(R.id.img_blemish_done)
    ImageView saveblemish;
    @BindView(R.id.img_done)
    ImageView imgDone;
    @BindView(R.id.img_clear)
    ImageView imgClear;
    @BindView(R.id.compare_blemish)
    ImageView compareblemish;
    @BindView(R.id.undo_blemish)
    ImageView undoBlemish;
    @BindView(R.id.blemish_intensity_seekbar)
    AppCompatSeekBar brushSizeSeekbar;
    Bitmap bitmap = null;
    @BindView(R.id.blemish_removal_view)
    ImageViewSpotSingleTap blemishClearView;
    private Path path;
    private Point point;
    private Bitmap srcBitmap;
    private Uri srcUri;
    /**
     * paths, coPoints, blemishSpots and brushSizes are parallel lists: index i of each describes
     * the same tapped spot. For that reason, every add in applyBlemish and every remove in undo
     * touches all four.
     */
    private ArrayList<Path> paths = new ArrayList<Path>();
    private ArrayList<Point> coPoints = new ArrayList<Point>();
    private EffectsClickListner listner;
    private ArrayList<Bitmap> blemishSpots = new ArrayList<>();
    private ArrayList<Integer> brushSizes = new ArrayList<>();
    /**
     * Passed to every removeBlemish call; it stays false until the user saves.
     */
    private boolean isDone = false;
    private Bitmap scaledBitmap = null;
    /**
     * Side length in pixels of the square patch cut for each tap. It starts at 10, and the seekbar
     * sets it to progress + 10, so a progress of 0 still gives 10.
     */
    private int brushSize = 10;

    public static final int LAYOUT_ID = R.layout.fragment_blemish;

    /**
     * option's first two entries are read as the tap's x and y and checked against srcBitmap's
     * size. Taps outside that range add nothing.
     */
    private void applyBlemish(float[] option){
        int x = (int) option[0];
        int y = (int) option[1];
        if (x >= 0 && y >= 0 && x <= srcBitmap.getWidth() && y <= srcBitmap.getHeight()) {
            // Spot origin sits 4px up-left of the tap, clamped to the image edges so the patch
            // below fits inside the image
            int firstX = 0, firstY = 0;
            if (x > 4) {
                firstX = x - 4;
            }
            if (y > 4) {
                firstY = y - 4;
            }
            // Example: with a 500x400 bitmap, brushSize 30 and a tap at (490, 3), firstX is first
            // 486 and then min(486, 470) = 470, while firstY stays 0 because 3 is not above 4. The
            // 30x30 patch therefore spans x 470..499.
            firstX = Math.min(firstX, srcBitmap.getWidth() - brushSize);
            firstY = Math.min(firstY, srcBitmap.getHeight() - brushSize);

            path = new Path();
            path.reset();
            point = new Point();
            point.x = firstX;
            point.y = firstY;
            coPoints.add(point);

            path.moveTo(firstX, firstY);
            paths.add(path);
            // Copies a brushSize square of the source from the clamped origin. The clamping above
            // keeps it inside the bitmap for taps near the right or bottom edge.
            scaledBitmap = Bitmap.createBitmap(srcBitmap, firstX, firstY, brushSize, brushSize);
            // The square copy is replaced by a circular one, and getCroppedBitmap recycles the
            // square.
            scaledBitmap = getCroppedBitmap(scaledBitmap);
            brushSizes.add(brushSize);
            blemishSpots.add(scaledBitmap);
            blemishClearView.removeBlemish(isDone, paths, coPoints, blemishSpots, brushSizes);
        }
    }

    /**
     * Masks b to a circle. An opaque white disc is drawn on a transparent canvas, then b is drawn
     * over it with SRC_IN, so only pixels under the disc keep b's colour and the corners stay
     * transparent. Both b and the intermediate bitmap are recycled, and a mutable copy is
     * returned.
     */
    private Bitmap getCroppedBitmap(Bitmap b) {
        Bitmap bitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, b.getWidth(), b.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFFFFFFFF);
        // For a 30px patch, integer halving gives a centre of (15.7, 15.7) and a radius of 15.1.
        canvas.drawCircle(b.getWidth() / 2 + 0.7f, b.getHeight() / 2 + 0.7f,
                b.getWidth() / 2 + 0.1f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(10);
        paint.setFilterBitmap(false);
        canvas.drawBitmap(b, rect, rect, paint);
        Bitmap carveBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        recycleBitmap(b);
        recycleBitmap(bitmap);
        return carveBitmap;
    }

    private Bitmap getResultBitmap() {
        // isDone is set before the last removeBlemish call and is never cleared here, so later
        // undo calls also pass true.
        isDone=true;
        blemishClearView.removeBlemish(isDone, paths, coPoints, blemishSpots, brushSizes);
        // The view's zoom and pan transform is reset before capture, so the snapshot does not
        // reflect the user's current zoom.
        blemishClearView.resetMatrix();
        // The result is the container's drawing cache, so the saved image is the on-screen
        // container at view size, not the full-size source bitmap.
        blemishContainer.setDrawingCacheEnabled(true);
        return blemishContainer.getDrawingCache();
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    private void initBlemishView() {
        blemishClearView.setBrushSize(brushSize);
        blemishClearView.setOnTapListener(this);
        blemishClearView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        blemishClearView.setImageBitmap(srcBitmap);
    }

    /**
     * Notifies the cancel first, then removes this fragment. If a plain commit throws, for example
     * after the activity's state was saved, the removal is retried with commitAllowingStateLoss.
     */
    private void removeFragment() {
        if (null != listner) {
            listner.onEffectCancel();
        }
        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(this)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Any failure while capturing the result abandons the edit through removeFragment instead of
     * saving.
     */
    private void setResult() {
        try {
            Bitmap resultBitmap = getResultBitmap();
            new SaveTask(resultBitmap).execute();
        } catch (Exception e) {
            e.printStackTrace();
            removeFragment();
        }
    }

    /**
     * Reports the saved string before removing the fragment, with the same commit fallback that
     * removeFragment uses.
     */
    private void setResult(String url) {
        if (null != listner) {
            listner.onEffectApplied(url);
        }

        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(this)
                    .commitAllowingStateLoss();
        }
    }

    private void showLoading() {
        // The spinner is not cancellable, so the user cannot dismiss it while SaveTask is writing.
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    /**
     * Drops the most recent spot from all four lists at once and redraws; with no spots left it
     * does nothing.
     */
    private void undo() {
        if (paths.size() > 0) {
            paths.remove(paths.size() - 1);
            coPoints.remove(coPoints.size() - 1);
            blemishSpots.remove(blemishSpots.size() - 1);
            brushSizes.remove(brushSizes.size() - 1);
            blemishClearView.removeBlemish(isDone, paths, coPoints, blemishSpots, brushSizes);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_blemish_clear:
                removeFragment();
                break;

            case R.id.img_blemish_done:
                // The done button stays disabled until SaveTask finishes, so repeated taps cannot
                // start a second save.
                saveblemish.setEnabled(false);
                setResult();
                break;
            case R.id.img_clear:
            case R.id.img_done:
                break;
            case R.id.undo_blemish:
                undo();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_blemish, container,
                false);
        ButterKnife.bind(this, view);
        progressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2).setDimAmount(0.5f);
        // A missing argument or a failed decode ends in the catch and leaves srcBitmap null, which
        // makes the code below remove the fragment instead of showing an empty editor.
        try {
            srcUri = Uri.parse(getArguments().getString("srcUri"));
            srcBitmap = getScaledBitamp(getArguments().getString("srcPath"), width);
        } catch (Exception e) {
            e.printStackTrace();
            srcBitmap = null;
        }
        if (null != srcBitmap) {
            initBlemishView();
        } else {
            removeFragment();
        }
        brushSizeSeekbar.setOnSeekBarChangeListener(this);
        closeblemish.setOnClickListener(this);
        saveblemish.setOnClickListener(this);
        imgClear.setOnClickListener(this);
        imgDone.setOnClickListener(this);
        compareblemish.setOnTouchListener(this);
        undoBlemish.setOnClickListener(this);
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: a progress of 25 gives a 35px patch for the taps that follow. Patches already
        // placed keep their own size in brushSizes.
        brushSize = progress + 10;
        blemishClearView.setBrushSize(brushSize);
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (null != view) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            // Focus is requested above so the root view receives key events. A released Back key
            // is consumed here and takes the same steps as removeFragment: notify cancel, then
            // remove with the commit fallback.
            view.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (null != listner) {
                                listner.onEffectCancel();
                            }

                            try {
                                getActivity().getSupportFragmentManager()
                                        .beginTransaction().remove(this)
                                        .commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                                getActivity().getSupportFragmentManager()
                                        .beginTransaction().remove(this)
                                        .commitAllowingStateLoss();
                            }
                            return true;
                    }

                }
                // Other keys, and the key-down half of Back, are left to the default handling.
                return false;
            });
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onTap(float[] option, float scale) {
        // Any exception from applyBlemish is logged rather than thrown back to the view that
        // reported the tap.
        try {
            applyBlemish(option);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // isBeforeAndAfter is called with true while the compare button is pressed or dragged, and
        // with false on release. Returning true for every action keeps the rest of the gesture
        // coming to this listener.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                blemishClearView.isBeforeAndAfter(true, bitmap);
                return true;
            case MotionEvent.ACTION_UP:
                blemishClearView.isBeforeAndAfter(false, bitmap);
                return true;
        }
        return true;
    }

    public void setOnEfectClickListner(BlemishFragment.EffectsClickListner listner) {
        this.listner = listner;
    }

    /**
     * Callbacks to the host. onEffectApplied receives the string that SaveTask got from
     * saveImageToSdcard, and onEffectCancel is sent when the user leaves without a saved result.
     */
    public interface EffectsClickListner {
        void onEffectApplied(String url);

        void onEffectCancel();
    }

    /**
     * Writes the captured bitmap on a background thread. onPreExecute and onPostExecute run on the
     * main thread, so the spinner, the button state and the fragment removal are all handled
     * there.
     */
    private class SaveTask extends AsyncTask<Void, Void, String> {
        private Bitmap resultBitmap;

        public SaveTask(Bitmap resultBitmap) {
            this.resultBitmap = resultBitmap;
        }

        @Override
        protected String doInBackground(Void... arg0) {

            String url = null;
            try {
                if (null != resultBitmap) {
                    // The ACNE tag and a quality of 100 are passed to saveImageToSdcard. A null
                    // bitmap or an exception yields a null url.
                    url = saveImageToSdcard(getActivity(), AppUtils.ACNE, 100, this.resultBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            return url;
        }

        @Override
        protected void onPostExecute(String url) {
            super.onPostExecute(url);
            hideLoading();
            // The source bitmap is recycled whether or not saving worked, since both branches
            // below remove the fragment.
            recycleBitmap(srcBitmap);
            saveblemish.setEnabled(true);
            if (null != url) {
                setResult(url);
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
