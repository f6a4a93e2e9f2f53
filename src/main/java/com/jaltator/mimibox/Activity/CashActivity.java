/*
 * Screen where a signed-in user picks a point package, pays for it, and then sees the balance the
 * server returns. Packages come from the saved AppData list, filtered to payment type "2". Once
 * the Play billing service binds, their costs are replaced with store prices and the list is
 * rebuilt. Buying runs from the confirm dialog through IabHelper setup, inventory query, purchase
 * flow and consumption, and ends in uploadGooglePurchaseData, which keeps a saved retry record
 * until the server answers. If the billing service is not bound, the confirm button opens
 * PayDemoActivity with the selected package in the intent instead.
 */
package com.jaltator.mimibox.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.billing.util.IabHelper;
import com.jaltator.billing.util.IabResult;
import com.jaltator.billing.util.Inventory;
import com.jaltator.mimibox.Adapter.CashAdapter;
import com.jaltator.mimibox.AliPay.PayDemoActivity;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.CashData;
import com.jaltator.mimibox.Data.IabRetryData;
import com.jaltator.mimibox.Layout.Cash_Layout;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.mimicamviewerjar.Server.OkHttpApi;
import com.jaltator.mimibox.SharePrefence.IAB_Pref;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.View.CircleImageView;
import com.jaltator.mimibox.View.GooglePlayDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

public class CashActivity extends BaseActivity implements View.OnClickListener{

    private String TAG = "CashActivity";
    /**
     * Tags stored on the two buttons so onClick can tell them apart with a switch.
     */
    private enum Button {MYCARD, BUY}
    private AppData appData;
    private Cash_Layout mCash_Layout;

    private FreeTextButton myCardBtn;
    public FreeTextButton buyBtn;
    private FreeTextView userAccountText;
    private FreeTextView userCoinText;
    private ListView cashListView;
    
    private ArrayList<CashData> googleCashList;    
    private CashAdapter mCashAdapter;
    private CashAdapter.PointItemClickListener itemListener;

    /**
     * The filtered list needs at least three entries, or get(2) in setDefaultChoiceItem throws
     * IndexOutOfBoundsException.
     */
    private final static int DEFAULT_CHOICE_POSITION = 2;

    private GooglePlayDialog mGooglePlayDialog;
    private CashData mCashData;

    /**
     * Text form of the extras bundle from the last handled purchase result; it is sent with the
     * upload.
     */
    private String googlePlayExtras;
    /**
     * Store prices keyed by product id, filled by querryItemFromGoogle; null until a query
     * succeeds.
     */
    private HashMap<String, String> itemPriceMap;

    /**
     * Handler on the main looper; OkHttp callbacks run off the main thread and post their UI work
     * through it.
     */
    private Handler mainHandler;
    
    private CircleImageView picImg;
    
    /**
     * Copies of the selected package and user id, filled by setCashListSelectData and put into the
     * PayDemoActivity intent.
     */
    public String paymentTypeId1,Credit1,cost1,txName1,userId;

    /**
     * Billing interface, null until onServiceConnected and again after a disconnect; whether it is
     * null decides which payment path the confirm button takes.
     */
    private IInAppBillingService mService;

    // Google Play
    private IabHelper mHelper;
    /**
     * Request code handed to launchPurchaseFlow; onActivityResult passes results to mHelper to
     * match against it.
     */
    private final int RC_REQUEST = 10001;
    IAB_Pref iabPref;

    /**
     * Purchases the server has not yet answered for, mirrored in IAB_Pref.
     */
    ArrayList<IabRetryData> iabRetryList;        
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMGameAgent.setDebugMode(true);
        UMGameAgent.init(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mContext = this;
        mainHandler = new Handler(mContext.getMainLooper());

        if(mServerData_Pref == null){
            mServerData_Pref = new ServerData_Pref(this);
        }
        // appData must be loaded before setView, which reads its user info and package list.
        appData = mServerData_Pref.getAppData();

        setLayout();
        findView();
        setView();
        setBtnOnClickListener();//注册各个按钮的监听器
        setListItemSelectListener();
        // Bound last, because the connection callback rebuilds the list, so the views and appData
        // must already exist.
        bindService();
    }

    public void onStart() {
        super.onStart();
        MimiApplication.sendScreenView(getString(R.string.ga_screen_add_point), this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("tv.fenlera.giraffe");
        MobclickAgent.onResume(this);

        UMGameAgent.onResume(this);        

        if(mServerData_Pref == null){
            mServerData_Pref = new ServerData_Pref(this);
        }
        // Reloaded on every resume, so a balance saved by the upload callback or elsewhere shows
        // when the screen returns.
        appData = mServerData_Pref.getAppData();
        setUserData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("tv.fenlera.giraffe");
        MobclickAgent.onPause(this);

        UMGameAgent.onPause(this);
    }

    private void setLayout(){
        mCash_Layout = new Cash_Layout(mContext);
        setContentView(mCash_Layout);
    }

    private void findView(){
        myCardBtn = mCash_Layout.myCardBtn;
        // The card button is hidden, and its click case does nothing.
        myCardBtn.setVisibility(View.GONE);
        picImg = mCash_Layout.picImg;
        buyBtn = mCash_Layout.buyBtn;
        userAccountText = mCash_Layout.userNameText;
        userCoinText = mCash_Layout.userCoinText;
        cashListView = mCash_Layout.cashListView;
    }

    /**
     * Binds through the application context, so onDestroy must unbind through that same context;
     * the result arrives in mServiceConn.
     */
    private void bindService() {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        MimiApplication.getInstance().mAppContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Asks the billing service (API version 3, item type "inapp") for every package name in
     * appData, not only the filtered ones, and maps each returned productId to its price string. A
     * RESPONSE_CODE other than 0 leaves itemPriceMap unchanged, and remote or JSON errors are only
     * printed. It uses mService, so call it only after the service connects.
     */
    private void querryItemFromGoogle() {
        ArrayList<String> skuList = new ArrayList<>();
        Bundle querySkus = new Bundle();
        for(int i = 0; i < appData.getCashTxList().size(); i++) {
            skuList.add(appData.getCashTxList().get(i).getTxName());
        }

        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

        try {
            Bundle skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
            int response = skuDetails.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                // A new map replaces the old one on every successful query, so a product missing
                // from this reply loses its store price.
                itemPriceMap = new HashMap();

                for (String thisResponse : responseList) {
                    JSONObject object = new JSONObject(thisResponse);
                    String sku = object.getString("productId");
                    String price = object.getString("price");
                    itemPriceMap.put(sku, price);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    private void setBtnOnClickListener(){
       buyBtn.setOnClickListener(this);
        buyBtn.setTag(Button.BUY);
        myCardBtn.setOnClickListener(this);
        myCardBtn.setTag(Button.MYCARD);
    }

    private void setView(){
        setUserData();
        setListView();
    }

    /**
     * Shows placeholder texts when not logged in to the server; otherwise shows the alias and a
     * label followed by the eMoney value from appData.
     */
    private void setUserData(){
        //會員狀態
        if(!mApp.isLoginServer){
            userAccountText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_58));
            userCoinText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_228));
        }else{
            userAccountText.setText(appData.userInfo.getUserAlias());
            userCoinText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_227) + appData.userInfo.geteMoney());
        }
    }    

    private void setListView(){
        //設定點數列表
        setListAdapter();
    }

    /**
     * Rebuilds the list from scratch on each call. It keeps packages whose paymentTypeId is "2"
     * (ignoring case), overwrites cost with the store price when one is known, sets a new adapter
     * and selects the default row. Example: for packages of types "1", "2", "2", "2", the three
     * type-"2" entries form the list and the third of them becomes selected.
     */
    private void setListAdapter(){
        ArrayList<CashData> temp = appData.getCashTxList();
        googleCashList = new ArrayList();
        for (int i = 0; i < temp.size();i ++) {
            if (temp.get(i).paymentTypeId.equalsIgnoreCase("2")) {
                googleCashList.add(temp.get(i));
            }
        }

        if (itemPriceMap != null) {
            for (int i = 0; i < googleCashList.size(); i++) {
                // Only products the store returned are overwritten; the others keep the cost from
                // appData.
                if (itemPriceMap.get(googleCashList.get(i).getTxName()) != null) {
                    googleCashList.get(i).setCost(itemPriceMap.get(googleCashList.get(i).getTxName()));
                }
            }
        }

        if(googleCashList != null){
            mCashAdapter = new CashAdapter(mContext,googleCashList);
        }
        cashListView.setAdapter(mCashAdapter);
        cashListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        setDefaultChoiceItem();

        cashListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cashListView.setItemChecked(position, true);
                // The position indexes googleCashList directly, so the adapter must show that list
                // in the same order.
                setCashListSelectData(googleCashList.get(position));
            }
        });
    }

    private void setDefaultChoiceItem() {
        // Runs on every rebuild, so the selection resets to the default row after the service
        // connects.
        cashListView.setItemChecked(DEFAULT_CHOICE_POSITION, true);
        setCashListSelectData(googleCashList.get(DEFAULT_CHOICE_POSITION));
    }
    
    private void setListItemSelectListener(){
        itemListener = new CashAdapter.PointItemClickListener() {
            @Override
            public void ItemDataSelect(CashData mCashData){
                setCashListSelectData(mCashData);
            }
        };
    }
    
    /**
     * Stores the selection that BUY, the purchase flow and the upload read back through
     * getCashListSelectData. It also copies the credit, cost, name and current user id into the
     * public fields used for the intent.
     */
    private void setCashListSelectData(CashData data){
        if(mCashData != null){
            mCashData = null;
        }
        mCashData = data;
	
	     Credit1 = data.getCredit();
	     cost1 = data.cost;
	     txName1 = data.txName;
	     userId = appData.getUserInfo().getUserId();
	     System.out.println("用户id+++++++++"+userId);
	     System.out.println("付费类别111111+++++++++++++"+paymentTypeId1);
	    System.out.println("点数是111111++++++++++++"+Credit1);	
	    System.out.println("费用是111111+++++++++"+cost1);
	     System.out.println("txName1111111+++++++++"+txName1);
    }

    private CashData getCashListSelectData(){
        return mCashData;
    }

    private void setGooglePlayPurchaseExtra(String extra) {
        if (googlePlayExtras != null) {
            googlePlayExtras = null;
        }
        
        googlePlayExtras = extra;
    }

    private String getGooglePlayPurchaseExtra() {
        return googlePlayExtras;
    }

    /**
     * Dismisses any earlier dialog so only one is shown, then builds an HTML message from the
     * price and credit; the left button only closes it.
     */
    private void createGooglePlayDialog(String purchasePrice,String purchaseInf){
        if(mGooglePlayDialog != null){
            mGooglePlayDialog.dismiss();
            mGooglePlayDialog = null;
        }
        mGooglePlayDialog = GooglePlayDialog.getGooglePlayDialog(mContext);
        // The price is always followed by the literal text "RMB", whatever the store price string
        // holds.
        mGooglePlayDialog.changeDialogText(Html.fromHtml(mContext.getResources().getString(R.string.MIMICAM_STRING_213) + "<font color=#000000>" + purchasePrice + "RMB</font>" +
                mContext.getResources().getString(R.string.MIMICAM_STRING_212) + "<font color=#000000>" + purchaseInf + mContext.getResources().getString((R.string.MIMICAM_STRING_224))));

        mGooglePlayDialog.setDialogLeftButtonOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGooglePlayDialog.dismiss();
            }
        });
        mGooglePlayDialog.setDialogRightButtonOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the billing service bound, the in-app flow starts here; otherwise the
                // selection is handed to PayDemoActivity.
                if (mService != null) {
                    initBilling();
                    mGooglePlayDialog.dismiss();
                    return;
                }
        	      System.out.println("付费类别+++++++++++++"+paymentTypeId1);
	              System.out.println("点数是++++++++++++"+Credit1);	
	              System.out.println("费用是+++++++++"+cost1);
	              System.out.println("用户id+++++++++"+userId);
	              System.out.println("txName1111111+++++++++"+txName1);
		    	Intent intent = new Intent(CashActivity.this,PayDemoActivity.class);
                                intent.putExtra("paymentTypeId", paymentTypeId1);
                                intent.putExtra("Credit", Credit1);
                                intent.putExtra("cost", cost1);
                                intent.putExtra("txName", txName1);
                                intent.putExtra("userId", userId);
			startActivity(intent);
		
                Log.d(TAG, "Right Button click");
		Log.i(TAG, "333333333333333333333333333333333333333333333333");
		Log.i(TAG, "22222222222222222222222222222222222222222222222222");
                Log.d(TAG, "Right Button click");
                mGooglePlayDialog.dismiss();
            }
        });
        mGooglePlayDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Every view registered with this listener carries a Button tag; a view without one would
        // make the switch throw on null.
        switch((Button) v.getTag()){
            case MYCARD:
                break;
            case BUY:  
                if (getCashListSelectData() == null) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_153),
                                Toast.LENGTH_SHORT).show();
                } else {
                    createGooglePlayDialog(getCashListSelectData().getCost(), getCashListSelectData().getCredit());
                }
                break;
        }
    }

    /**
     * Results with null data are dropped without reaching mHelper or super. When mHelper claims a
     * result, its extras are saved as text, and the consume callback later sends that text with
     * the upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Pass on the activity result to the helper for handling
        if (mHelper != null && data != null) {
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                Log.d(TAG, "onActivityResult handled other not related");
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
                if (data.getStringExtra("INAPP_DATA_SIGNATURE") != null) {
                    Log.i(TAG, "DataSignature : " + data.getStringExtra("INAPP_DATA_SIGNATURE"));
                }
                if (data.getExtras() != null) {
                    setGooglePlayPurchaseExtra(data.getExtras().toString());
                    Log.i(TAG, "Extras : " + data.getExtras().toString());
                }
            }
        }
    }

    /**
     * On connect, store prices are fetched and the list is rebuilt so the shown costs use them.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            querryItemFromGoogle();
            setListView();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    /**
     * Set when billing starts and cleared only by complain or by an upload response; while it is
     * set, the back key shows a toast instead of closing.
     */
    boolean isTransactionUploading = false;
    
    /**
     * Creates a new IabHelper with the key string on each call and starts asynchronous setup. On
     * success it queries inventory, which leads to either consumption or a new purchase.
     */
    private void initBilling() {
        isTransactionUploading = true;
        String base64PublicKey =
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAr8M/u7aZ7PtPEg5RwyUZ3el3K/ysEEp2o7J8XKK0VZoJzNnuHv2MdBdhRn0iM5yJ8AenXTAopH69lBDbOi5Jlo3shQ1smjib5tcnKkoeRwE8eNf8eQFMrZkoxKfrh1HP3UM+CCz3+yXtz57lLa0ccCZeYMeuZUSax56EUYo3cNatEmc/ZmlMCTvTZyvwumDOxij8Fx9pUoJxVPVjodk9hghR6r/la/o3G5dfjF2rhSXMccivBcKEOPhPuQfRLvd374VgEdOISa+lRsMU1Iaf9tt68RtwyKP1sJGoCw0AbbrhUUoUHMGLiDkoexSOS0y5Zek5kKCNrszWDecRzZ7OcQIDAQAB";

        mHelper = new IabHelper(mContext, base64PublicKey);

        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    complain("Problem setting up in-app billing: " + result);
                    return;
                } else {
                    if (result.isSuccess()) {
                        Log.i(TAG, "初始  App 和手機裡的 Google Play 商店之間的連結");
                    }
                }
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    /**
     * Starts the purchase of the selected package's txName as an "inapp" item with an empty
     * payload; the result returns via onActivityResult and mPurchaseFinishedListener.
     */
    private void lunchPurchase() {
        
        String payload = "";

        String purchaseId = getCashListSelectData().getTxName();
        if (purchaseId != null) {
            mHelper.launchPurchaseFlow(this,
                    purchaseId, "inapp",
                    RC_REQUEST,
                    mPurchaseFinishedListener, payload);
        }
    }

    /**
     * If the selected product is still owned from an earlier purchase, it is consumed, which also
     * uploads it, and no new purchase is launched on this pass; otherwise the purchase flow
     * starts.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            } else {
                Log.d(TAG, "Query inventory was successful.");
            }

            // Consume a still-owned purchase of the selected item before buying again
            com.jaltator.billing.util.Purchase gasPurchase = inventory.getPurchase(getCashListSelectData().getTxName());
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                Log.d(TAG, "We have gas. Consuming it.");
                mHelper.consumeAsync(inventory.getPurchase(getCashListSelectData().getTxName()), mConsumeFinishedListener);
            } else{
                Log.d(TAG, "Initial inventory query finished; enabling main UI.");
                lunchPurchase();                
            }
        }
    };
    
    /**
     * A successful purchase is consumed only when its product id equals the current selection; a
     * different id is logged as successful but is neither consumed nor uploaded.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result,
                                          com.jaltator.billing.util.Purchase purchase) {
            Log.i(TAG, "Purchase finished : " + result + ", purchase : " + purchase);
            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                return;
            }

            String purchaseId = getCashListSelectData().getTxName();
            if (purchase.getSku().equals(purchaseId)) {
                Log.i(TAG, "Purchase  point. Starting point consumption.");
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
            Log.i(TAG, "Purchase successful.");
        }
    };

    /**
     * A successful consumption uploads the user id, the saved extras, the purchase JSON and its
     * signature; a failure shows an alert.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener
            = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(com.jaltator.billing.util.Purchase purchase,
                                      IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                Log.i(TAG, "Consumption successful. Provisioning.");
                if (purchase != null) {
                    uploadGooglePurchaseData(appData.userInfo.getUserId(),
                            getGooglePlayPurchaseExtra(), purchase.getOriginalJson(), purchase.getSignature());
                }
            } else {
                complain("Error while consuming: " + result);
            }
            Log.d(TAG, "End consumption flow.");
        }
    };

    /**
     * Adds the purchase to the saved retry list before sending, so it stays stored if the request
     * fails. When a response arrives, a true isSuccessFlag updates eMoney from "balance" and saves
     * appData. Then, on the main thread, the dialog closes, the labels refresh and the record is
     * removed from the saved list, whatever the flag was.
     */
    private void uploadGooglePurchaseData(String userId, String extra, String purchaseData, String dataSignature) {
        if (iabPref == null) {
            iabPref = new IAB_Pref(this);
        }
        iabRetryList = iabPref.getIabRetryList();

        if (iabRetryList == null) {
            iabRetryList = new ArrayList<IabRetryData>();
        }
        // The callback removes this same object later, so the reference is kept as final.
        final IabRetryData data = new IabRetryData (userId, extra, purchaseData, dataSignature, System.currentTimeMillis());
        iabRetryList.add(data);
        iabPref.saveIabRetryList(iabRetryList);
        
        String text = mContext.getResources().getString((R.string.server_loading));
        final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(text);
        com.squareup.okhttp.Callback responseCallback = new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(com.squareup.okhttp.Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                });
            }

            @Override

            public void onResponse(com.squareup.okhttp.Response response)
                    throws IOException {
                // OkHttp lets the response body be read once, so the text is kept in result for
                // parsing and logging.
                String result = response.body().string().toString();
                Log.i("IAP", "uploadIap onSucess: " + result.toString());
                
                try {
                    JSONObject tempObj = new JSONObject(result.toString());
                    boolean isSuccess = tempObj.optBoolean("isSuccessFlag");
                    if(isSuccess){
                        // Get current credits from the server and refresh it to the UI.
                        String money = tempObj.optString("balance");
                        appData.userInfo.seteMoney(money);
                        if(mServerData_Pref == null){
                            mServerData_Pref = new ServerData_Pref(CashActivity.this);
                        }
                        mServerData_Pref.saveAppData(appData);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // UI changes are posted because OkHttp calls onResponse on a worker thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        setUserData();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_88),
                                Toast.LENGTH_SHORT).show();
                        iabRetryList.remove(data);
                        iabPref.saveIabRetryList(iabRetryList);
                    }
                });
                // Cleared on the worker thread right after posting, so the flag can change before
                // the posted UI work runs.
                isTransactionUploading = false;
            }
        };
        OkHttpApi.reUploadGooglePurchaseData(this, userId, extra, purchaseData, dataSignature, responseCallback);
    }
    
    private boolean verifyDeveloperPayload(com.jaltator.billing.util.Purchase p) {
        p.getDeveloperPayload();
        return true;

    }

    /**
     * Every billing error ends here; it clears the uploading flag so the user can leave, and shows
     * the message in an alert.
     */
    private void complain(String message) {
        Log.e(TAG, "Msg : " + message);
        isTransactionUploading = false;
        alert(message);
    }

    private void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setTitle(mContext.getResources().getString(R.string.MIMICAM_STRING_46));
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }
   
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here; repeats and other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            if(isTransactionUploading) {
                Toast.makeText(this, mContext.getResources().getString(R.string.MIMICAM_STRING_175), Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Releases layout and adapter resources and drops view references. It unbinds only if the
     * service had connected, using the application context the binding was made with.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        if(mCash_Layout != null){
            mCash_Layout.clearResource();
            mCash_Layout = null;
        }
        if(mCashAdapter != null){
            mCashAdapter.clearResource();
            mCashAdapter = null;
        }
        TAG = null;
        mContext = null;

        myCardBtn = null;
        userAccountText = null;
        userCoinText = null;
        cashListView = null;
        googleCashList = null;

        mCashData = null;
        mGooglePlayDialog = null;
        if (mService != null) {
            MimiApplication.getInstance().mAppContext.unbindService(mServiceConn);
        }
        if (itemPriceMap != null) {
            itemPriceMap = null;
        }
    }
}
