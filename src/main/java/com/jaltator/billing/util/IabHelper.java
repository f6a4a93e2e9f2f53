/*
 * Drives in-app billing in a fixed order. startSetup binds the service and sets mSetupDone once
 * isBillingSupported answers OK; queryPurchases, launchPurchaseFlow and consumeAsync each check
 * that flag and mService before any other service call. Inventory queries and consumes each run on
 * a new thread and post their listener call through mMainHandler, while setup's listener is called
 * from the connection callback, or directly when binding fails. A purchase takes two steps:
 * launchPurchaseFlow stores the request code, item type and listener, and handleActivityResult,
 * fed by the activity, matches the code, clears the listener and builds the Purchase. Purchase
 * data from both queries and buys goes through verifyPurchase, and the service's reply codes are
 * read through getResponseCodeFromBundle.
 */
package com.jaltator.billing.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * In-app billing (version 3) through Google Play's billing service, bound as
 * "com.android.vending.billing.InAppBillingService.BIND" in package com.android.vending. Every
 * purchase Google Play reports is checked against the app's public key (SHA1withRSA over the
 * purchase JSON); a purchase whose signature does not verify is refused. Listeners of the
 * asynchronous calls are told on the main thread.
 */
public class IabHelper {

    /**
     * Codes the billing service puts under RESPONSE_CODE; getResponseDesc has a name for each of
     * these eight.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /**
     * The helper's own failure codes. They are negative, so they never overlap the service's
     * codes; getResponseDesc names only -1003 and -1005, and the others print as "Response
     * <code>".
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;

    /**
     * Passed as the API version to every service call.
     */
    private static final int API_VERSION = 3;
    /**
     * The only item type used for the support check and inventory queries, and the type given to
     * every Purchase built from a query.
     */
    private static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * Keys read from the service's reply bundles and from the buy screen's result intent.
     */
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    /**
     * When a getPurchases reply carries a non-empty value under this key, queryPurchases asks
     * again with it to get the next page.
     */
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    private static final String TAG = "IabHelper";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * The Purchase comes first here, while the purchase listener takes the result first.
     */
    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Holds the application context taken in the constructor, so the service binding holds no
     * activity.
     */
    private final Context mContext;
    /**
     * Decoded again on every verifyPurchase call; a null or empty key makes every verification
     * fail.
     */
    private final String mSignatureBase64;
    /**
     * Bound to the main looper, so the async listeners run on the UI thread whichever thread
     * finishes the work.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    /**
     * Set only after isBillingSupported returns OK. onServiceDisconnected nulls mService without
     * clearing this flag, which is why each guard also checks mService.
     */
    private boolean mSetupDone = false;
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;

    /**
     * State of the one purchase in flight, written by launchPurchaseFlow and read by
     * handleActivityResult; a second launch overwrites the first.
     */
    private int mRequestCode;
    private String mPurchasingItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Binds to Google Play's billing service and checks that it sells in-app items to this app.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // ServiceConnection callbacks arrive on the main thread, so the setup listener runs there.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Wraps the binder in the AIDL proxy; a null binder is reported as billing
                // unavailable.
                mService = service == null ? null : IInAppBillingService.Stub.asInterface(service);
                if (mService == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                    return;
                }
                try {
                    // Asks whether this package may sell "inapp" items at API version 3. Any code
                    // other than 0 goes to the listener unchanged, and mSetupDone stays false.
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    mSetupDone = true;
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                }
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Ties the bind intent to that one package, so no other app's service can answer the
        // action.
        serviceIntent.setPackage("com.android.vending");
        boolean bound = false;
        try {
            // bindService returns false when nothing answers the intent. A SecurityException is
            // caught and logged, and bound stays false.
            bound = mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            logDebug("bindService: " + e);
        }
        // No connection callback follows a failed bind, so the listener is told here,
        // synchronously on the caller's thread.
        if (!bound) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Asks Google Play for the items this user owns; purchases whose signature fails are left out.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Filled in place by queryPurchases. The listener gets it even on failure, holding
                // whatever pages were read before the error.
                final Inventory inventory = new Inventory();
                IabResult result;
                try {
                    result = queryPurchases(inventory);
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                final IabResult finalResult = result;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, inventory);
                    }
                });
            }
        }).start();
    }

    /**
     * Runs on the query's worker thread and blocks on each getPurchases call.
     */
    private IabResult queryPurchases(Inventory inventory) throws RemoteException, JSONException {
        if (!mSetupDone || mService == null) {
            return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up.");
        }
        // A null token asks for the first page.
        String continueToken = null;
        do {
            Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            int response = getResponseCodeFromBundle(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error refreshing inventory (querying owned items).");
            }
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // Either list missing aborts the whole query with -1002, even if earlier pages were
            // already added.
            if (purchaseDataList == null || signatureList == null) {
                return new IabResult(IABHELPER_BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.");
            }
            // Data i is paired with signature i, and the loop stops at the shorter list: 3 data
            // entries and 2 signatures check only the first 2.
            for (int i = 0; i < purchaseDataList.size() && i < signatureList.size(); ++i) {
                String purchaseData = purchaseDataList.get(i);
                String signature = signatureList.get(i);
                // A purchase that fails verification is logged and left out, and the query still
                // reports success.
                if (verifyPurchase(purchaseData, signature)) {
                    inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseData, signature));
                } else {
                    Log.w(TAG, "Purchase signature verification FAILED, not adding item: " + purchaseData);
                }
            }
            // A token such as "abc" starts another round with it; null or "" ends the loop.
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /**
     * Opens Google Play's buy screen for the sku; the result comes back through the activity's
     * onActivityResult, which must hand it to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        if (!mSetupDone || mService == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up."), null);
            return;
        }
        try {
            // A non-zero code here (for example 7, already owned) goes to the listener with no
            // Purchase, and the buy screen is never shown.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
            int response = getResponseCodeFromBundle(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Stored before the buy screen starts, so that handleActivityResult can match the
            // request code that comes back.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            mPurchasingItemType = itemType;
            // An empty fill-in Intent and zero flags; requestCode comes back to the activity's
            // onActivityResult.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Handles the buy screen's result; false when the request code is not the purchase's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for a request code that is not the stored one, or when no purchase is
        // pending, so the activity can handle the result itself.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before any listener call, so each purchase's listener is told at most once and a
        // repeated result returns false.
        mPurchaseListener = null;
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A result intent with no RESPONSE_CODE counts as 0 (OK).
        int responseCode = getResponseCodeFromIntent(data);
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

        // Only RESULT_OK together with code 0 can yield a Purchase. RESULT_OK with code 7 reports
        // code 7 with no Purchase, and RESULT_CANCELED reports -1005 whatever the code.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                        "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            Purchase purchase;
            try {
                // Parsed before verification so the failure message can name the sku; on failure
                // the unverified Purchase still reaches the listener along with -1003.
                purchase = new Purchase(mPurchasingItemType, purchaseData, dataSignature);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            if (!verifyPurchase(purchaseData, dataSignature)) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                        "Signature verification failed for sku " + purchase.getSku()), purchase);
                return true;
            }
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchashing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * Uses up an owned item so that it can be bought again.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                // Read on the worker thread; Purchase returns "" when the JSON had no token.
                String token = purchase.getToken();
                if (!mSetupDone || mService == null) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up.");
                } else if (token == null || token.length() == 0) {
                    result = new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
                } else {
                    try {
                        int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), token);
                        // The service's code becomes the result as is; only 0 counts as success.
                        result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                                ? "Successful consume of sku " + purchase.getSku()
                                : "Error consuming sku " + purchase.getSku());
                    } catch (RemoteException e) {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
                    }
                }
                final IabResult finalResult = result;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }).start();
    }

    /**
     * True only when the signature is Google Play's SHA1withRSA signature of the purchase JSON under
     * the app's public key.
     */
    private boolean verifyPurchase(String signedData, String signature) {
        // An empty data string, key or signature returns false before any crypto work.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            byte[] decodedKey = Base64.decode(mSignatureBase64, Base64.DEFAULT);
            // The key must be the Base64 of a DER X.509 SubjectPublicKeyInfo for RSA.
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            // Hashes the JSON's bytes in the platform's default charset, so the text must reach
            // here unchanged from Google Play's reply.
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Base64 decoding failed.");
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "No RSA/SHA1withRSA.");
        } catch (InvalidKeySpecException e) {
            Log.e(TAG, "Invalid key specification.");
        } catch (InvalidKeyException e) {
            Log.e(TAG, "Invalid key.");
        } catch (SignatureException e) {
            Log.e(TAG, "Signature exception.");
        }
        return false;
    }

    /**
     * A null bundle or a missing code gives 0 (OK). An Integer is returned as is, and a Long is
     * narrowed (Long 6 gives 6). Any other type, such as a String, gives -1002.
     */
    private int getResponseCodeFromBundle(Bundle b) {
        Object o = b == null ? null : b.get(RESPONSE_CODE);
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (o instanceof Integer) {
            return (Integer) o;
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        }
        return IABHELPER_BAD_RESPONSE;
    }

    private int getResponseCodeFromIntent(Intent i) {
        return getResponseCodeFromBundle(i.getExtras());
    }

    /**
     * IabResult calls this to add a readable name to its message.
     */
    static String getResponseDesc(int code) {
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK:
                return "OK";
            case BILLING_RESPONSE_RESULT_USER_CANCELED:
                return "User Canceled";
            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
                return "Billing Unavailable";
            case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
                return "Item unavailable";
            case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
                return "Developer Error";
            case BILLING_RESPONSE_RESULT_ERROR:
                return "Error";
            case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
                return "Item Already Owned";
            case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
                return "Item not owned";
            case IABHELPER_VERIFICATION_FAILED:
                return "Signature verification failed";
            case IABHELPER_USER_CANCELLED:
                return "User cancelled";
            default:
                return "Response " + code;
        }
    }
}
