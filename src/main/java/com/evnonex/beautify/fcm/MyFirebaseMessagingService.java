/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications. onMessageReceived
 * reads an optional app package name and banner URL from the data payload. When the message has a
 * notification part, it passes those values with the title and body to sendNotification.
 * sendNotification builds a notification whose tap opens FirstScreen with both values as extras,
 * and on Android O and later it creates the channel first.
 */
package com.evnonex.beautify.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evnonex.beautify.R;
import com.evnonex.beautify.activities.FirstScreen;
import com.evnonex.beautify.util.AppUtils;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "beautify";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String appPackage = null;
        String appBannerUrl = null;

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            Map<String, String> data = remoteMessage.getData();
            // The banner URL is read only when the package key is present. Otherwise both values
            // stay null and still go into the intent as null extras.
            if (data.containsKey(AppUtils.APP_PACKAGE_NAME)) {

                appPackage = data.get(AppUtils.APP_PACKAGE_NAME);
                appBannerUrl = data.get(AppUtils.APP_BANNER_URL);
            }
        }

        // Nothing is posted when getNotification() returns null, so any data payload values are then dropped.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

            sendNotification(appPackage, appBannerUrl, remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
        }
    }


    private void sendNotification(String appPackage, String appBannerUrl, String messageBody, String title) {

        Intent intent = new Intent(this, FirstScreen.class);
        intent.putExtra(AppUtils.APP_PACKAGE_NAME, appPackage);
        intent.putExtra(AppUtils.APP_BANNER_URL, appBannerUrl);
        // If FirstScreen is already in the task, the activities above it are closed and do not
        // stay on the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_ONE_SHOT: the intent can fire once, and each new notification
        // reuses this slot. FLAG_UPDATE_CURRENT puts this message's extras into a slot that is
        // still pending, so the notification opens with them and not with the previous message's.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // The builder and the channel created below use this one id, so the notification lands in
        // that channel. Before Android O the id has no effect.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.fcm_beauty_icon)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O. Creating a channel whose id already exists does not
        // add a second one, so running this for each message keeps a single channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // Because the id is fixed at 0, each new notification replaces the one still shown instead
        // of adding another.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
