/*
 * Handles Firebase Instance ID token refreshes. It fetches the current token, logs it and passes
 * it to sendRegistrationToServer, which does nothing with it, so the token is only written to the
 * debug log.
 */
package com.evnonex.beautify.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        //Get Updated Token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    // Intentionally left empty: the token is not sent anywhere.
    private void sendRegistrationToServer(String token) {
    }
}
