/*
 * Shows a two-page store screen where the user switches between a member-card page and a car page,
 * and buys VIP membership with the in-app balance. onCreate builds the layout and copies its views
 * into fields. It then builds the fragment list and pager on a worker thread and registers the
 * tab, back and buy-button handlers. The buy button opens a list of VIP options from the cached
 * AppData. Choosing one either offers a top-up screen when the balance is too low or asks for
 * confirmation, which then calls buyVip. buyVip sends the purchase request, stores the returned
 * balance and expiry in AppData and ServerData_Pref, and posts UI work to a main-looper handler.
 */
package com.jaltator.mimibox.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.evlavan.views.FreeTextButton;
import com.jaltator.mimibox.Adapter.FragmentViewPagerAdapter;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.VipWindowData;
import com.jaltator.mimibox.Fragment.MemberCar_Fragment;
import com.jaltator.mimibox.Fragment.MemberCard_Fragment;
import com.jaltator.mimibox.Layout.Market_Layout;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.mimicamviewerjar.Server.OkHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.View.CheckDialog;
import com.jaltator.mimibox.View.VipPurchaseDialog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

public class MarketActivity extends BaseActivity implements OnClickListener {

    private String TAG = "MarketActivity";

    private FragmentManager fragmentManager;

    private Market_Layout mMarket_Layout;

    private FreeTextButton memberBtn;

    private FreeTextButton carBtn;

    private ImageView cursorImg;

    private ViewPager viewPager;

    /**
     * Index of the selected pager page, kept current by the adapter's page listener set in
     * initViewPager.
     */
    private int currIndex = 0;

    /**
     * Backing list for the pager adapter: the card fragment sits at index 0 and the car fragment
     * is appended at index 1 on first use, so list index equals tab tag.
     */
    private List<Fragment> fragments;

    private MemberCard_Fragment cardFragment;

    private MemberCar_Fragment carFragment;

    private FragmentViewPagerAdapter adapter;

    private Button buyVipBtn;

    /**
     * Each CheckDialog field is owned by one create/close method pair that dismisses it, clears it
     * and sets it back to null.
     */
    private CheckDialog mCheckDialog;

    private VipPurchaseDialog mVipPurchaseDialog;

    private CheckDialog mCheckPurchaseDialog;

    private CheckDialog mCheckStatusDialog;

    /**
     * Shared handler for taps in the VIP list dialog, passed to every VipPurchaseDialog built by
     * showPurchaseDialog.
     */
    private VipPurchaseDialog.VipPurchaseItemClickListener mVipPurchaseItemClickListener;

    /**
     * Cached user and VIP data loaded from ServerData_Pref, updated in place by buyVip and saved
     * back after a successful purchase.
     */
    private AppData appData;

    private Button btnBack;

    /**
     * Bound to the main looper so code running in network callbacks can post view and dialog work
     * back to the UI thread.
     */
    private Handler mainHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and before setLayout calls setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        UMGameAgent.setDebugMode(true);

        //友盟游戏统计初始化
        UMGameAgent.init(this);

        // mContext is inherited from BaseActivity and is read by the dialog, resource and intent
        // helpers below.
        mContext = this;

        mainHandler = new Handler(mContext.getMainLooper());

        // Loads appData first, because the buy button and the purchase-list listener registered
        // below read it when tapped.
        initAppData();

        setLayout();

        // findView copies fields out of mMarket_Layout, so it must follow setLayout.
        findView();

        // The fragment manager has to be set before initFragmentList, whose worker thread hands it
        // to the pager adapter.
        initFragmentManager();

        initFragmentList();

        setBuyVipBtnClick();

        setBtnOnClick();

        setVipPurchaseListClick();
    }

    private void initAppData() {
        if(mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(this);
        }

        if(appData == null)
            appData = mServerData_Pref.getAppData();
    }

    @Override
    public void onStart() {
        super.onStart();

        //google analytics
        MimiApplication.sendScreenView(getString(R.string.ga_screen_market), this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("tv.fenlera.giraffe");
        MobclickAgent.onResume(this);
        UMGameAgent.onResume(this);

        // initAppData only fills fields that are still null, so on return the activity keeps the
        // AppData object it already holds rather than re-reading preferences.
        initAppData();
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("tv.fenlera.giraffe");
        MobclickAgent.onPause(this);
        UMGameAgent.onPause(this);
    }

    @Override
    public void onClick(View view) {
        // Tags are the Integers set in setBtnOnClick: 0 is the member tab, 1 is the car tab and 2
        // is the back button.
        int tag = (Integer) view.getTag();

        if (tag == 1) {

            // The car fragment is created only on the first tap of its tab. It is appended after
            // the card fragment so it lands at index 1, and the adapter is notified so the pager
            // sees the new page.
            if (carFragment == null) {
                carFragment = new MemberCar_Fragment();
                fragments.add(carFragment);
                adapter.notifyDataSetChanged();
            }
        } else if (tag == 2) {
            finish();
        }

        // The tag doubles as the page index, so tag 0 shows the card page and tag 1 shows the car
        // page.
        viewPager.setCurrentItem(Integer.valueOf(view.getTag().toString()));
    }

    private void setLayout() {

        mMarket_Layout = new Market_Layout(mContext);

        setContentView(mMarket_Layout);

    }

    private void initFragmentManager() {
        fragmentManager = getSupportFragmentManager();
    }

    private void findView() {
        memberBtn = mMarket_Layout.memberBtn;

        carBtn = mMarket_Layout.carBtn;

        cursorImg = mMarket_Layout.cursorImg;

        viewPager = mMarket_Layout.viewPager;

        buyVipBtn = mMarket_Layout.buyVipBtn;

        memberBtn = mMarket_Layout.memberBtn;

        carBtn = mMarket_Layout.carBtn;

        cursorImg = mMarket_Layout.cursorImg;

        btnBack = mMarket_Layout.mTopBar_Layout.leftBtn;
    }

    private void initFragmentList() {

        fragments = new ArrayList<>();

        // The card fragment and the adapter are built on a new thread, and initViewPager runs on
        // that same thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                cardFragment = new MemberCard_Fragment();

                fragments.add(cardFragment);

                initViewPager();
            }
        }).start();
    }

    private void initViewPager() {
        adapter = new FragmentViewPagerAdapter(fragmentManager, viewPager, fragments);

        // The listener keeps currIndex in step with whichever page the pager selects.
        adapter.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener() {
            @Override
            public void onExtraPageSelected(int index) {
                currIndex = index;
            }

            @Override
            public void onExtraPageScrolled(int i, float v, int i2) {
                super.onExtraPageScrolled(i, v, i2);

                if (carFragment == null) {

                }
            }
        });

        // Starts on the card page, index 0.
        viewPager.setCurrentItem(0);
    }

    private void setBtnOnClick() {
        //first tab
        memberBtn.setTag(0);
        memberBtn.setOnClickListener(this);

        //second tab
        carBtn.setTag(1);
        carBtn.setOnClickListener(this);

        // Tag 2 is not a page. onClick finishes the activity for it.
        btnBack.setTag(2);
        btnBack.setOnClickListener(this);
    }

    private void setBuyVipBtnClick() {
        buyVipBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The option list is read from appData at tap time, so it reflects whatever
                // AppData held when the dialog opens.
                showPurchaseDialog(appData.getVip());
            }
        });
    }

    private void cursor_animation(int currentIndex) {
        // The offset is the button width times the index, used for both start and end X. For
        // example, width 180 and index 1 give 180 to 180, so the cursor is placed at 180 px.
        // setFillAfter keeps it there once the 300 ms run ends.
        Animation animation = new TranslateAnimation(memberBtn.getWidth() * currentIndex, memberBtn.getWidth() * currentIndex, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(300);
        cursorImg.startAnimation(animation);
    }

    private void showPurchaseDialog(ArrayList<VipWindowData> dataList) {
        mVipPurchaseDialog = VipPurchaseDialog.getVipPurchaseWindow(mContext, dataList, mVipPurchaseItemClickListener);
        mVipPurchaseDialog.show();
    }

    /**
     * Does nothing when no list dialog is open. Otherwise it dismisses the dialog, clears it and
     * drops the reference.
     */
    private void closePurchaseDialog() {
        if(mVipPurchaseDialog != null) {
            mVipPurchaseDialog.dismiss();
            mVipPurchaseDialog.clearResource();
            mVipPurchaseDialog = null;
        }
    }

    private void setVipPurchaseListClick() {
        mVipPurchaseItemClickListener = new VipPurchaseDialog.VipPurchaseItemClickListener() {
            @Override
            public void PurchaseItemClicked(VipWindowData item) {
                // Both balance and cost are strings parsed as integers. For example, balance "50"
                // and cost "80" give 50 < 80, so the top-up prompt is shown. A balance equal to
                // the cost goes on to the purchase branch.
                if (Integer.valueOf(appData.userInfo.geteMoney()) < Integer.valueOf(item.getCost())) {
                    // The dialog work is wrapped in runOnUiThread so it runs on the UI thread
                    // whatever thread delivers the item click.
                    runOnUiThread(new Runnable(){

                        @Override
                        public void run() {
                            closePurchaseDialog();

                            String msg = mContext.getResources().getString(R.string.MIMICAM_STRING_120);

                            // The confirm button of this prompt opens CashActivity and finishes
                            // this activity, because createCheckDialog calls changeActivity with
                            // true.
                            createCheckDialog(CashActivity.class, msg, mContext.getResources().getString(R.string.MIMICAM_STRING_109));
                        }
                    });
                } else {
                    // A non-empty expiry string sends the user to the status dialog, which renews
                    // only if that VIP is still current. An empty one goes straight to the plain
                    // purchase confirmation.
                    if(appData.userInfo.getVipExpiration().length() > 0)
                        createCheckVipStatusDialog(item);
                    else
                        createCheckPurchaseVipDialog(item);
                    // The list dialog is closed after the confirmation dialog has been created.
                    closePurchaseDialog();
                }
            }
        };

    }

    public void createCheckDialog(final Class<?> toClass, String mainText, String btnText)
    {
        // Any earlier check dialog is dismissed and released first, so only one is held at a time.
        if(mCheckDialog!=null)
            closeSearchDialog();


        mCheckDialog = CheckDialog.getCheckDialog(mContext);

        // A null button or main text leaves the dialog's own default text in place.
        if(btnText != null)
            mCheckDialog.changeOkBtnText(btnText);

        if(mainText != null)
            mCheckDialog.changeDialogText(mainText);

        mCheckDialog.setDialogLeftButtonOnclickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearchDialog();
            }
        });

        mCheckDialog.setDialogRightButtonOnclickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null toClass the confirm button only closes the dialog.
                if(toClass != null) {
                    changeActivity(toClass, true);
                }
                closeSearchDialog();
            }
        });

        mCheckDialog.show();
    }

    private void closeSearchDialog()
    {
        if(mCheckDialog!=null){
            mCheckDialog.dismiss();
            mCheckDialog.clearResource();
            mCheckDialog = null;
        }
    }

    public void createCheckPurchaseVipDialog(final VipWindowData item)
    {
        if(mCheckPurchaseDialog!=null)
            closePurchaseVipDialog();


        mCheckPurchaseDialog = CheckDialog.getCheckDialog(mContext);

        mCheckPurchaseDialog.changeOkBtnText(mContext.getResources().getString(R.string.MIMICAM_STRING_52));

        // vipNum is the VIP name with every occurrence of the MIMICAM_STRING_36 text removed. It
        // is shown highlighted in the confirmation message.
        String vipNum = item.getVipName().replace(mContext.getResources().getString(R.string.MIMICAM_STRING_36), "");
        mCheckPurchaseDialog.changeDialogText(Html.fromHtml(
                mContext.getResources().getString(R.string.MIMICAM_STRING_215) +
                        mContext.getResources().getString(R.string.MIMICAM_STRING_211) + "<font color=#EDC315>" + vipNum + mContext.getResources().getString(R.string.MIMICAM_STRING_223)));

        mCheckPurchaseDialog.setDialogLeftButtonOnclickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closePurchaseVipDialog();
            }
        });

        mCheckPurchaseDialog.setDialogRightButtonOnclickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation is closed before buyVip shows its progress dialog.
                closePurchaseVipDialog();
                buyVip(item.getVipId());
            }
        });

        mCheckPurchaseDialog.show();
    }

    private void closePurchaseVipDialog()
    {
        if(mCheckPurchaseDialog!=null){
            mCheckPurchaseDialog.dismiss();
            mCheckPurchaseDialog.clearResource();
            mCheckPurchaseDialog = null;
        }
    }

    public void createCheckVipStatusDialog(final VipWindowData item)
    {
        if(mCheckStatusDialog!=null)
            closeCheckStatusDialog();


        // The dialog is created here but shown only further down, when the stored expiry is still
        // in the future.
        mCheckStatusDialog = CheckDialog.getCheckDialog(mContext);

        mCheckStatusDialog.changeOkBtnText(mContext.getResources().getString(R.string.MIMICAM_STRING_52));

        String vipValidText = mContext.getResources().getString(R.string.MIMICAM_STRING_222);
        String vipValid = appData.userInfo.getVipExpiration();
        // Expiry comes from the server as epoch seconds, as CheckDateUtil reads it, and is shown as
        // "yyyy/MM/dd".
        SimpleDateFormat sdfOut = new SimpleDateFormat("yyyy/MM/dd");
        try {
            // Seconds are turned into milliseconds for Date. For example, "1500" becomes 1500000
            // ms.
            Date date = new Date(Long.valueOf(vipValid) * 1000);
            long vipDate = 0;
            if(date!=null) {
                vipDate = date.getTime();

                // When the expiry is zero or already past, nothing is shown here, and the list
                // dialog has already been closed by the caller.
                boolean isVIP = checkVipOrNot(vipDate);

                if (isVIP) {
                    String showVipValidDate = sdfOut.format(date);

                    Spanned str = Html.fromHtml(mContext.getResources().getString(R.string.MIMICAM_STRING_214) +
                            "<font color=#EDC315>" + showVipValidDate + "</font><br>" + mContext.getResources().getString(R.string.MIMICAM_STRING_216));

                    mCheckStatusDialog.changeDialogText(str);

                    mCheckStatusDialog.setDialogLeftButtonOnclickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeCheckStatusDialog();
                        }
                    });

                    mCheckStatusDialog.setDialogRightButtonOnclickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeCheckStatusDialog();
                            buyVip(item.getVipId());
                        }
                    });

                    mCheckStatusDialog.show();

                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void closeCheckStatusDialog()
    {
        if(mCheckStatusDialog!=null){
            mCheckStatusDialog.dismiss();
            mCheckStatusDialog.clearResource();
            mCheckStatusDialog = null;
        }
    }

    /**
     * Returns true only for a non-zero millisecond time later than now. A value equal to the
     * current time gives false.
     */
    private boolean checkVipOrNot(long vipDate) {
        boolean IsVipAndEndDateNotExpire = false;

        if (vipDate != 0 && ( vipDate > System.currentTimeMillis()) ) {
            IsVipAndEndDateNotExpire = true;
        }

        return IsVipAndEndDateNotExpire;
    }

    private void buyVip(String vipId)
    {
        String dialogText = mContext.getResources().getString(R.string.server_loading);
        // The progress dialog comes from BaseActivity's helper and is final so both network
        // callbacks can dismiss it.
        final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);

        OkHttpApi.buyVIP(this, appData.userInfo.getUserId(), vipId, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // On failure the progress dialog is only dismissed, and no message is shown to the
                // user.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                            mProgressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The response body can be read once, so its text is kept in result for logging
                // and parsing.
                final String result = response.body().string().toString();
                LogUtil.i("buyVip", "buyVip :" + result);

                try {
                    JSONObject tempObj = new JSONObject(result);
                    // When isSuccessFlag is missing or false, no data is changed and no UI work is
                    // posted.
                    if(tempObj.optBoolean("isSuccessFlag")) {
                        // optString gives an empty string when a key is absent.
                        final String money = tempObj.optString("balanceNow");
                        final String validThruNew = tempObj.optString("validThruNew");

                        // The new balance is converted to a double and passed with validThruNew
                        // and a quantity of 1 to UMGameAgent.buy.
                        double paymibi = Double.valueOf(money);

                        UMGameAgent.buy(validThruNew, 1, paymibi);

                        // The cached AppData is updated and persisted, so the next purchase check
                        // uses the new balance. The non-empty expiry also routes later purchases
                        // through the status dialog.
                        appData.userInfo.seteMoney(money);
                        appData.userInfo.setVipExpiration(validThruNew);
                        mServerData_Pref.saveAppData(appData);

                        // Dismissing and the success toast are posted to the main looper because
                        // they touch views.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mProgressDialog != null && mProgressDialog.isShowing())
                                    mProgressDialog.dismiss();
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_108), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void changeActivity(Class<?> toClass,boolean isFinish)
    {
        // Explicit intent to the given activity class. When isFinish is true this activity is
        // closed after the new one starts.
        Intent intent = new Intent();

        intent.setClass(mContext,toClass);

        startActivity(intent);

        if(isFinish)
            finish();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        // onDestroy drops references to the views, fragments, adapter, dialogs and listener, and
        // calls clearResource on those that have one.
        TAG = null;

        mContext = null;

        fragmentManager = null;

        if(mMarket_Layout!=null) {
            mMarket_Layout.clearResource();
            mMarket_Layout = null;
        }

        memberBtn = null;

        carBtn = null;

        cursorImg = null;

        viewPager = null;

        buyVipBtn = null;

        if(mCheckDialog!=null) {
            mCheckDialog.clearResource();
            mCheckDialog = null;
        }

        if(fragments!=null){
            fragments.clear();
            fragments = null;
        }

        if(carFragment!=null){
            carFragment.clearResource();
            carFragment = null;
        }

        if(cardFragment!=null) {
            cardFragment.clearResource();
            cardFragment = null;
        }

        if (adapter!=null){
            adapter.clearResource();
            adapter = null;
        }

        if (mVipPurchaseDialog!=null){
            mVipPurchaseDialog.clearResource();
            mVipPurchaseDialog = null;
        }

        if (mCheckPurchaseDialog != null) {
            mCheckPurchaseDialog.clearResource();
            mCheckPurchaseDialog = null;
        }

        if (mCheckStatusDialog != null) {
            mCheckStatusDialog.clearResource();
            mCheckStatusDialog = null;
        }

        mVipPurchaseItemClickListener = null;

        // Only requests a garbage-collection pass. The runtime decides whether and when it runs.
        System.gc();
    }
}
