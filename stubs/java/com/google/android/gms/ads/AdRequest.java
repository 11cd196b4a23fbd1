/*
 * Stand-in for Google Mobile Ads (play-services-ads) AdRequest: an empty request; the stand-in never
 * loads an ad, so nothing in it is used.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
