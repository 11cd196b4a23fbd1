/*
 * Checks the start screen under Robolectric. After the gallery button, picking a file either
 * starts EditorActivity with that file's absolute path in the "imagePath" extra, or shows the
 * "Unsupported file." toast and starts nothing. The back key brings up an exit dialog. setUp
 * builds a fresh activity for every test: it grants both storage permissions first, then drains
 * the main looper, so the tests' clicks land on a fully started screen.
 */
package com.evnonex.beautify.activities;

import static com.evnonex.beautify.activities.LaunchActivityTest.file;
import static com.evnonex.beautify.activities.LaunchActivityTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evnonex.beautify.R;
import com.evnonex.beautify.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Rebuilt before every test, so no test sees another test's started intents or dialogs.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so it starts with read and write storage access
        // already in place.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // Runs work the activity posted while starting, so later assertions find nothing left
        // pending from setup.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void galleryPicksAPhotoAndOpensTheEditor() throws Exception {
        activity.findViewById(R.id.btn_gallery).performClick();
        File photo = file("photo.png", true);
        pick(activity, photo);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), editor.getStringExtra("imagePath"));
    }

    @Test
    public void videosAndUndecodableFilesAreRefused() throws Exception {
        activity.findViewById(R.id.btn_gallery).performClick();
        pick(activity, file("clip.mp4", true));
        // The toast is how the video is refused; the null on the next line shows no editor was
        // started for it.
        assertEquals("Unsupported file.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Clears the first toast, so the next assertion can only pass on a toast raised by the
        // broken file.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_gallery).performClick();
        pick(activity, file("broken.jpg", false));
        assertEquals("Unsupported file.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backShowsTheExitDialog() {
        // A full press, down then up, is sent so the activity sees a complete back key.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Showing the dialog must not finish the activity by itself.
        assertFalse(activity.isFinishing());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Only the positive button starts an activity whose data string is AppUtils.PIXEL_APPS,
        // and only after that is the activity finishing.
        assertEquals(AppUtils.PIXEL_APPS, shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }
}
