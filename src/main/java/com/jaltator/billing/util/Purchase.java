/*
 * Keeps the purchase JSON and its signature exactly as received (getOriginalJson, getSignature)
 * and reads the sku, developer payload and token out of the JSON once, in the constructor.
 */
package com.jaltator.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as Google Play reports it: the signed purchase JSON (INAPP_PURCHASE_DATA) and its
 * signature (INAPP_DATA_SIGNATURE).
 */
public class Purchase {

    private final String mItemType;
    private final String mOriginalJson;
    private final String mSignature;
    private final String mSku;
    private final String mToken;
    private final String mDeveloperPayload;

    /**
     * Throws JSONException when the text is not a JSON object; fields that are absent become ""
     * rather than null.
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.optString("productId");
        mDeveloperPayload = o.optString("developerPayload");
        // Takes "token" first and falls back to "purchaseToken", then to "":
        // {"purchaseToken":"p1"} gives "p1". consumeAsync treats "" as a missing token.
        mToken = o.optString("token", o.optString("purchaseToken"));
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        // Labels the text with the item type given to the constructor.
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
