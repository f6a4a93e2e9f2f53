/*
 * Stand-in for Google Play's in-app billing service (com.android.vending's InAppBillingService,
 * bound as "com.android.vending.billing.InAppBillingService.BIND" and reached through the AIDL
 * IInAppBillingService); Google Play is not rebuilt. It sells in-app items to any app, prices every
 * item it is asked about, owns no purchase, and its buy screen answers "canceled" (unpaid) unless a
 * test's own setPurchaseKey call made the next purchase go through, signed with that test's key.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService extends IInAppBillingService.Stub {

    public static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PRICE = "0.99";

    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_NOT_OWNED = 8;

    private static PrivateKey purchaseKey;

    private final Context context;
    /** Purchase tokens bought and not consumed yet. */
    private final Set<String> owned = new HashSet<>();

    public InAppBillingService(Context context) {
        this.context = context;
    }

    /** The next buy goes through (once), its purchase JSON signed with SHA1withRSA under this key. */
    public static synchronized void setPurchaseKey(PrivateKey key) {
        purchaseKey = key;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return OK;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        try {
            for (String sku : skus) {
                // Every requested sku gets the fixed price 0.99 and nothing else. Google Play's
                // details also carry a title, a description, a currency code and a price in
                // micros.
                details.add(new JSONObject().put("productId", sku).put("type", type).put("price", PRICE).toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle reply = response(OK);
        reply.putStringArrayList("DETAILS_LIST", details);
        return reply;
    }

    /** The buy screen's intent: its result is "canceled" unless a test set a purchase. */
    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent result = new Intent().putExtra("RESPONSE_CODE", USER_CANCELED);
        int resultCode = Activity.RESULT_CANCELED;
        // Unlike Google Play, no product, app or buyer's choice decides the outcome here. Only a
        // key set by setPurchaseKey makes this buy succeed, and it is cleared below so that later
        // buys go back to canceled.
        if (purchaseKey != null) {
            String token = UUID.randomUUID().toString();
            try {
                String data = new JSONObject().put("orderId", "GPA." + token).put("packageName", packageName)
                        .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                        .put("developerPayload", developerPayload).put("purchaseToken", token).toString();
                Signature signature = Signature.getInstance("SHA1withRSA");
                signature.initSign(purchaseKey);
                signature.update(data.getBytes());
                result.putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", data)
                        .putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
            } catch (JSONException | GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            resultCode = Activity.RESULT_OK;
            owned.add(token);
            purchaseKey = null;
        }
        Intent screen = new Intent(context, BuyScreen.class).putExtra("resultCode", resultCode).putExtra("result", result);
        Bundle reply = response(OK);
        reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return reply;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle reply = response(OK);
        // These lists stay empty even while owned holds unconsumed tokens. Google Play, by
        // contrast, lists the items the user owns here, with their data and signatures.
        reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return reply;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) ? OK : ITEM_NOT_OWNED;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, java.util.List<String> oldSkus,
                                            String newSku, String type, String developerPayload) {
        // Google Play serves this call on the API versions that support it, but this stub answers
        // BILLING_UNAVAILABLE whatever the arguments.
        return response(BILLING_UNAVAILABLE);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                                          String developerPayload, Bundle extraParams) {
        return response(BILLING_UNAVAILABLE);
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken,
                                     Bundle extraParams) {
        return response(BILLING_UNAVAILABLE);
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return BILLING_UNAVAILABLE;
    }

    private static Bundle response(int code) {
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", code);
        return reply;
    }

    /** Google Play's buy screen: it closes at once with the result its intent carries. */
    public static class BuyScreen extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(getIntent().getIntExtra("resultCode", RESULT_CANCELED), (Intent) getIntent().getParcelableExtra("result"));
            finish();
        }
    }
}
