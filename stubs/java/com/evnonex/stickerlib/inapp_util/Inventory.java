// Stand-in for Google Play in-app billing: the owned purchases (Play Billing v3 sample util).
// Nothing is ever owned here.
package com.evnonex.stickerlib.inapp_util;

public class Inventory {
    public Purchase getPurchase(String sku) {
        return null;
    }

    public boolean hasPurchase(String sku) {
        return false;
    }
}
