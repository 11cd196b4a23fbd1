/*
 * Stand-in for Firebase's FirebaseInstanceId: no Firebase project here, so there is never a token
 * (getToken() returns null, as the real one does before registration).
 */
package com.google.firebase.iid;

public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
