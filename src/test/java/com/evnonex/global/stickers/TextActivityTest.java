/*
 * Robolectric tests for the text editing screen. The user types text, picks a font, a size and a
 * colour through the screen's lists and colour dialog, and the test checks the result intent on
 * done. A second test checks the toast shown when the text is empty. Lists are laid out by hand at
 * 720 by 100 px so their rows exist and can be clicked.
 */
package com.evnonex.global.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.evnonex.global.stickers.ui.TextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextActivityTest {

    /**
     * Clicks a row of whichever picker list is open.
     */
    private void tapRow(TextActivity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Idles the looper first so any pending adapter work runs before layout.
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 100);
        // Scrolls, then lays out again so the holder at that position is bound; otherwise
        // findViewHolderForAdapterPosition gives no holder.
        list.scrollToPosition(position);
        list.layout(0, 0, 720, 100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void doneReturnsTextWithChosenFontColourAndSize() {
        TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
        EditText text = (EditText) activity.findViewById(R.id.text_edt);
        text.setText("Hello");

        activity.findViewById(R.id.btnFont).performClick();
        // Row 0 is picked first to measure the text in that face.
        tapRow(activity, 0);
        float width = text.getPaint().measureText("Hello");
        // each font row applies its own face: the same text gets other glyph widths
        tapRow(activity, 1);
        // The two widths must differ by more than half a pixel.
        assertNotEquals(width, text.getPaint().measureText("Hello"), 0.5f);
        activity.findViewById(R.id.btnTextSize).performClick();
        // Size row 7 is the one that gives a text size of 50 in the result.
        tapRow(activity, 7);
        // the first press of done only closes the picker panel
        activity.findViewById(R.id.textimageeditdoneBtn).performClick();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btnColor).performClick();
        // The colour button opens an AlertDialog; its positive button accepts the colour, which
        // comes back as opaque green.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the dialog posted before done is pressed again.
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.textimageeditdoneBtn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Hello", result.getStringExtra("text"));
        // Font row 1 is expected to be Gangnam.ttf.
        assertEquals("Gangnam.ttf", result.getStringExtra("typeface"));
        assertEquals(50, result.getIntExtra("textsize", 0));
        assertEquals(0xFF00FF00, result.getIntExtra("textcolor", 0));
    }

    @Test
    public void emptyTextShowsToastAndReturnsNothing() {
        TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
        // Pressing done with nothing typed keeps the screen open.
        activity.findViewById(R.id.textimageeditdoneBtn).performClick();
        assertFalse(activity.isFinishing());
        assertEquals("Please Enter Some Message", ShadowToast.getTextOfLatestToast());
    }
}
