/*
 * Tests FirstScreen: its ad-loading overlay, the daily notification alarm, the promotion dialog
 * built from notification extras, and back-key handling. setUp starts the stub server and points
 * banner at its ad_banner image. fcmIntent carries both the package and the banner extras;
 * newIntentWithFcmExtrasShowsTheDialog shows that the package alone opens no dialog. The first
 * test changes the default time zone, so tearDown resets it after every test.
 */
package com.evnonex.beautify.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.evnonex.beautify.R;
import com.evnonex.beautify.StubServer;
import com.evnonex.beautify.notification.NotificationAlarmReceiver;
import com.evnonex.beautify.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class FirstScreenTest {
    private Application app;
    private String banner;

    @Before
    public void setUp() throws Exception {
        banner = StubServer.start() + "/mobilestores/stickers/images/ad_banner.png";
        app = RuntimeEnvironment.getApplication();
    }

    private Intent fcmIntent() {
        return new Intent(app, FirstScreen.class)
                .putExtra(AppUtils.APP_PACKAGE_NAME, "com.example.promo")
                .putExtra(AppUtils.APP_BANNER_URL, banner);
    }

    @After
    public void tearDown() {
        // A null argument restores the default zone the JVM started with.
        TimeZone.setDefault(null);
    }

    @Test
    public void overlayHidesWhenTheAdFailsAlarmIsSetAndStartOpensHome() {
        // started at 14:00 local time
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d",
                14 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
        // Only create runs, so the overlay can be seen visible before start and resume.
        ActivityController<FirstScreen> controller = Robolectric.buildActivity(FirstScreen.class,
                new Intent(app, FirstScreen.class)).create();
        FirstScreen activity = controller.get();
        View overlay = activity.findViewById(R.id.ad_loading_layout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        controller.start().resume().visible();
        ShadowLooper.idleMainLooper();
        // Once resumed and idled, the overlay is gone, and without extras no dialog is shown.
        assertEquals(View.GONE, overlay.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        // The alarm repeats daily, and its first trigger falls within the next 24 hours.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        long now = System.currentTimeMillis();
        // The alarm must also fire the NotificationAlarmReceiver broadcast.
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
        assertEquals(NotificationAlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Start opens LaunchActivity.
        activity.findViewById(R.id.btnStart).performClick();
        assertEquals(LaunchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fcmExtrasShowTheDialogWhoseImageOpensTheMarket() {
        FirstScreen activity = Robolectric.buildActivity(FirstScreen.class, fcmIntent()).setup().get();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Tapping the image opens the market page for the package and closes the dialog.
        dialog.findViewById(R.id.image).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.promo", market.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void newIntentWithFcmExtrasShowsTheDialog() {
        ActivityController<FirstScreen> controller = Robolectric.buildActivity(FirstScreen.class,
                new Intent(app, FirstScreen.class)).setup();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
        // The package extra alone shows no dialog; the full fcmIntent delivered through
        // onNewIntent does.
        controller.newIntent(new Intent(app, FirstScreen.class).putExtra(AppUtils.APP_PACKAGE_NAME, "com.example.promo"));
        assertNull(ShadowDialog.getLatestDialog());
        controller.newIntent(fcmIntent());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ad_close));
    }

    /**
     * Sends back DOWN then UP and returns the newest dialog, which is null when back showed none.
     */
    private Dialog pressBack(FirstScreen activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void backWhileLoadingOnlyHidesTheOverlay() {
        FirstScreen activity = Robolectric.buildActivity(FirstScreen.class, new Intent(app, FirstScreen.class)).setup().get();
        View overlay = activity.findViewById(R.id.ad_loading_layout);
        // Sets up the state of an ad still loading, in which back only hides the overlay.
        overlay.setVisibility(View.VISIBLE); // as while the loading ad is still on its way
        assertNull(pressBack(activity));
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backShowsTheExitDialogYesOpensTheStoreNoFinishes() {
        FirstScreen activity = Robolectric.buildActivity(FirstScreen.class, new Intent(app, FirstScreen.class)).setup().get();
        ShadowLooper.idleMainLooper();
        // The first back press shows the exit dialog and leaves the activity running.
        Dialog dialog = pressBack(activity);
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.btnYes).performClick();
        // Yes opens a market search and finishes the activity.
        assertEquals("market://search?q=pub:Example Studio", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());

        // A new activity; its back press yields its own newer dialog, where No finishes without
        // starting anything.
        activity = Robolectric.buildActivity(FirstScreen.class, new Intent(app, FirstScreen.class)).setup().get();
        ShadowLooper.idleMainLooper();
        pressBack(activity).findViewById(R.id.btnNo).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
