package com.jaltator.billing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's owned items as queried from Google Play, by sku.
 */
public class Inventory {

    private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    Inventory() {
    }

    /**
     * The owned purchase of the sku, or null.
     */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addPurchase(Purchase purchase) {
        // Keyed by sku, so a second purchase of the same sku replaces the first.
        mPurchaseMap.put(purchase.getSku(), purchase);
    }
}
