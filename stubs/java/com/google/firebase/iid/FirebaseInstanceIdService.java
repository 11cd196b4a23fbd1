/*
 * Stand-in for Firebase's FirebaseInstanceIdService: a plain Service base. The host (the Firebase SDK)
 * calls onTokenRefresh when the token changes; the stand-in never has a token, so nothing calls it here.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
