/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a plain Service base. The host (the
 * Firebase SDK) calls onMessageReceived for each message; the stand-in has no connection, so nothing
 * calls it here.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
