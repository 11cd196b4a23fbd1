/*
 * Posts a rotating reminder notification for each broadcast received. onReceive rebuilds paired
 * title and subtitle lists, reads the next index from a private SharedPreferences file, hands that
 * pair to notification, then stores the following index, wrapping to 0 after the last.
 * notification puts both strings into a custom layout and posts it with a tap action that opens
 * LaunchActivity. Any exception in onReceive ends in a short toast and a printed stack trace.
 */
package com.evnonex.beautify.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.evnonex.beautify.R;
import com.evnonex.beautify.activities.LaunchActivity;

import java.util.ArrayList;
import java.util.List;

public class NotificationAlarmReceiver extends BroadcastReceiver {

    Context context;
    /**
     * Notification id, incremented after each post; it starts at 0 on each receiver instance, and
     * a post that reuses an id replaces the earlier notification.
     */
    int notificationCount;
    List<String> contentSubTitles;
    List<String> contentTitles;


    public void notification(Context context,String contentTitle,String contentSubTitle) {

        Intent intent = new Intent(context, LaunchActivity.class);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every post share one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews;

        remoteViews = new RemoteViews(context.getPackageName(), R.layout.receiver_notification);

        remoteViews.setTextViewText(R.id.textView2,contentTitle);

        remoteViews.setTextViewText(R.id.textView3,contentSubTitle);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_app_launcher)
                .setContentTitle("Content Title")
                .setContentText("Content Text")
                .setContent(remoteViews)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setContentIntent(pendingIntent);

        NotificationManager notificationmanager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        notificationmanager.notify(notificationCount++, builder.build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
            try {


                // Recreated on each broadcast because the prepare methods only append.
                contentTitles = new ArrayList<>();
                contentSubTitles = new ArrayList<>();


                prepareContentTitles();
                prepareContentSubTitles();


                SharedPreferences sharedPref = context.getSharedPreferences("notification_count",
                        Context.MODE_PRIVATE);


                // The same index is used for both lists, so the prepare methods must add equal
                // counts in matching order.
                int notification_count = sharedPref.getInt("notification_count", 0);


                this.context = context;


                // An out-of-range stored index makes get throw; the catch then shows the toast and
                // the stored index stays as it was.
                notification(context,contentTitles.get(notification_count),contentSubTitles.get(notification_count));



                // Cycle through the titles, wrapping back to the first after the last one
                if (notification_count == (contentTitles.size() - 1)) {
                    // With four titles, a stored 3 resets to 0 here, while a stored 1 advances to
                    // 2 below; commit writes before returning, so the next broadcast sees the new
                    // index.
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("notification_count", 0);
                    editor.commit();
                } else {
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("notification_count", notification_count + 1);
                    editor.commit();
                }

            } catch (Exception e) {
                Toast.makeText(context, "There was an error somewhere, but we still received an alarm", Toast.LENGTH_SHORT).show();

                e.printStackTrace();
            }
    }


    public void prepareContentSubTitles() {

        contentSubTitles.add("Get the best look..");
        contentSubTitles.add("Start applying..");
       contentSubTitles.add("Have a look..");
       contentSubTitles.add("Try now..");

    }


    public void prepareContentTitles() {

        contentTitles.add("Try new templates!");
        contentTitles.add("New stickers!");
        contentTitles.add("New templates!");
        contentTitles.add("Beautiful stickers!");
    }


}
