// Stand-in for Google Play in-app billing: one purchase (Play Billing v3 sample util). The
// billing stand-in never makes one.
package com.evnonex.stickerlib.inapp_util;

public class Purchase {
    private String mSku;
    private String mDeveloperPayload;

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }
}
