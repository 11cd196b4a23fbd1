// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageView (android-gpuimage 1.x), a FrameLayout holding a
// GLSurfaceView. Plain stand-in: it holds the filter (getFilter reads it back) and shows the image
// unfiltered in a plain ImageView; setRatio sizes the view as the real one does.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GPUImageView extends FrameLayout {
    private final GPUImage mGPUImage;
    private final ImageView mImageView;
    private GPUImageFilter mFilter;
    private float mRatio = 0.0f;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGPUImage = new GPUImage(context);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio != 0.0f) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int newHeight;
            int newWidth;
            if (width / mRatio < height) {
                newWidth = width;
                newHeight = Math.round(width / mRatio);
            } else {
                newHeight = height;
                newWidth = Math.round(height * mRatio);
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public GPUImage getGPUImage() {
        return mGPUImage;
    }

    /** Width/height ratio the view keeps (0 = as laid out). */
    public void setRatio(float ratio) {
        mRatio = ratio;
        requestLayout();
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
        mGPUImage.setFilter(filter);
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return mFilter;
    }

    public void setImage(final Uri uri) {
        mGPUImage.setImage(uri);
        requestRender();
    }

    /** Shows the current image again (unfiltered). */
    public void requestRender() {
        mImageView.setImageBitmap(mGPUImage.getCurrentBitmap());
    }
}
