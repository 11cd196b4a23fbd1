/*
 * Fires NotificationAlarmReceiver repeatedly and reads the title from the first notification's
 * custom content view. It checks that the texts rotate and that a tap opens LaunchActivity. Each
 * call uses a new receiver instance yet gets the next text, so the position in the rotation is
 * kept outside the object.
 */
package com.evnonex.beautify.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evnonex.beautify.R;
import com.evnonex.beautify.activities.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationAlarmReceiverTest {

    /**
     * Inflates the RemoteViews into a real view to read textView2. The parent is null because the
     * view is never attached.
     */
    private String title(Application app, Notification notification) {
        View view = notification.contentView.apply(app, null);
        return ((TextView) view.findViewById(R.id.textView2)).getText().toString();
    }

    @Test
    public void eachAlarmPostsTheNextTextsAndOpensHome() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent alarm = new Intent(app, NotificationAlarmReceiver.class);

        new NotificationAlarmReceiver().onReceive(app, alarm);
        // The entry at index 0 is read as the current notification.
        Notification first = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Try new templates!", title(app, first));
        assertEquals(LaunchActivity.class.getName(),
                shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());

        // After three more alarms (four in all) the title is the stickers text, and the fifth
        // alarm repeats the first text.
        for (int i = 0; i < 3; i++) {
            new NotificationAlarmReceiver().onReceive(app, alarm);
        }
        assertEquals("Beautiful stickers!", title(app, shadowOf(manager).getAllNotifications().get(0)));
        new NotificationAlarmReceiver().onReceive(app, alarm);
        assertEquals("Try new templates!", title(app, shadowOf(manager).getAllNotifications().get(0)));
    }
}
