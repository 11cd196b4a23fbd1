/*
 * Alternates two drawables in an ImageView with a cross-fade and switches a caption in step.
 * advertise posts a runnable that moves to the UI thread, fades from the current image to the
 * next, advances both indices and re-posts itself every six seconds, while stop clears every
 * pending post from the shared handler. The context must be a LaunchActivity, since each tick
 * casts it.
 */
package com.evnonex.beautify.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonex.beautify.R;
import com.evnonex.beautify.activities.LaunchActivity;

public class AdvertiseUtils {

    private Animation animation;
    private Context context;
    /**
     * Built with the no-argument constructor, so it runs posts on the looper of the thread that
     * creates this object.
     */
    private final Handler handler = new Handler();
    int[] DrawableImage = {R.drawable.picstun, R.drawable.cookingfest};

    public AdvertiseUtils(Context ctx)
    {
        context = ctx;
    }

    public String advertise(final ImageView imageView, final TextView textView)
    {
        animation = AnimationUtils.loadAnimation(context, R.anim.scale);
        animation.setRepeatCount(Animation.INFINITE);

        /************** TransitionDrawable Effect Started *************/

        final int[] frameNumber = {0};
        // Single-element arrays let the anonymous runnables change these counters, since captured
        // locals must be effectively final.
        final int[] nextFrameNumber = {1};
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LaunchActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loop ends once the activity is destroyed, so it neither keeps the
                        // activity alive nor updates its dead views.
                        if (((LaunchActivity) context).isDestroyed())
                            return;

                        // Start Image Transaction.
                        TransitionDrawable crossfader = new TransitionDrawable(new Drawable[]{
                                context.getResources().getDrawable(DrawableImage[frameNumber[0]]),
                                context.getResources().getDrawable(DrawableImage[nextFrameNumber[0]])
                        });
                        crossfader.setCrossFadeEnabled(true);

                        imageView.setBackgroundDrawable(crossfader);
                        // Second image fades in over 2 seconds.
                        crossfader.startTransition(2000);


                        frameNumber[0]++;
                        nextFrameNumber[0]++;


                        // With two images the indices alternate: after the first tick frame is 1
                        // and next wraps from 2 to 0 with caption Cooking Fest; after the second,
                        // frame wraps to 0 with caption PicStun.
                        if (nextFrameNumber[0] == DrawableImage.length)
                        {
                            textView.setText("Cooking Fest");
                            nextFrameNumber[0] = 0;
                        }

                        if (frameNumber[0] == DrawableImage.length)
                        {
                            textView.setText("PicStun");
                            frameNumber[0] = 0;
                        }

                        // Reschedules itself until the activity is destroyed or stop is called.
                        handler.postDelayed(this, 6000);
                    }
                });
            }
        }, 0);

        // The tick is posted, not run, so this returns the caption as it was before the first
        // tick; the cast needs the text to be a String.
        return (String) textView.getText();

    }

    /**
     * Stops the cross-fade that advertise started.
     */
    public void stop() {
        // A null token removes every callback and message on this handler, including the pending
        // rescheduled tick.
        handler.removeCallbacksAndMessages(null);
    }

}
