/*
 * Feeds RemoteMessage bundles to MyFirebaseMessagingService and inspects what the shadow
 * NotificationManager holds. It also checks that token refresh and the job callbacks only log. A
 * bundle with "gcm.notification." keys counts as a notification message, and one with only the app
 * extras must post nothing. Notifications pile up in the one manager during a test, so the loop
 * test reads the last posted entry.
 */
package com.evnonex.beautify.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evnonex.beautify.activities.FirstScreen;
import com.evnonex.beautify.util.AppUtils;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FcmServicesTest {

    /**
     * A new service is built and created for each message. The returned list holds every
     * notification the manager has, not only this message's.
     */
    private List<Notification> receive(Bundle message) {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(message));
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aNotificationMessageOpensFirstScreenWithTheAppExtras() {
        Bundle message = new Bundle();
        message.putString(AppUtils.APP_PACKAGE_NAME, "com.example.promo");
        message.putString(AppUtils.APP_BANNER_URL, "http://127.0.0.1/banner.png");
        message.putString("gcm.notification.title", "New app");
        message.putString("gcm.notification.body", "Try it");
        List<Notification> posted = receive(message);
        assertEquals(1, posted.size());
        assertEquals("Try it", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent unwraps the PendingIntent so its target activity and extras can be
        // checked.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(FirstScreen.class.getName(), open.getComponent().getClassName());
        assertEquals("com.example.promo", open.getStringExtra(AppUtils.APP_PACKAGE_NAME));
        assertEquals("http://127.0.0.1/banner.png", open.getStringExtra(AppUtils.APP_BANNER_URL));
    }

    @Test
    public void aSecondMessageOpensWithItsOwnExtras() {
        // Two messages in a row: each package must show up on the latest notification's intent. An
        // extra left over from the first message would fail the second round.
        for (String app : new String[]{"com.example.first", "com.example.second"}) {
            Bundle message = new Bundle();
            message.putString(AppUtils.APP_PACKAGE_NAME, app);
            message.putString("gcm.notification.body", "Try " + app);
            List<Notification> posted = receive(message);
            assertEquals(app, shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent()
                    .getStringExtra(AppUtils.APP_PACKAGE_NAME));
        }
    }

    @Test
    public void aDataOnlyMessagePostsNothing() {
        Bundle message = new Bundle();
        message.putString(AppUtils.APP_PACKAGE_NAME, "com.example.promo");
        // Without title or body keys, the list stays empty.
        assertTrue(receive(message).isEmpty());
    }

    @Test
    public void tokenRefreshAndJobsOnlyLog() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        MyJobService jobs = Robolectric.buildService(MyJobService.class).create().get();
        // Both callbacks return false when given a null job parameter.
        assertFalse(jobs.onStartJob(null));
        assertFalse(jobs.onStopJob(null));
        // Exactly one entry is logged under MyJobService across creating the service and the two
        // calls.
        assertEquals(1, ShadowLog.getLogsForTag("MyJobService").size());
    }
}
